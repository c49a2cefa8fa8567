/*
 * Binds each bank entry to a row that shows the bank name with its number in brackets. The row's
 * selector image follows isSelect.
 */
package com.eldatro.app.ui.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldatro.app.R
import com.eldatro.app.data.bean.BankBean

class BankSelAdapter : BaseQuickAdapter<BankBean, BaseViewHolder>(R.layout.item_bank_sel),
    LoadMoreModule {

    override fun convert(helper: BaseViewHolder, item: BankBean) {

        item.run {
            // bank_no "6222001234" gives "Name(1234)", while a number of four or fewer characters
            // is shown whole; the label is stored back into item.name.
            name = if (bank_no.isNotEmpty() && bank_no.length > 4)"${item.bank_name}(${item.bank_no.subSequence(item.bank_no.length - 4, item.bank_no.length)})" else "${item.bank_name}(${item.bank_no})"

            helper.setText(R.id.tv_type, name)

            helper.getView<ImageView>(R.id.iv_sel).isSelected = isSelect

        }

    }
}
