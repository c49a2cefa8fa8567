/*
 * Shows a full-screen dimmed popup with the stored user's nickname, avatar and a QR code built
 * from the user's id, and lets the user share that card as an image to WeChat or save it. The
 * constructor inflates the layout, fills the views from UserStore, wires the buttons and
 * configures the window, so callers only need to show it. Both actions dismiss the popup, then
 * work on rlCode, the card container, so the shared or saved image is whatever is laid out inside
 * it.
 */
package com.eldatro.app.widget

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.android.material.imageview.ShapeableImageView
import com.zenvono.common.base.appContext
import com.zenvono.common.ext.dp2px
import com.zenvono.common.ext.onClick
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.eldatro.app.R
import com.eldatro.app.base.BaseActivity
import com.eldatro.app.ext.loadImage
import com.eldatro.app.ext.view2Bitmap
import com.eldatro.app.ui.activity.savePic
import com.eldatro.app.util.QrCodeUtil
import com.eldatro.app.util.UserStore

/**
 * activity is used only as the share host; mContext inflates the layout and builds the share
 * image.
 */
class CodePopWin(mContext: Context?, activity: BaseActivity<*, *>) : PopupWindow() {
    private val tvWx: TextView
    private val tvSave: TextView
    private val rlCode: RelativeLayout
    private val vBg: View
    private val ivCode: ImageView
    private val ivAvatar: ShapeableImageView
    private val tvNick: TextView

    init {
        val view = LayoutInflater.from(mContext).inflate(R.layout.layout_code_pop, null)
        this.tvWx = view.findViewById(R.id.tv_wx)
        this.tvSave = view.findViewById(R.id.tv_save)
        this.rlCode = view.findViewById(R.id.rl_code)
        this.vBg = view.findViewById(R.id.v_bg)
        this.ivCode = view.findViewById(R.id.iv_code)
        this.ivAvatar = view.findViewById(R.id.iv_avatar)
        this.tvNick = view.findViewById(R.id.tv_nick)

        // With no stored user, the nickname, avatar and QR code keep whatever the layout defines,
        // but both buttons still work.
        val user = UserStore.getUser()
        if (user != null) {
            tvNick.text = user.nickname
            //设置头像/昵称
            ivAvatar.loadImage(user.avatar, R.mipmap.icon_user_default)
            //设置二维码
            val code =
                QrCodeUtil.createQrBitmap(
                    "https://app.example?shareId=${UserStore.getUser()!!.user_id}",
                    dp2px(appContext, 240F)
                )
            ivCode.setImageBitmap(code)
        }
        // Tapping the backdrop view closes the popup, and outside touches are enabled as well.
        vBg.onClick { dismiss() }
        tvWx.setOnClickListener { shareToWeChat(activity, mContext, it) }
        tvSave.setOnClickListener { onSaveClick(it) }
        //设置外部可点击
        this.isOutsideTouchable = true

        this.contentView = view
        this.height = RelativeLayout.LayoutParams.MATCH_PARENT
        //设置弹出窗体的宽
        this.width = RelativeLayout.LayoutParams.MATCH_PARENT
        // MATCH_PARENT size with clipping turned off lets the window and its backdrop extend past
        // the normal screen bounds.
        this.isClippingEnabled = false

        // Focusable, so the popup takes key events such as Back and closes on them.
        this.isFocusable = true
        val dw = ColorDrawable(0xB0000000.toInt())
        setBackgroundDrawable(dw)
        this.animationStyle = R.style.take_photo_anim
    }

    /**
     * 分享二维码图片到微信
     */
    private fun shareToWeChat(activity: BaseActivity<*,*>, context: Context?, view: View) {
        // The popup closes first, and the card is then captured from rlCode as currently laid out
        // and wrapped for Umeng.
        dismiss()
        val image =
            UMImage(
                context,
                rlCode.view2Bitmap()
            )
        // Sent to the WEIXIN platform with a null callback, so this class gets no success, failure
        // or cancel result.
        ShareAction(activity)
            .setPlatform(SHARE_MEDIA.WEIXIN)
            .withMedia(image)
            .setCallback(null)
            .share()
    }

    private fun onSaveClick(view: View) {
        dismiss()
        // Saving is handed to the savePic extension on the card container.
        rlCode.savePic()
    }
}
