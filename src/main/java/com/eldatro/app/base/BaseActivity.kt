/*
 * Base activity that pairs a view model with data binding and gives every screen built on it the
 * same behaviour. Status-bar text is made dark, loading calls go to the app's showLoadingExt and
 * dismissLoadingExt helpers, and resume and pause are reported to Umeng analytics. showError sorts
 * server error codes: three session codes send the user to LoginActivity and close this screen,
 * and any other code shows its message as a toast.
 */
package com.eldatro.app.base

import androidx.databinding.ViewDataBinding
import com.gyf.immersionbar.ImmersionBar
import com.kingja.loadsir.core.LoadService
import com.zenvono.common.base.activity.BaseVmDbActivity
import com.zenvono.common.base.vm.BaseViewModel
import com.zenvono.common.ext.showToast
import com.zenvono.common.ext.releaseActivity
import com.zenvono.common.util.ActivityMessenger
import com.umeng.analytics.MobclickAgent
import com.eldatro.app.ext.dismissLoadingExt
import com.eldatro.app.ext.showLoadingExt
import com.eldatro.app.ui.activity.LoginActivity
import com.eldatro.app.util.UserStore

abstract class BaseActivity<VM: BaseViewModel, DB: ViewDataBinding> : BaseVmDbActivity<VM, DB>() {
    /**
     * It is not assigned here, so a subclass must set it before reading it, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var loadsir: LoadService<Any>

    override fun initView() {
        ImmersionBar.with(this).statusBarDarkFont(true).init()
    }

    override fun showLoading(message: String) {
        showLoadingExt(message)
    }

    override fun dismissLoading() {
        dismissLoadingExt()
    }

    override fun onDestroy() {
        super.onDestroy()
        releaseActivity(this)
        // This closes any loading view that is still open, so it does not stay up after the
        // activity is destroyed.
        dismissLoading()
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    override fun showError(code: Int, msg: String) {
        when (code) {
            10000 -> {
                showToast("请重新登录")
                UserStore.setLoggedIn(false)
                ActivityMessenger.startActivity<LoginActivity>(this)
                finish()
            }

            10001 -> {
                UserStore.setLoggedIn(false)
                showToast("请先登录")
                ActivityMessenger.startActivity<LoginActivity>(this)
                finish()
            }

            10002 -> {
                UserStore.setLoggedIn(false)
                showToast("请重新登录")
                ActivityMessenger.startActivity<LoginActivity>(this)
                finish()
            }

            else -> {
                var vMsg = msg
                // A server message such as "File already exists: a.jpg" is replaced by a fixed
                // image-upload failure toast. All other messages are shown unchanged.
                if (msg.contains("File already exists")) {
                    vMsg = "上传图片失败"
                }
                showToast(vMsg)
            }
        }


    }

}
