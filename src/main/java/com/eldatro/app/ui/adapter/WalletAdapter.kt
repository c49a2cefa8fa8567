/*
 * Binds each wallet entry to a bill row of title, creation time and amount; implementing
 * LoadMoreModule gives the list the load-more footer for paged bills.
 */
package com.eldatro.app.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldatro.app.R
import com.eldatro.app.data.bean.WalletBean
import com.eldatro.app.util.FormatUtil

/**
 * The month's bill: what the entry was, when, and the signed amount.
 */
class WalletAdapter : BaseQuickAdapter<WalletBean, BaseViewHolder>(R.layout.item_wallet), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: WalletBean) {
        // The amount only goes through trimTrailingZeros, so it keeps whatever sign item.money
        // carries.
        holder.setText(R.id.tv_desc, item.title)
            .setText(R.id.tv_time, item.created_at)
            .setText(R.id.tv_money, FormatUtil.trimTrailingZeros(item.money))
    }
}
