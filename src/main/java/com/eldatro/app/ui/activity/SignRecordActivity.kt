/*
 * Lists the user's sign records page by page through MeetingVm.signList, with pull-to-refresh,
 * load-more and a loading/error overlay. Every trigger only sets page and calls loadData: first
 * open, retry from the overlay, pull-down, load-more and the app-wide refresh event. Results come
 * back through signListBean. On success, the page counter goes to loadListData, and the value it
 * returns becomes the new page.
 */
package com.eldatro.app.ui.activity

import android.os.Handler
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.zenvono.common.ext.parseState
import com.eldatro.app.AppEvents
import com.eldatro.app.R
import com.eldatro.app.base.BaseActivity
import com.eldatro.app.data.vm.MeetingVm
import com.eldatro.app.databinding.ActivityNewsBinding
import com.eldatro.app.ext.initRecycler
import com.eldatro.app.ext.initTitleBar
import com.eldatro.app.ext.loadListData
import com.eldatro.app.ext.loadServiceInit
import com.eldatro.app.ext.setRefreshAction
import com.eldatro.app.ext.showError
import com.eldatro.app.ext.showLoading
import com.eldatro.app.ui.adapter.SignRecordAdapter
import com.eldatro.app.util.LoadSirUtil

class SignRecordActivity : BaseActivity<MeetingVm, ActivityNewsBinding>() {
    private val mAdapter by lazy { SignRecordAdapter() }
    var page = 1
    var page_size = 10
    var isFirst = false
    var isRefresh = true

    override fun layoutId(): Int {
        return R.layout.activity_news
    }

    override fun initView() {
        super.initView()
        titleBar.initTitleBar("签到记录")
        titleBar.setBackgroundColor(resources.getColor(R.color.white))
        val fragmentContainer = mBind.smartRefresh
        // Retrying from the overlay reloads whatever page is current, without resetting it to 1.
        loadsir = loadServiceInit(fragmentContainer) {
            loadsir.showLoading()
            loadData()
        }

        val recyList = mBind.recyList
        recyList.initRecycler(
            LinearLayoutManager(this@SignRecordActivity),
            mAdapter
        )
        // Load-more requests the page value left by the last successful result.
        mAdapter.loadMoreModule.setOnLoadMoreListener {
            //上拉加载更多
            loadData()
        }

        fragmentContainer.setRefreshAction {
            isFirst = true
            page = 1
            loadData()
        }
        // Posted to the main looper, so the overlay is shown after initView returns rather than
        // during it.
        Handler().post { loadsir.showLoading() }
        loadData()
    }

    private fun loadData() {
        vm.signList(page, page_size)
    }

    override fun createObserver() {
        val mRefreshEvents = AppEvents.refreshEvent
        // Any refresh event elsewhere in the app restarts the list from page 1.
        mRefreshEvents.observe(this, Observer<Boolean> {
            isRefresh = false
            page = 1
            loadData()
        })
        vm.signListBean.observe(this, Observer { resultState ->
            isFirst = false
            isRefresh = false
            parseState(resultState, {
                LoadSirUtil.showSuccess(loadsir)
                page = loadListData(mAdapter, it.data, page, type = 2)
            }, {
                // An error on the first page replaces the list with the error overlay. On a later
                // page the loaded rows stay, and only the load-more footer reports the failure, so
                // the user can retry.
                if (page == 1) {
                    loadsir.showError(it.errorMsg)
                } else {
                    mAdapter.loadMoreModule.loadMoreFail()
                }
            })
        })
    }
}
