/*
 * Binds the home live rows: a cover with a placeholder drawable, the name, and a status line
 * worked out from status. addAll replaces the data instead of appending.
 */
package com.eldatro.app.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.imageview.ShapeableImageView
import com.eldatro.app.R
import com.eldatro.app.data.bean.LiveBean
import com.eldatro.app.ext.loadImage

/**
 * The home page's live strip ("汇聚直播").
 */
class HomeLiveAdapter : BaseQuickAdapter<LiveBean, BaseViewHolder>(R.layout.item_live) {

    /**
     * Replaces the rows, so reloading the home page does not repeat them.
     */
    fun addAll(list: List<LiveBean>) {
        setList(list)
    }

    override fun convert(holder: BaseViewHolder, item: LiveBean) {
        holder.getView<ShapeableImageView>(R.id.iv_live).loadImage(item.feeds_img, R.drawable.shape_e9e9e9)
        // Only "wait" shows the start time. An unknown status leaves the line empty.
        holder.setText(R.id.tv_title, item.name)
            .setText(
                R.id.tv_time, when (item.status) {
                    "wait" -> "开播时间：${item.start_time}"
                    "process" -> "正在直播"
                    "end" -> "直播回放"
                    else -> ""
                }
            )
    }
}
