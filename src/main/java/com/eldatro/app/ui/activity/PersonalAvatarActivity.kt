/*
 * Shows the avatar passed in the "avatar" extra and lets the user replace it from the camera or
 * the gallery. The title bar's right icon asks for camera and storage permission, and the
 * requestPre callback shows PhotoPopWin. The popup's listener dismisses it and starts
 * PictureSelector with cropping, compression and a single image. The picked file comes back
 * through onActivityResult to getPicPath, which previews it and calls vm.uploadAvatar. When
 * userImage reports true the user is reloaded, and the vm.userInfo observer writes it into
 * UserStore, where PersonalActivity reads it on its next initView.
 */
package com.eldatro.app.ui.activity

import android.content.Intent
import android.view.Gravity
import android.view.View
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.zenvono.common.ext.onClick
import com.zenvono.common.ext.showToast
import com.zenvono.common.util.extra
import com.eldatro.app.R
import com.eldatro.app.base.BaseActivity
import com.eldatro.app.data.vm.UserVm
import com.eldatro.app.databinding.ActivityPersonalAvatarBinding
import com.eldatro.app.ext.initRight
import com.eldatro.app.ext.loadGlideDef
import com.eldatro.app.ext.loadImage
import com.eldatro.app.ext.requestPre
import com.eldatro.app.util.GlideImageEngine
import com.eldatro.app.util.UserStore
import com.eldatro.app.widget.PhotoPopWin

class PersonalAvatarActivity : BaseActivity<UserVm, ActivityPersonalAvatarBinding>() {
    /**
     * Set in initView; showPhoto and onClickListener use it, so neither may run before initView.
     */
    lateinit var photoPopWin: PhotoPopWin
    var avatar: String by extra("avatar", "")

    override fun layoutId(): Int = R.layout.activity_personal_avatar

    override fun initView() {
        super.initView()
        titleBar.initRight("头像", {
            showPhoto()
        }, R.mipmap.icon_more_white, R.mipmap.icon_back_white)
        titleBar.setTitleColor(titleBar.resources.getColor(R.color.white))
        titleBar.setBackgroundResource(R.color.black)

        // onClickListener is a property initializer, so it already exists here even though it is
        // declared below.
        photoPopWin = PhotoPopWin(this, onClickListener)

        mBind.ivAvatar.loadImage(avatar, R.mipmap.icon_user_default)
        mBind.ivAvatar.onClick {

        }
    }

    /**
     * Dismisses first so the popup is closed whichever item was tapped; ids other than the two
     * shown only dismiss.
     */
    private var onClickListener = View.OnClickListener {
        photoPopWin.dismiss()
        when (it.id) {
            R.id.tv_pictures ->
                gotoCamera()
            R.id.tv_album ->
                gotoPhoto()
        }
    }

    private fun showPhoto() {
        XXPermissions.with(this)
            .permission(Permission.CAMERA)
            .permission(Permission.WRITE_EXTERNAL_STORAGE)
            .requestPre {
                photoPopWin.showAtLocation(mBind.ivAvatar, Gravity.CENTER, 0, 0)
            }
    }

    /**
     * Camera
     */
    private fun gotoCamera() {
        // The request code must match the camera branch in onActivityResult.
        PictureSelector.create(this)
            .openCamera(PictureMimeType.ofImage())
            .imageEngine(GlideImageEngine.getInstance())
            .isEnableCrop(true)
            .isCompress(true)
            .freeStyleCropEnabled(true)
            .maxSelectNum(1)
            .forResult(PictureConfig.REQUEST_CAMERA)
    }

    /**
     * Photo
     */
    private fun gotoPhoto() {
        // The request code must match the gallery branch in onActivityResult.
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .imageEngine(GlideImageEngine.getInstance())
            .isEnableCrop(true)
            .isCompress(true)
            .freeStyleCropEnabled(true)
            .maxSelectNum(1)
            .forResult(PictureConfig.CHOOSE_REQUEST)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // On 1025 both permissions are checked again, and the popup is reopened only if both are
        // granted.
        if (requestCode == 1025) { // Permission
            if (XXPermissions.isGranted(
                    this@PersonalAvatarActivity,
                    Permission.CAMERA
                ) && XXPermissions.isGranted(
                    this@PersonalAvatarActivity,
                    Permission.WRITE_EXTERNAL_STORAGE
                )
            ) {
                showPhoto()
            } else {
                showToast("已拒绝获取相关权限")
            }
        } else {
            // Cancelled or failed results are ignored, and a null data Intent returns early.
            if (resultCode == RESULT_OK) {
                when (requestCode) {
                    PictureConfig.REQUEST_CAMERA -> { //Camera
                        data ?: return
                        getPicPath(data)
                    }

                    PictureConfig.CHOOSE_REQUEST -> { // Photo
                        data ?: return
                        getPicPath(data)
                    }
                }
            }
        }
    }

    private fun getPicPath(dataIntent: Intent) {
        // 图片选择回调
        val localMedias = PictureSelector.obtainMultipleResult(dataIntent)
        // Only the first picked item is used; an empty list does nothing.
        if (localMedias.size > 0) {
            localMedias[0].run {
                // If the item was not compressed, neither the preview nor the upload happens.
                if (isCompressed) {
                    mBind.ivAvatar.loadGlideDef(compressPath)
                    vm.uploadAvatar(compressPath)
                }
            }
        }
    }

    override fun createObserver() {
        vm.userImage.observe(this) {
            if (it == true) {
                showToast("头像修改成功")
                // Reloading the user after a successful upload is what lets the observer below
                // refresh UserStore with the new avatar.
                vm.getUserInfo()
            }
        }
        vm.userInfo.observe(this) {
            // Saves every value the observer receives, without a null check.
            UserStore.saveUser(it)
        }
    }
}
