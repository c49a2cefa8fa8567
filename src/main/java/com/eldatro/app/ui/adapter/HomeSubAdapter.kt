package com.eldatro.app.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldatro.app.R

/**
 * The home page's entries (财富热点, 商机); the item is the entry's label.
 */
class HomeSubAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_home_sub) {
    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.tv_sub, item)
    }
}
