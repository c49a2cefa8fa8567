/*
 * Shows the stored user's nickname, avatar and a QR code that encodes a share URL carrying their
 * user_id, then lets them share or save that card. The WeChat button renders the rlCode view into
 * a bitmap once, caches it in view2Bitmap and shares it as a PNG if WeChat is installed. The save
 * button requests storage read and write permissions before calling savePic on the same card.
 * onActivityResult repeats that save for request code 1025 once both permissions are granted.
 */
package com.eldatro.app.ui.activity

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import com.hjq.permissions.XXPermissions
import com.zenvono.common.base.AppContext
import com.zenvono.common.base.vm.BaseViewModel
import com.zenvono.common.ext.dp2px
import com.zenvono.common.ext.fitStatusBar
import com.zenvono.common.ext.onClick
import com.zenvono.common.ext.showToast
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.eldatro.app.R
import com.eldatro.app.base.BaseActivity
import com.eldatro.app.databinding.ActivityMyCodeBinding
import com.eldatro.app.ext.loadImage
import com.eldatro.app.ext.requestPre
import com.eldatro.app.ext.view2Bitmap
import com.eldatro.app.util.QrCodeUtil
import com.eldatro.app.util.UserStore

class MyCodeActivity : BaseActivity<BaseViewModel, ActivityMyCodeBinding>() {

    /**
     * Built on the first share tap and reused for every later share, so later changes to the card
     * do not reach shared images.
     */
    var view2Bitmap: Bitmap? = null

    override fun layoutId() = R.layout.activity_my_code

    override fun initView() {
        super.initView()
        rootView.fitStatusBar()
        mBind.backView.onClick {
            finish()
        }
        // With no stored user, the nickname, avatar and QR code stay unset, but all buttons still
        // respond.
        val bean = UserStore.getUser()
        if (bean != null) {
            mBind.nickView.text = bean.nickname
            mBind.ivAvatar.loadImage(bean.avatar, R.mipmap.icon_user_default)
            // The QR side length is 240dp converted to pixels, for example 720px at density 3.
            mBind.codeView.setImageBitmap(
                QrCodeUtil.createQrBitmap(
                    "https://app.example?shareId=${UserStore.getUser()!!.user_id}",
                    dp2px(AppContext.getApp(), 240f)
                )
            )
        }

        mBind.wxView.onClick {
            if (view2Bitmap == null) {
                view2Bitmap = mBind.rlCode.view2Bitmap()
            }
            // The bitmap is cached before this check, so it exists even when WeChat is missing.
            if (UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.WEIXIN)) {
                val umImage = UMImage(this, view2Bitmap)
                // PNG is lossless, so QR module edges stay sharp.
                umImage.compressFormat = Bitmap.CompressFormat.PNG
                ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN)
                    .withMedia(umImage)
                    .setCallback(null)
                    .share()
            } else {
                showToast("请安装微信")
            }
        }

        mBind.saveView.onClick {
            XXPermissions.with(this)
                .permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE).requestPre {
                    //保存到相册
                    mBind.rlCode.savePic()
                }
        }
    }

    override fun createObserver() {

    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // request code of the permission settings page
        if (requestCode == 1025) {
            // Both permissions are required; if either is missing, the refusal toast is shown.
            if (XXPermissions.isGranted(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                && XXPermissions.isGranted(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            ) {
                //保存到相册
                mBind.rlCode.savePic()
            } else {
                showToast("已拒绝获取相关权限")
            }
        }
    }
}
