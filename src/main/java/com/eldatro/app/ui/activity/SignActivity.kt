/*
 * Shows a QR code that encodes the identifier extra and the current Unix time in seconds, and
 * redraws it every 30 seconds. initView draws the first code and sends the first tick. The handler
 * then reschedules itself each second while the activity is not finishing. onDestroy drops any
 * pending message, so no tick runs after the screen is gone.
 */
package com.eldatro.app.ui.activity

import android.content.Intent
import android.os.Handler
import android.os.Message
import com.zenvono.common.base.appContext
import com.zenvono.common.base.vm.BaseViewModel
import com.zenvono.common.ext.clickNoRepeat
import com.zenvono.common.ext.dp2px
import com.zenvono.common.ext.hide
import com.zenvono.common.util.extra
import com.eldatro.app.R
import com.eldatro.app.base.BaseActivity
import com.eldatro.app.databinding.ActivitySignCodeBinding
import com.eldatro.app.util.QrCodeUtil

class SignActivity : BaseActivity<BaseViewModel, ActivitySignCodeBinding>() {
    val identifier: String by extra("identifier", "")
    /**
     * Seconds left before the next redraw. The handler resets it to 30 each time it reaches zero.
     */
    var time: Int = 30

    // Counts down once per second and regenerates the QR code when the countdown runs out
    private val mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == 1) {
                time -= 1
                // A tick from 1 drops the value to 0, so the code is redrawn and the label then
                // shows 30s rather than 0s.
                if (time <= 0) {
                    time = 30
                    refreshCode()
                }
                mBind.tvTime.text = time.toString() + "s后自动刷新"
                if (!isFinishing) {
                    sendEmptyMessageDelayed(1, 1000)
                }
            }
        }
    }
    override fun layoutId(): Int {
        return R.layout.activity_sign_code
    }

    override fun initView() {
        super.initView()
        titleBar.hide()
        mBind.ivBack.clickNoRepeat {
            finish()
        }
        mBind.tvSignRecord.clickNoRepeat {
            startActivity(Intent(this, SignRecordActivity::class.java))
        }
        refreshCode()
        mHandler.sendEmptyMessage(1)
    }

    fun refreshCode() {
        // This local shadows the countdown field and holds whole seconds, not milliseconds, so two
        // redraws within the same second produce the same code.
        val time = System.currentTimeMillis() / 1000
        val code = "${identifier}_${time}"
        mBind.ivCode.setImageBitmap(QrCodeUtil.createQrBitmap(code, dp2px(appContext, 270f)))
    }

    override fun createObserver() {

    }

    override fun onDestroy() {
        super.onDestroy()
        mHandler.removeCallbacksAndMessages(null)
    }
}
