/*
 * Shows the launch screen and routes to MainActivity. On the first launch it shows a privacy
 * prompt and waits for the user's choice. On later launches it waits one second and then opens
 * MainActivity.
 */
package com.eldatro.app

import android.os.Handler
import com.zenvono.common.base.vm.BaseViewModel
import com.zenvono.common.ext.fitStatusBar
import com.zenvono.common.util.ActivityMessenger
import com.eldatro.app.base.BaseActivity
import com.eldatro.app.databinding.ActivitySplashBinding
import com.eldatro.app.ext.showPrivacy
import com.eldatro.app.ui.activity.WebviewActivity
import com.eldatro.app.util.UserStore

class SplashActivity : BaseActivity<BaseViewModel, ActivitySplashBinding>() {
    private val handler = Handler()

    override fun initView() {
        super.initView()
        mBind.root.fitStatusBar()
        if (UserStore.LaunchState.isFirstLaunch()) {
            // Agreeing clears the first-launch flag before calling initThird, so later launches
            // run SDK setup from App.onCreate instead. Declining finishes without any SDK setup.
            // Both document links open WebviewActivity and differ only in their "type" extra.
            showPrivacy(sureAction = {
                UserStore.LaunchState.setFirstLaunch(false)
                //初始化三方sdk
                App.instance.initThird()
                ActivityMessenger.startActivity<MainActivity>(this)
                finish()
            }, cancalAction = {
                finish()
            }, privacyAction = {
                ActivityMessenger.startActivity<WebviewActivity>(this, "type" to 1)
            }, userAction = {
                ActivityMessenger.startActivity<WebviewActivity>(this, "type" to 7)

            })
        } else {
            // Returning users see the splash for one second before MainActivity opens, unless
            // they leave it first (onDestroy drops the pending start).
            handler.postDelayed({
                goToMain()
            }, 1000)

        }


    }

    /**
     * Calls finish right after starting MainActivity, so pressing back from MainActivity does not
     * return to the splash.
     */
    private fun goToMain() {
        ActivityMessenger.startActivity<MainActivity>(this)
        finish()
    }

    override fun layoutId(): Int {

        return R.layout.activity_splash
    }

    override fun createObserver() {
    }

    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacksAndMessages(null)
    }

}
