/*
 * Full-screen dimmed popup with a panel that shows a phone number on one row, plus a second row
 * and a cancel button. Both rows forward taps to the caller's listener, which receives the clicked
 * view, and this class does not dismiss on those taps. Only cancel, Back, or an up-touch above the
 * panel closes it.
 */
package com.eldatro.app.widget

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import com.eldatro.app.R

class PhonePopWin(
    private val mContext: Context?,
    itemsOnClick: View.OnClickListener?,
    phone: String?
) : PopupWindow() {
    private val btnCancel: TextView
    private val tvPictures: TextView
    private val tvAlbum: TextView

    init {
        val view = LayoutInflater.from(mContext).inflate(R.layout.layout_phone_pop, null)
        this.btnCancel = view.findViewById(R.id.btn_cancel)
        this.tvPictures = view.findViewById(R.id.tv_pictures)
        this.tvAlbum = view.findViewById(R.id.tv_album)
        // A null phone leaves the row showing empty text.
        this.tvPictures.text = phone
        this.btnCancel.setOnClickListener { onCancelClick() }
        //设置按钮监听
        this.tvPictures.setOnClickListener(itemsOnClick)
        this.tvAlbum.setOnClickListener(itemsOnClick)
        //设置外部可点击
        this.isOutsideTouchable = true
        //view添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        view.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent): Boolean {

                // The top of pop_layout, relative to its parent, marks where the panel starts. If
                // that top is 900, an up at y 400 dismisses and an up at y 1000 does not.
                val height = view.findViewById<View>(R.id.pop_layout).top

                val y = event.y.toInt()
                if (event.action == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss()
                    }
                }
                // Returning true consumes every touch that reaches the root, so only ACTION_UP
                // above the panel has any effect.
                return true
            }
        })

        this.contentView = view
        this.height = RelativeLayout.LayoutParams.MATCH_PARENT
        //设置弹出窗体的宽
        this.width = RelativeLayout.LayoutParams.MATCH_PARENT
        this.isClippingEnabled = false

        // Focusable, so Back closes the popup.
        this.isFocusable = true

        val dw = ColorDrawable(0xB0000000.toInt())
        setBackgroundDrawable(dw)
        this.animationStyle = R.style.take_photo_anim

    }

    private fun onCancelClick() {
        dismiss()
    }


}
