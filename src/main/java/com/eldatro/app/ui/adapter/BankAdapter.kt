package com.eldatro.app.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldatro.app.R
import com.eldatro.app.data.bean.BankBean

/**
 * My bank cards, drawn like BankDelActivity shows one card: background by position, bank name and
 * the masked number.
 */
class BankAdapter : BaseQuickAdapter<BankBean, BaseViewHolder>(R.layout.item_bank), LoadMoreModule {

    init {
        // The card is the row's tap target.
        addChildClickViewIds(R.id.iv_bg)
    }

    override fun convert(holder: BaseViewHolder, item: BankBean) {
        holder.setImageResource(
            R.id.iv_bg, when (holder.layoutPosition % 4) {
                1 -> R.mipmap.icon_bg_card2
                2 -> R.mipmap.icon_bg_card3
                3 -> R.mipmap.icon_bg_card4
                else -> R.mipmap.icon_bg_card1
            }
        )
        val no = item.bank_no
        holder.setText(R.id.tv_bank, item.bank_name)
            .setText(R.id.tv_bank_no, "****  ****  ****  ${if (no.length > 5) no.substring(no.length - 4) else no}")
    }
}
