package com.zenvono.common.base.fragment

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.zenvono.common.base.vm.BaseViewModel
import com.zenvono.common.base.vm.vmClassOf

/**
 * Base of fragments: binds [layoutId] as [mBind], makes the view model [vm] from the class's first
 * type argument, runs [initView] and [createObserver], hands the view model's loading and error
 * events to [showLoading], [dismissLoading] and [showError], and calls [lazyLoadData]
 * [lazyLoadTime] ms after the fragment is first resumed (first shown).
 */
abstract class BaseVmDbFragment<VM : BaseViewModel, DB : ViewDataBinding> : Fragment() {

    lateinit var vm: VM
    lateinit var mBind: DB

    /** Main-thread handler for delayed work of the fragment. */
    val handler = Handler(Looper.getMainLooper())

    private var firstShow = true

    abstract fun layoutId(): Int

    abstract fun initView()

    abstract fun createObserver()

    /** The first load of data, once the fragment is shown. */
    open fun lazyLoadData() {}

    /** Delay in ms between the first show and [lazyLoadData]. */
    open fun lazyLoadTime(): Long = 300

    open fun showLoading(message: String = "请求网络中") {}

    open fun dismissLoading() {}

    open fun showError(code: Int, msg: String) {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mBind = DataBindingUtil.inflate(inflater, layoutId(), container, false)
        return mBind.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        firstShow = true
        vm = ViewModelProvider(this)[vmClassOf<VM>(this)]
        initView()
        createObserver()
        vm.loadingChange.run {
            showDialog.observe(viewLifecycleOwner) { showLoading(it) }
            dismissDialog.observe(viewLifecycleOwner) { dismissLoading() }
            errorEvent.observe(viewLifecycleOwner) { showError(it.errCode, it.errorMsg) }
        }
    }

    override fun onResume() {
        super.onResume()
        if (firstShow) {
            firstShow = false
            handler.postDelayed({ if (view != null) lazyLoadData() }, lazyLoadTime())
        }
    }
}
