/*
 * Fragment counterpart of the activity base, adding a delayed loading dismissal and hooks that do
 * nothing by default. showLoading and dismissLoading share one Runnable on the base class's
 * handler, so a quick hide-then-show keeps a single loading view up instead of flickering.
 * showError uses the same three session codes but leaves the host activity open, and it shows all
 * other messages unchanged.
 */
package com.eldatro.app.base

import androidx.databinding.ViewDataBinding
import com.gyf.immersionbar.ImmersionBar
import com.kingja.loadsir.core.LoadService
import com.zenvono.common.base.fragment.BaseVmDbFragment
import com.zenvono.common.base.vm.BaseViewModel
import com.zenvono.common.ext.showToast
import com.zenvono.common.ext.releaseActivity
import com.zenvono.common.util.ActivityMessenger
import com.eldatro.app.ext.dismissLoadingExt
import com.eldatro.app.ext.showLoadingExt
import com.eldatro.app.ui.activity.LoginActivity
import com.eldatro.app.util.UserStore

abstract class BaseFragment<VM: BaseViewModel, DB: ViewDataBinding> : BaseVmDbFragment<VM, DB>() {
    lateinit var loadsir: LoadService<Any>

    override fun initView() {
        ImmersionBar.with(this).statusBarDarkFont(true).init()
    }

    /**
     * One shared instance is needed because removeCallbacks matches by identity; a new lambda on
     * each call could never cancel the pending dismissal.
     */
    private val dismissLater = Runnable { dismissLoadingExt() }

    override fun showLoading(message: String) {
        handler.removeCallbacks(dismissLater)
        showLoadingExt(message)
    }

    override fun dismissLoading() {
        // Dismissal runs 500 ms later. A loading view shown again within that window cancels it.
        handler.postDelayed(dismissLater, 500)
    }

    override fun onPause() {
        super.onPause()
        releaseActivity(activity)
    }

    override fun showError(code: Int, msg: String) {
        when (code) {
            10000 -> {
                showToast("请重新登录")
                UserStore.setLoggedIn(false)

                ActivityMessenger.startActivity<LoginActivity>(this)
            }

            10001 -> {
                UserStore.setLoggedIn(false)
                showToast("请先登录")
                ActivityMessenger.startActivity<LoginActivity>(this)

            }

            10002 -> {
                UserStore.setLoggedIn(false)
                showToast("请重新登录")
                ActivityMessenger.startActivity<LoginActivity>(this)
            }

            else -> showToast(msg)
        }

    }

    /**
     * It is declared abstract again so that every subclass must supply its own layout resource.
     */
    abstract override fun layoutId(): Int

    /**
     * These empty defaults let subclasses override only the hooks they need, and lazyLoadTime
     * returns 300 unless it is overridden.
     */
    override fun createObserver() {}

    override fun lazyLoadTime(): Long {
        return 300
    }

    override fun lazyLoadData() {}
}
