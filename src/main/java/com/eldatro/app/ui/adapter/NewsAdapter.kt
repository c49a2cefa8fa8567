/*
 * Binds NewsBean items to item_news rows in a load-more list. Each row gets a title, category
 * label, image and like count. The like icon and text color switch between an on and an off state,
 * based on the item's is_like data.
 */
package com.eldatro.app.ui.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenvono.common.ext.setDrawableStart
import com.zenvono.common.ext.setTextColorRes
import com.eldatro.app.R
import com.eldatro.app.data.bean.NewsBean
import com.eldatro.app.ext.loadImage

class NewsAdapter : BaseQuickAdapter<NewsBean, BaseViewHolder>(R.layout.item_news), LoadMoreModule {
    override fun convert(helper: BaseViewHolder, item: NewsBean) {
        helper.setText(R.id.tv_title, item.title)
            .setText(R.id.tv_from, item.category?.category ?: "")
        helper.getView<ImageView>(R.id.iv_desc).loadImage(item.image)
        val tvZan = helper.getView<TextView>(R.id.tv_zan)
        tvZan.text = item.like_num.toString()
        // A null is_like, or one whose customer_id is 0, counts as not liked. Both branches set
        // the icon and the color, so recycled rows never keep the prior state.
        if (item.is_like == null || item.is_like.customer_id == 0) {
            tvZan.setDrawableStart(R.mipmap.icon_zan_off)
            tvZan.setTextColorRes(R.color.c_999)
        } else {
            tvZan.setDrawableStart(R.mipmap.icon_zan_on)
            tvZan.setTextColorRes(R.color.the_theme_color)
        }
    }
}
