package com.eldatro.app.ui.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenvono.common.ext.setDrawableStart
import com.eldatro.app.R
import com.eldatro.app.data.bean.WithdrawalBean

/**
 * Withdrawal channels in the channel picker: icon and name, with a tick on the chosen one.
 */
class PayTypeAdapter : BaseQuickAdapter<WithdrawalBean, BaseViewHolder>(R.layout.item_bank_sel) {

    init {
        // The label is the row's tap target.
        addChildClickViewIds(R.id.tv_type)
    }

    override fun convert(holder: BaseViewHolder, item: WithdrawalBean) {
        val tvType = holder.getView<TextView>(R.id.tv_type)
        tvType.text = item.name
        tvType.setDrawableStart(item.res)
        holder.getView<ImageView>(R.id.iv_sel).isSelected = item.isSelect
    }
}
