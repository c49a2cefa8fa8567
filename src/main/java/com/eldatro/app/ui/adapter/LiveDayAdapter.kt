/*
 * Binds each LiveBean to an item_live_day row in a load-more list. The row shows the cover image,
 * title, anchor name and an HH:mm-HH:mm broadcast slot. A panel with the full start time appears
 * only while the broadcast status is "wait".
 */
package com.eldatro.app.ui.adapter

import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.imageview.ShapeableImageView
import com.zenvono.common.ext.hide
import com.zenvono.common.ext.show
import com.eldatro.app.R
import com.eldatro.app.data.bean.LiveBean
import com.eldatro.app.ext.loadImage

class LiveDayAdapter : BaseQuickAdapter<LiveBean, BaseViewHolder>(R.layout.item_live_day), LoadMoreModule {
    override fun convert(helper: BaseViewHolder, item: LiveBean) {
        helper.getView<ShapeableImageView>(R.id.iv_live).loadImage(item.feeds_img, R.drawable.shape_e9e9e9)
        helper.setText(R.id.tv_title, item.name)
            .setText(R.id.tv_who, "项目主播：${item.anchor_name}")
            .setText(R.id.tv_time, "开播时间段：${item.start_time.subSequence(11, 16)}-${item.end_time.subSequence(11, 16)}")
        if (item.status == "wait") {
            helper.setText(R.id.tv_start_time, "开播时间：${item.start_time}").getView<LinearLayout>(R.id.ll_live).show()
        } else {
            helper.getView<LinearLayout>(R.id.ll_live).hide()
        }
    }
}
