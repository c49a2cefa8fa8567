package com.eldatro.app.widget

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import com.eldatro.app.R

/**
 * Share sheet: WeChat, Moments, QQ zone, copy link and refresh. The host tells the items apart by
 * view id in its click listener and dismisses the popup itself.
 */
class SharePopWin(activity: Activity, itemsOnClick: View.OnClickListener) : PopupWindow() {

    init {
        val view = LayoutInflater.from(activity).inflate(R.layout.layout_share_pop, null)
        for (id in intArrayOf(R.id.tv_wx, R.id.tv_wxp, R.id.tv_qq, R.id.tv_copy, R.id.tv_refresh)) {
            view.findViewById<TextView>(id).setOnClickListener(itemsOnClick)
        }
        view.findViewById<TextView>(R.id.btn_cancel).setOnClickListener { dismiss() }
        // A tap outside the bottom panel closes the sheet.
        view.setOnClickListener { dismiss() }
        view.findViewById<View>(R.id.pop_layout).setOnClickListener { }

        this.contentView = view
        this.isOutsideTouchable = true
        this.height = RelativeLayout.LayoutParams.MATCH_PARENT
        this.width = RelativeLayout.LayoutParams.MATCH_PARENT
        this.isClippingEnabled = false
        this.isFocusable = true
        setBackgroundDrawable(ColorDrawable(0xB0000000.toInt()))
        this.animationStyle = R.style.take_photo_anim
    }
}
