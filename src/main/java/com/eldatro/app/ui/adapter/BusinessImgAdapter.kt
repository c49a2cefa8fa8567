package com.eldatro.app.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldatro.app.R
import com.eldatro.app.ext.loadImage

/**
 * Image grid of a business post (URLs, or local paths while publishing).
 */
class BusinessImgAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_business_img) {
    override fun convert(holder: BaseViewHolder, item: String) {
        holder.getView<ImageView>(R.id.iv_thum).loadImage(item)
    }
}
