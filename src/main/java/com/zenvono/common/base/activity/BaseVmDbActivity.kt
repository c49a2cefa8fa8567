package com.zenvono.common.base.activity

import android.os.Bundle
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModelProvider
import com.zenvono.common.base.vm.BaseViewModel
import com.zenvono.common.base.vm.vmClassOf
import com.zenvono.common.util.ScreenUtil
import com.zenvono.common.widget.CommonToolBar

/**
 * Base of screens: a layout built in code — [rootView] holding [topView] (the status-bar
 * placeholder [statusBarView] and the title bar [titleBar]) above the content — with the layout of
 * [layoutId] bound into the content as [mBind] and the view model [vm] made from the class's
 * first type argument. Then [initView] and [createObserver] run, and the view model's loading and
 * error events reach [showLoading], [dismissLoading] and [showError].
 */
abstract class BaseVmDbActivity<VM : BaseViewModel, DB : ViewDataBinding> : AppCompatActivity() {

    lateinit var vm: VM
    lateinit var mBind: DB
    lateinit var rootView: View
    lateinit var topView: View
    lateinit var statusBarView: View
    lateinit var titleBar: CommonToolBar

    abstract fun layoutId(): Int

    abstract fun initView()

    abstract fun createObserver()

    open fun showLoading(message: String = "请求网络中") {}

    open fun dismissLoading() {}

    open fun showError(code: Int, msg: String) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        statusBarView = View(this)
        titleBar = CommonToolBar(this)
        topView = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(statusBarView, MATCH_PARENT, ScreenUtil.statusBarHeight(context))
            addView(titleBar)
        }
        val content = FrameLayout(this)
        mBind = DataBindingUtil.inflate(layoutInflater, layoutId(), content, false)
        content.addView(mBind.root)
        rootView = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(topView)
            addView(content, LinearLayout.LayoutParams(MATCH_PARENT, 0, 1f))
        }
        setContentView(rootView)
        vm = ViewModelProvider(this)[vmClassOf<VM>(this)]
        initView()
        createObserver()
        vm.loadingChange.run {
            showDialog.observe(this@BaseVmDbActivity) { showLoading(it) }
            dismissDialog.observe(this@BaseVmDbActivity) { dismissLoading() }
            errorEvent.observe(this@BaseVmDbActivity) { showError(it.errCode, it.errorMsg) }
        }
    }
}
