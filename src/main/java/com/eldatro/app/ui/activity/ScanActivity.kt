/*
 * Runs a continuous camera QR scan and sends each newly decoded text down one of two paths. A link
 * containing "app.example" and "shareId" opens registration with the sharer id, but only when no
 * user is logged in. A code containing "_" is sent to the view model for check-in, but only when
 * is_boss is 1. The view model's scanData result becomes a success or failure toast, and a
 * LOGIN_SUCCESS event closes the screen. The capture helper follows the activity's lifecycle and
 * touch events.
 */
package com.eldatro.app.ui.activity

import android.view.MotionEvent
import com.gyf.immersionbar.ImmersionBar
import com.king.zxing.CaptureHelper
import com.king.zxing.OnCaptureCallback
import com.zenvono.common.ext.fitStatusBar
import com.zenvono.common.ext.logE
import com.zenvono.common.ext.onClick
import com.zenvono.common.ext.showToast
import com.zenvono.common.util.ActivityMessenger
import com.zenvono.common.util.extra
import com.eldatro.app.AppEvents
import com.eldatro.app.R
import com.eldatro.app.base.BaseActivity
import com.eldatro.app.data.vm.MeetingVm
import com.eldatro.app.databinding.ActivityScanCodeBinding
import com.eldatro.app.util.UserStore

class ScanActivity : BaseActivity<MeetingVm, ActivityScanCodeBinding>(), OnCaptureCallback {

    /**
     * Defaults to 0 when the extra is absent, so check-in codes are refused unless the launcher
     * passes 1.
     */
    val is_boss: Int by extra("is_boss", 0)

    var mCaptureHelper: CaptureHelper? = null

    /**
     * Last handled text; continuous scanning reports the same code again and again, and comparing
     * against this makes each distinct code act once.
     */
    var resultGet = ""

    override fun layoutId(): Int {
        return R.layout.activity_scan_code
    }

    override fun initView() {
        ImmersionBar.with(this).statusBarDarkFont(false).init()
        statusBarView.fitStatusBar()

        mBind.ivBack.onClick {
            finish()
        }

        // 初始化 CaptureHelper
        mCaptureHelper = CaptureHelper(this, mBind.surfaceView, mBind.viewfinderView, null)
        mCaptureHelper?.run {
            setOnCaptureCallback(this@ScanActivity)
            onCreate()
            playBeep(false)
            vibrate(true)
            fullScreenScan(true)
            supportVerticalCode(true)
            continuousScan(true)
        }
    }

    override fun createObserver() {
        vm.scanData.observe(this) {
            it?.run {
                if (it) {
                    this@ScanActivity.showToast("签到成功")
                } else {
                    this@ScanActivity.showToast("签到失败")
                }
            }
        }

        AppEvents.loginSuccess.observe(this) {
            if (it.equals("LOGIN_SUCCESS")) {
                finish()
            }
        }
    }


    override fun onResultCallback(result: String?): Boolean {
        // A null result becomes the text "null", which matches no branch and ends in the "scan the
        // matching code" toast.
        if (resultGet != result.toString()) {
            resultGet = result.toString()
            logE(resultGet)
            if (resultGet.contains("app.example")) {
                // 分享链接：取 "=" 之后的内容作为分享人 id
                if (resultGet.contains("shareId")) {
                    val resultGetIndex = resultGet.indexOf("=") + 1
                    val shareId = resultGet.substring(resultGetIndex)
                    if (UserStore.isLogin()) {
                        showToast("请在未登录状态下扫描二维码")
                    } else {
                        ActivityMessenger.startActivity<RegisterActivity>(this, "SHARE_USER_ID" to shareId)
                    }
                }
            } else if (resultGet.contains("_")) {
                // 签到码：仅 is_boss 为 1 时可扫码
                if (is_boss == 1) {
                    // "12_34" calls scanCode("12", "34"); in "a_b_c" the piece "c" is dropped.
                    val split = resultGet.split("_")
                    vm.scanCode(split[0], split[1])
                } else {
                    showToast("无扫码权限")
                }
            } else {
                showToast("请扫描相应的二维码")
            }
        }

        return false

    }

    override fun onResume() {
        super.onResume()
        // Clearing this lets the same code be handled again after coming back from another screen,
        // such as registration.
        resultGet = ""
        mCaptureHelper?.run {
            onResume()
        }
    }

    override fun onPause() {
        super.onPause()
        mCaptureHelper?.run {
            onPause()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mCaptureHelper?.run {
            onDestroy()
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // The helper sees each touch first, and the activity then applies its default handling.
        mCaptureHelper?.onTouchEvent(event)
        return super.onTouchEvent(event)
    }

}
