/*
 * Shows a paged list of projects for one category and lets the user follow or unfollow a project.
 * initView wires the status page, the list and its click handlers, while lazyLoadData asks
 * ProjectVm for the current page. createObserver handles list results, follow results and app-wide
 * refresh and follow-change events. A follow click must store the row position before the result
 * arrives, because the result observer reads the row back by that position. The follow flag itself
 * is flipped only when the followChange event comes back.
 */
package com.eldatro.app.ui.fragment

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.zenvono.common.ext.parseState
import com.zenvono.common.ext.showSnackBarMsg
import com.zenvono.common.util.ActivityMessenger
import com.zenvono.common.util.fragmentExtra
import com.eldatro.app.R
import com.eldatro.app.AppEvents
import com.eldatro.app.base.BaseFragment
import com.eldatro.app.data.bean.ProData
import com.eldatro.app.data.vm.ProjectVm
import com.eldatro.app.databinding.FragmentHomeProItemBinding
import com.eldatro.app.ext.initRecycler
import com.eldatro.app.ext.loadListData
import com.eldatro.app.ext.loadServiceInit
import com.eldatro.app.ext.setNbOnItemChildClickListener
import com.eldatro.app.ext.setNbOnItemClickListener
import com.eldatro.app.ext.showError
import com.eldatro.app.ext.showLoading
import com.eldatro.app.ui.activity.LoginActivity
import com.eldatro.app.ui.activity.ProViewActivity
import com.eldatro.app.ui.adapter.HomeAdapter
import com.eldatro.app.util.UserStore

class HomeProItemFragment : BaseFragment<ProjectVm, FragmentHomeProItemBinding>() {
    /**
     * Read from the fragment arguments and an empty string when absent; sent unchanged as the
     * category filter.
     */
    val cateId: String by fragmentExtra("cateId", "")

    private val homeAdapter: HomeAdapter by lazy { HomeAdapter() }

    /**
     * Starts at 1, is reset to 1 on refresh and is replaced after each successful load by the
     * value loadListData returns.
     */
    var page = 1
    var page_size = 10

    /**
     * Set on a follow click and read by the proFollow observer to find the same row.
     */
    var position = 0
    var proData: ProData? = null

    var follow = ""
    var intention = ""
    var investment = ""
    var keyword = ""
    var project_city = ""
    /**
     * Must be set before createObserver runs, otherwise no refreshState observer is registered.
     */
    var homeNewFragment: HomeNewFragment? = null
    /**
     * Only the first request shows the full-page loading state; later refreshes and load-more
     * calls do not.
     */
    var isFirst = true

    override fun initView() {
        mBind.apply {
            //状态页配置
            loadsir = loadServiceInit(recyList) {
                // Retry from the status page reloads whatever page number is current.
                loadsir.showLoading()
                lazyLoadData()
            }
            recyList.initRecycler(LinearLayoutManager(activity), homeAdapter)

            homeAdapter.setNbOnItemClickListener { _, _, position ->
                val data = homeAdapter.data[position]
                ActivityMessenger.startActivity<ProViewActivity>(this@HomeProItemFragment, "id" to data.id)
            }
            homeAdapter.addChildClickViewIds(R.id.tv_follow)
            homeAdapter.setNbOnItemChildClickListener { adapter, view, position ->
                val data = adapter.data[position] as ProData
                when (view.id) {
                    R.id.tv_follow -> {
                        // Without a login the request is never sent and the login screen opens
                        // instead.
                        if (UserStore.isLogin()) {
                            //关注
                            this@HomeProItemFragment.position = position
                            proData = data
                            vm.followPro(data.id)
                        } else {
                            //登录页面
                            ActivityMessenger.startActivity<LoginActivity>(this@HomeProItemFragment)
                        }
                    }
                }
            }
            // Loads the next page with the page number left by the last successful load.
            homeAdapter.loadMoreModule.setOnLoadMoreListener {
                lazyLoadData()

            }
        }


    }

    override fun lazyLoadData() {
        if (isFirst) {
            isFirst = false
            loadsir.showLoading()
        }
        // Only page, size and category are sent; the other five filters are passed as null.
        vm.projectList(page, page_size, cateId, null, null, null, null, null)
    }

    override fun layoutId() = R.layout.fragment_home_pro_item

    override fun createObserver() {
        //注册事件
        AppEvents.refreshEvent.observe(this, Observer {
            page = 1
            lazyLoadData()
        })
        homeNewFragment?.refreshState?.observe(this, Observer {
            if (it == true) {
                page = 1
            }
        })
        // Each list result first clears the parent's refresh flag, whether it succeeded or failed.
        vm.proList.observe(this, Observer { resultState ->

            homeNewFragment?.refreshState?.value = false

            parseState(
                resultState,
                onSuccess = { data ->
                    handler.postDelayed({ loadsir.showSuccess() }, 500)
                    page = loadListData(homeAdapter, data.data, page, type = 2)
                },
                onError = {
                    if (page == 1) {
                        loadsir.showError(it.errorMsg)
                    } else {
                        homeAdapter.loadMoreModule.loadMoreFail()
                    }
                }
            )

        })

        vm.proFollow.observe(this, Observer { result ->
            if (result == true) {
                // The message uses the flag before it is toggled, so follow == 1 means the request
                // unfollowed the project.
                val data = homeAdapter.data[position]
                if (data.follow == 1) {
                    showSnackBarMsg("取消关注")
                } else {
                    showSnackBarMsg("关注成功")
                }
                // The broadcast also reaches every other observer of followChange.
                AppEvents.followChange.postValue(data.id)
            }
        })

        AppEvents.followChange.observe(this, Observer {
            if (it != null) {
                // Only the first row with a matching id is toggled, for example 1 to 0, and that
                // row is redrawn before the observer returns.
                homeAdapter.data.forEachIndexed { index, data ->
                    if (data.id == it) {
                        data.follow = if (data.follow == 1) {
                            0
                        } else {
                            1
                        }
                        homeAdapter.notifyItemChanged(index)
                        return@Observer

                    }
                }
            }
        })
    }

    companion object {
        /**
         * Builds the fragment with its category id stored in the arguments.
         */
        fun newInstance(cateId: String): HomeProItemFragment {
            val fragment = HomeProItemFragment()
            val bundle = Bundle()
            // The key must match the one fragmentExtra reads for cateId. If it is missing, cateId
            // falls back to an empty string.
            bundle.putString("cateId", cateId)
            fragment.arguments = bundle
            return fragment
        }
    }
}
