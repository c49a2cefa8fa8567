/*
 * Collects verification details for one of two forms, chosen by authType, and submits them through
 * UserVm. initView fills the fields from authBean, sets the submit button from its status, and
 * attaches the tap handlers. Tapping an image tile stores its number in type, asks for camera and
 * storage permission, then opens a camera or gallery picker through PhotoPopWin. onActivityResult
 * passes the picked image to getPicPath, which previews it and uploads it. The upload result
 * arrives through authImage in createObserver and fills the path field that the submit handler
 * needs before it calls authEnterprise or authIndividual.
 */
package com.eldatro.app.ui.activity

import android.Manifest
import android.content.Intent
import android.view.Gravity
import android.view.View
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.zenvono.common.ext.hide
import com.zenvono.common.ext.hideKeyboard
import com.zenvono.common.ext.onClick
import com.zenvono.common.ext.setTextColorRes
import com.zenvono.common.ext.textOf
import com.zenvono.common.ext.showToast
import com.zenvono.common.ext.show
import com.zenvono.common.util.extra
import com.eldatro.app.AppEvents
import com.eldatro.app.R
import com.eldatro.app.base.BaseActivity
import com.eldatro.app.data.bean.AuthBean
import com.eldatro.app.data.vm.UserVm
import com.eldatro.app.databinding.ActivityAuthBinding
import com.eldatro.app.ext.initTitleBar
import com.eldatro.app.ext.loadFile
import com.eldatro.app.ext.loadImage
import com.eldatro.app.ext.requestPre
import com.eldatro.app.util.GlideImageEngine
import com.eldatro.app.widget.PhotoPopWin

class AuthActivity : BaseActivity<UserVm, ActivityAuthBinding>() {

    /**
     * Created in initView. Both showPhoto and onClickListener use it, so neither may run before
     * initView.
     */
    lateinit var photoPopWin: PhotoPopWin

    /**
     * authBean is delegated to this extra under the key "auth", with a new AuthBean as the default
     * value.
     */
    private val authBeanDelegate = extra("auth", AuthBean())
    var authBean by authBeanDelegate

    var authType = 1  //1企业 其他个人
    /**
     * Set before each picker opens and read in getPicPath. It decides which tile shows the preview
     * and which number the upload carries; getPicPath handles only 1, 2 and 3.
     */
    var type = 1  // 1企业 2 身份证正面 3 身份证反面

    /**
     * These hold the values sent on submit. An empty string means the value is not set and blocks
     * submission of the form that needs it. initData seeds them from authBean.
     */
    var companyPath: String = ""
    var frontPath: String = ""
    var backPath: String = ""

    /**
     * Dismisses the popup before acting on the choice. Any id other than the two options is
     * ignored after the dismiss.
     */
    private val onClickListener : View.OnClickListener = View.OnClickListener {
        photoPopWin.dismiss()
        when (it.id) {
            R.id.tv_pictures -> {
                gotoCamera()
            }
            R.id.tv_album -> {
                gotoPhoto()
            }
        }
    }

    override fun initView() {
        super.initView()

        // Set before initData runs; refreshTabs inside initData then sets both again from
        // authType.
        mBind.m.isSelected = true
        mBind.h.isSelected = true

        // Calls refreshTabs itself, so the visible form matches authBean.type before any tap.
        initData()

        titleBar.initTitleBar("认证信息")

        photoPopWin = PhotoPopWin(this, onClickListener)

        // These two handlers only ever set authType to 1 or 0, and every check in this class
        // treats any value other than 1 as the second form.
        mBind.m.onClick {
            authType = 1
            refreshTabs()
        }

        mBind.o.onClick {
            authType = 0
            refreshTabs()
        }

        // Each tile tap records its own number in type before showPhoto, so the picked image later
        // lands in the matching tile and upload slot.
        mBind.i.onClick {
            hideKeyboard()
            type = 1
            showPhoto()
        }

        mBind.k.onClick {
            hideKeyboard()
            type = 2
            showPhoto()
        }

        mBind.l.onClick {
            hideKeyboard()
            type = 3
            showPhoto()
        }
        // Checks only the fields of the form that authType selects and stops at the first empty
        // one with a toast. The value read into remark is never checked, so an empty remark is
        // allowed.
        mBind.t.onClick {
            if (authType == 1) {
                val name = mBind.d.textOf()
                val cName = mBind.c.textOf()
                val position = mBind.b.textOf()
                val remark = mBind.a.textOf()
                if (name.isEmpty()){
                    showToast("请输入真实姓名")
                    return@onClick
                }
                if (cName.isEmpty()){
                    showToast("请输入所在公司名称")
                    return@onClick
                }
                if (position.isEmpty()){
                    showToast("请输入所在公司职位")
                    return@onClick
                }
                // companyPath, frontPath and backPath are only set from the upload result in
                // createObserver, so a picked image that is still uploading counts as not yet
                // uploaded here.
                if (companyPath.isEmpty()){
                    showToast("请上传所在公司营业执照")
                    return@onClick
                }

                hideKeyboard()
                // The outcome comes back through authEdit, which is observed in createObserver.
                vm.authEnterprise(name, cName, position, remark, companyPath)
            } else {
                val name = mBind.e.textOf()
                val cardNo = mBind.f.textOf()
                if (name.isEmpty()){
                    showToast("请输入真实姓名")
                    return@onClick
                }
                if (cardNo.isEmpty()){
                    showToast("请输入身份证号")
                    return@onClick
                }
                if (frontPath.isEmpty()){
                    showToast("请上传身份证正面")
                    return@onClick
                }
                if (backPath.isEmpty()){
                    showToast("请上传身份证反面")
                    return@onClick
                }
                hideKeyboard()
                vm.authIndividual(name, cardNo, frontPath, backPath)
            }

        }
    }

    private fun initData() {
        // A bean with type 1 opens the first form, and any other value opens the second. Only that
        // form's fields and paths are filled; the other form's paths stay empty.
        authType = authBean.type
        refreshTabs()
        if (authType == 1) {
            mBind.c.setText(authBean.company_name)
            mBind.b.setText(authBean.position)
            mBind.d.setText(authBean.realname)
            mBind.a.setText(authBean.remark)
            // A non-empty unified_code already passes the companyPath check on submit, so a
            // previous submission can be sent again without a new upload.
            companyPath = authBean.unified_code
            mBind.i.loadImage(companyPath,R.mipmap.icon_company_add)
        } else {
            mBind.e.setText(authBean.realname)
            mBind.f.setText(authBean.idcard_no)
            frontPath = authBean.idcard_front
            backPath = authBean.idcard_back
            mBind.k.loadImage(frontPath,R.mipmap.icon_person_z)
            mBind.l.loadImage(backPath,R.mipmap.icon_person_f)
        }
        // Status sets the button label. Only status 2 disables the button, and only status 3 can
        // show the reason in s. Every other status, including 0 from a default bean, shows the
        // plain submit label.
        when (authBean.status) {
            1 -> {
                mBind.t.isSelected = false
                mBind.t.text = "重新认证"
                mBind.s.hide()
            }
            2 -> {
                mBind.t.isSelected = true
                mBind.t.text = "审核中"
                mBind.t.isEnabled = false
                mBind.s.hide()
            }
            3 -> {
                mBind.t.isSelected = false
                mBind.t.text = "重新申请"
                if (authBean.reason.isNotEmpty()) {
                    val text = authBean.reason ?: run {
                        mBind.s.hide()
                        return
                    }
                    // For example, a reason of "blurred image" is shown as "*blurred image".
                    mBind.s.text = "*$text"
                    mBind.s.show()
                } else {
                    mBind.s.hide()
                }
            }
            else -> {
                mBind.t.isSelected = false
                mBind.t.text = "提交审核"
                mBind.s.hide()
            }
        }
    }

    /**
     * Requests both permissions through requestPre and shows the popup in the centre once it calls
     * back. The same view, mBind.i, is passed for every tile, and with Gravity.CENTER and zero
     * offsets the popup's position does not depend on which tile was tapped.
     */
    private fun showPhoto() {

        val permission = XXPermissions.with(this)
            .permission(Permission.CAMERA)
            .permission(Permission.WRITE_EXTERNAL_STORAGE)

        permission.requestPre {
            photoPopWin.showAtLocation(mBind.i, Gravity.CENTER, 0, 0)
        }

    }

    /**
     * Both pickers crop freely, compress the image and return at most one image. Their request
     * codes let onActivityResult send both results to getPicPath.
     */
    private fun gotoCamera() {
        PictureSelector.create(this)
            .openCamera(PictureMimeType.ofImage())
            .imageEngine(GlideImageEngine.getInstance())//自定义加载引擎
            .isEnableCrop(true)
            .isCompress(true)
            .freeStyleCropEnabled(true)
            .maxSelectNum(1)
            .forResult(PictureConfig.REQUEST_CAMERA)
    }

    private fun gotoPhoto() {
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .imageEngine(GlideImageEngine.getInstance())
            .isEnableCrop(true)
            .isCompress(true)
            .freeStyleCropEnabled(true)
            .maxSelectNum(1)
            .forResult(PictureConfig.CHOOSE_REQUEST)
    }


    /**
     * Request code 1025 is handled before resultCode is checked. If both permissions are now
     * granted, showPhoto runs again; otherwise a denial toast appears. Other results are handled
     * only when resultCode is RESULT_OK and data is not null, so a cancelled picker changes
     * nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1025 && XXPermissions.isGranted(this, Manifest.permission.CAMERA) && XXPermissions.isGranted(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        ) {
            showPhoto()
        }else if (requestCode == 1025){
            showToast("已拒绝获取相关权限")
        } else if (resultCode == RESULT_OK) {
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    if (data != null) {
                        getPicPath(data)
                    }
                }
                PictureConfig.REQUEST_CAMERA -> {
                    if (data != null) {
                        getPicPath(data)
                    }
                }
            }
        }
    }

    /**
     * Uses only the first item, and only when it was compressed. An empty list or an uncompressed
     * item leaves the tiles and paths unchanged. Example: with type 2, k shows the compressed file
     * and the upload is sent with the number 2.
     */
    private fun getPicPath(data: Intent) {
        val mediaList = PictureSelector.obtainMultipleResult(data)
        if (mediaList.size > 0) {
            val first = mediaList[0]
            if (first.isCompressed) {
                when(type){
                    1->{
                        mBind.i.loadFile(first.compressPath)
                    }
                    2->{
                        mBind.k.loadFile(first.compressPath)
                    }
                    3->{
                        mBind.l.loadFile(first.compressPath)
                    }
                }
                // The tile shows the local compressed file right away, while the value that is
                // submitted comes back later through authImage, with this tile's type.
                vm.uploadImage(first.compressPath, type)
            }
        }
    }

    override fun createObserver() {
        // Only a true value shows the toast, posts AUTH_UPDATE to AppEvents.authAction and
        // finishes. A false value keeps the form open so the user can try again.
        vm.authEdit.observe(this, {
            if (it == true) {
                showToast("提交成功，等待审核")
                AppEvents.authAction.postValue("AUTH_UPDATE")
                finish()
            }
        })
        // The returned value is stored in the slot of the tile that started this upload, even if
        // another tile has been tapped since.
        vm.authImage.observe(this,{ (tile, path) ->
            when(tile){
                // A tile number outside 1 to 3 matches no branch, so its path is not stored.
                1->{
                    companyPath = path
                }
                2->{
                    frontPath = path
                }
                3->{
                    backPath = path
                }
            }
        })
    }

    /**
     * 刷新TAB状态
     */
    private fun refreshTabs() {
        // Exactly one of n and p is visible, so only the form that authType selects can be filled in
        // and submitted.
        if (authType == 1) {
            mBind.n.visibility = View.VISIBLE
            mBind.p.visibility = View.GONE

            mBind.m.isSelected = true
            mBind.o.isSelected = false

            mBind.h.isSelected = true
            // The text colours of q and r follow the same choice as h and j: the selected side
            // gets the_theme_color and the other gets c_666.
            mBind.q.setTextColorRes(R.color.the_theme_color)
            mBind.j.isSelected = false
            mBind.r.setTextColorRes(R.color.c_666)
        } else {
            mBind.n.visibility = View.GONE
            mBind.p.visibility = View.VISIBLE

            mBind.m.isSelected = false
            mBind.o.isSelected = true

            mBind.h.isSelected = false
            mBind.q.setTextColorRes(R.color.c_666)
            mBind.j.isSelected = true
            mBind.r.setTextColorRes(R.color.the_theme_color)
        }
    }

    override fun layoutId(): Int {
        return R.layout.activity_auth
    }

}
