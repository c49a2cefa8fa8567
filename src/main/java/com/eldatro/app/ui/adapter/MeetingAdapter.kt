/*
 * The status label comes from the row's position against underway, not from the meeting data. So
 * TopicActivity must place ongoing meetings first and set underway before those rows bind.
 */
package com.eldatro.app.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldatro.app.R
import com.eldatro.app.data.bean.MeetingBean
import com.eldatro.app.ext.loadImage

/**
 * Meetings: the first [underway] rows are ongoing ones, the rest are past meetings.
 */
class MeetingAdapter : BaseQuickAdapter<MeetingBean, BaseViewHolder>(R.layout.item_meeting), LoadMoreModule {

    /**
     * With 0, every row reads 已结束. With 2, positions 0 and 1 read 进行中.
     */
    var underway = 0

    override fun convert(holder: BaseViewHolder, item: MeetingBean) {
        holder.getView<ImageView>(R.id.iv_pic).loadImage(item.home_page)
        // A row at a position below underway is ongoing, and any other row is past.
        holder.setText(R.id.tv_title, item.title)
            .setText(R.id.tv_time, "参会时间：${item.start_time}")
            .setText(R.id.tv_address, "地点：${item.address}")
            .setText(R.id.tv_status, if (holder.layoutPosition < underway) "进行中" else "已结束")
    }
}
