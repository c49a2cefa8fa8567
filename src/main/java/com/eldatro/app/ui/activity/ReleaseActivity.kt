/*
 * Collects the post text and images and publishes them. Picked local paths wait in pending and are
 * uploaded strictly one at a time. The first upload starts from onActivityResult only when nothing
 * is queued. Each imageData result adds the returned URL to the grid, drops the queue head and
 * starts the next upload. Publishing sends the text with the URLs the adapter holds. A releaseData
 * result posts BUSINESS_ACTION_ADD on AppEvents.businessAction and closes the screen.
 */
package com.eldatro.app.ui.activity

import android.content.Intent
import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.luck.picture.lib.PictureSelectionModel
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.zenvono.common.ext.onClick
import com.zenvono.common.ext.textOf
import com.zenvono.common.ext.showToast
import com.eldatro.app.AppEvents
import com.eldatro.app.R
import com.eldatro.app.base.BaseActivity
import com.eldatro.app.data.vm.BusinessVm
import com.eldatro.app.databinding.ActivityReleaseBinding
import com.eldatro.app.ext.initRecycler
import com.eldatro.app.ext.initTitleBar
import com.eldatro.app.ext.requestPre
import com.eldatro.app.ui.adapter.BusinessImgAdapter
import com.eldatro.app.util.GlideImageEngine
import com.eldatro.app.widget.PhotoPopWin

/**
 * 发布商机: text plus up to 9 images. Picked images are uploaded one after another and their URLs
 * are sent with the text; the post then waits for review.
 */
class ReleaseActivity : BaseActivity<BusinessVm, ActivityReleaseBinding>() {

    private val maxImages = 9
    private val imgAdapter by lazy { BusinessImgAdapter() }
    /**
     * Local paths not yet uploaded, in pick order; while it is non-empty its head is the path
     * whose upload is in flight.
     */
    private val pending = ArrayDeque<String>()
    lateinit var photoPopWin: PhotoPopWin

    /**
     * Dismisses the popup first. The camera allows one shot, and the gallery allows the free
     * slots, e.g. 4 images in the grid leave up to 5.
     */
    private val onClickListener = View.OnClickListener {
        photoPopWin.dismiss()
        when (it.id) {
            R.id.tv_pictures -> pick(PictureSelector.create(this).openCamera(PictureMimeType.ofImage()), 1, PictureConfig.REQUEST_CAMERA)
            R.id.tv_album -> pick(PictureSelector.create(this).openGallery(PictureMimeType.ofImage()), maxImages - imgAdapter.data.size, PictureConfig.CHOOSE_REQUEST)
        }
    }

    override fun layoutId(): Int = R.layout.activity_release

    override fun initView() {
        super.initView()
        titleBar.initTitleBar("发布商机")
        titleBar.setBackgroundResource(R.color.white)
        photoPopWin = PhotoPopWin(this, onClickListener)
        mBind.recyImg.initRecycler(GridLayoutManager(this, 3), imgAdapter)
        mBind.ivAdd.onClick {
            // Counts only images already in the adapter, meaning uploaded ones.
            if (imgAdapter.data.size >= maxImages) {
                showToast("最多上传${maxImages}张图片")
                return@onClick
            }
            // The popup appears only through requestPre's block, centred over the add button,
            // after asking for camera and storage permissions.
            XXPermissions.with(this)
                .permission(Permission.CAMERA)
                .permission(Permission.WRITE_EXTERNAL_STORAGE)
                .requestPre { photoPopWin.showAtLocation(mBind.ivAdd, Gravity.CENTER, 0, 0) }
        }
        mBind.tvRelease.onClick {
            val text = mBind.edContent.textOf().trim()
            if (text.isEmpty()) {
                showToast("请输入商机内容")
                return@onClick
            }
            // No images are sent as null rather than an empty list.
            vm.businessAdd(text, if (imgAdapter.data.isEmpty()) null else imgAdapter.data.toList())
        }
    }

    /**
     * requestCode tells onActivityResult which picker answered; compression is on, so results
     * normally carry a compressed path.
     */
    private fun pick(model: PictureSelectionModel, max: Int, requestCode: Int) {
        model.imageEngine(GlideImageEngine.getInstance())
            .isCompress(true)
            .maxSelectNum(max)
            .forResult(requestCode)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && data != null && (requestCode == PictureConfig.CHOOSE_REQUEST || requestCode == PictureConfig.REQUEST_CAMERA)) {
            // Captured before adding. If an upload is already running, the new paths only join the
            // queue and the imageData chain reaches them. Starting here too would run two uploads
            // at once.
            val idle = pending.isEmpty()
            PictureSelector.obtainMultipleResult(data).forEach {
                // Prefers the compressed file when the picker produced one.
                pending.addLast(if (it.isCompressed) it.compressPath else it.path)
            }
            if (idle) pending.firstOrNull()?.let { vm.uploadImage(it) }
        }
    }

    override fun createObserver() {
        vm.imageData.observe(this) { url ->
            imgAdapter.addData(url)
            // Removes the path that just finished, so the new head is the next to upload. For
            // example, with three queued, this runs three times before the queue is empty.
            pending.removeFirstOrNull()
            pending.firstOrNull()?.let { vm.uploadImage(it) }
        }
        vm.releaseData.observe(this) {
            showToast("发布成功，等待审核")
            // Lets other screens observing businessAction react to the new post.
            AppEvents.businessAction.postValue("BUSINESS_ACTION_ADD")
            finish()
        }
    }
}
