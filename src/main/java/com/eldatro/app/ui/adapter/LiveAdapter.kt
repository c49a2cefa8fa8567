package com.eldatro.app.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.imageview.ShapeableImageView
import com.zenvono.common.ext.hide
import com.zenvono.common.ext.show
import com.eldatro.app.R
import com.eldatro.app.data.bean.ProRoom

/**
 * The live rooms of a project (ProViewActivity). Type 1 is the horizontal strip of the project
 * detail, where rooms have no cover, so the image is hidden.
 */
class LiveAdapter : BaseQuickAdapter<ProRoom, BaseViewHolder>(R.layout.item_live) {
    var type = 0

    fun addType(type: Int) {
        this.type = type
    }

    override fun convert(holder: BaseViewHolder, item: ProRoom) {
        val ivLive = holder.getView<ShapeableImageView>(R.id.iv_live)
        if (type == 1) ivLive.hide() else ivLive.show()
        val live = item.live
        holder.setText(
            R.id.tv_title, when (live?.status) {
                "process" -> "正在直播"
                "end" -> "直播回放"
                "wait" -> "直播预告"
                else -> ""
            }
        ).setText(R.id.tv_time, live?.start_time ?: "")
    }
}
