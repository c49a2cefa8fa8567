/*
 * Binds LiveBean items to item_live_hot cells in a load-more list. Each cell is sized to half of
 * the screen width minus 30dp, so two cells fit side by side. Each cell also gets its cover and
 * title. At most one of three status markers is shown: the live panel, the ended label or the
 * waiting label.
 */
package com.eldatro.app.ui.adapter

import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.imageview.ShapeableImageView
import com.zenvono.common.ext.hide
import com.zenvono.common.ext.show
import com.zenvono.common.ext.dp2px
import com.zenvono.common.util.ScreenUtil
import com.eldatro.app.R
import com.eldatro.app.data.bean.LiveBean
import com.eldatro.app.ext.loadImage

class LiveHotAdapter : BaseQuickAdapter<LiveBean, BaseViewHolder>(R.layout.item_live_hot), LoadMoreModule {
    override fun convert(helper: BaseViewHolder, item: LiveBean) {
        val llAll = helper.getView<LinearLayout>(R.id.ll_all)
        val ivLive = helper.getView<ShapeableImageView>(R.id.iv_live)
        // For example, on a 1080px-wide screen at density 3, the width is 1080 - 90 = 990, so both
        // the cell and the image become 495px wide.
        val width = ScreenUtil.screenWidth(context) - dp2px(context, 30f)
        val paramsAll = llAll.layoutParams
        paramsAll.width = width / 2
        llAll.layoutParams = paramsAll
        // Width and height get the same half value, so the cover is always square.
        val params = ivLive.layoutParams
        params.width = width / 2
        params.height = width / 2
        ivLive.layoutParams = params
        helper.setText(R.id.tv_title, item.name)
        ivLive.loadImage(item.feeds_img, R.drawable.shape_e9e9e9)
        val llLive = helper.getView<LinearLayout>(R.id.ll_live)
        val tvEnd = helper.getView<TextView>(R.id.tv_end)
        val tvWait = helper.getView<TextView>(R.id.tv_wait)
        // Every branch sets all three views, because a recycled holder would otherwise keep the
        // last item's visibility. An unrecognized status hides all three.
        when (item.status) {
            "wait" -> {
                llLive.hide()
                tvEnd.hide()
                tvWait.show()
            }
            "process" -> {
                llLive.show()
                tvEnd.hide()
                tvWait.hide()
            }
            "end" -> {
                llLive.hide()
                tvEnd.show()
                tvWait.hide()
            }
            else -> {
                llLive.hide()
                tvEnd.hide()
                tvWait.hide()
            }
        }
    }
}
