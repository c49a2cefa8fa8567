/*
 * Lists ongoing meetings, then past meetings page by page, as a chain. meetList fills underway,
 * and its success requests page 1 of past meetings. That first page is shown with the ongoing rows
 * prepended, and the adapter learns how many rows are ongoing. Load-more then appends later past
 * pages. page is reset by loadData and advanced by whatever loadListData returns.
 */
package com.eldatro.app.ui.activity

import androidx.recyclerview.widget.LinearLayoutManager
import com.zenvono.common.ext.parseState
import com.zenvono.common.util.ActivityMessenger
import com.eldatro.app.R
import com.eldatro.app.base.BaseActivity
import com.eldatro.app.data.bean.MeetingBean
import com.eldatro.app.data.vm.MeetingVm
import com.eldatro.app.databinding.ActivityNewsBinding
import com.eldatro.app.ext.initRecycler
import com.eldatro.app.ext.initTitleBar
import com.eldatro.app.ext.loadListData
import com.eldatro.app.ext.loadServiceInit
import com.eldatro.app.ext.setNbOnItemClickListener
import com.eldatro.app.ext.setRefreshAction
import com.eldatro.app.ext.showError
import com.eldatro.app.ext.showLoading
import com.eldatro.app.ui.adapter.MeetingAdapter

/**
 * 会议: ongoing meetings first, then past ones page by page (reuses the activity_news list layout,
 * like SignRecordActivity). A row opens the meeting's detail and sign-up.
 */
class TopicActivity : BaseActivity<MeetingVm, ActivityNewsBinding>() {

    private val meetingAdapter by lazy { MeetingAdapter() }
    /**
     * Ongoing meetings from the latest meetList result, held until page 1 of past meetings arrives
     * to be merged with them.
     */
    private var underway = listOf<MeetingBean>()
    var page = 1
    var page_size = 10

    override fun layoutId(): Int = R.layout.activity_news

    override fun initView() {
        super.initView()
        titleBar.initTitleBar("会议")
        titleBar.setBackgroundResource(R.color.white)
        // The retry on the error view reruns the whole chain, from the ongoing list onward.
        loadsir = loadServiceInit(mBind.smartRefresh) {
            loadsir.showLoading()
            loadData()
        }
        mBind.recyList.initRecycler(LinearLayoutManager(this), meetingAdapter)
        // Requests the current page value, which loadListData set after the previous page.
        meetingAdapter.loadMoreModule.setOnLoadMoreListener { vm.meetOldList(page, page_size) }
        meetingAdapter.setNbOnItemClickListener { _, _, position ->
            ActivityMessenger.startActivity<TopicViewActivity>(this, "id" to meetingAdapter.data[position].id)
        }
        mBind.smartRefresh.setRefreshAction { loadData() }
        loadsir.showLoading()
        loadData()
    }

    private fun loadData() {
        // Reset before meetList, so the following oldListBean result is handled as the first page
        // and merged with the ongoing list.
        page = 1
        vm.meetList()
    }

    override fun createObserver() {
        vm.listBean.observe(this) { resultState ->
            parseState(resultState, {
                underway = it.data
                // page is 1 here. If meetList fails, the error page shows and past meetings are
                // never requested.
                vm.meetOldList(page, page_size)
            }, {
                loadsir.showError(it.errorMsg)
            })
        }
        vm.oldListBean.observe(this) { resultState ->
            parseState(resultState, {
                loadsir.showSuccess()
                page = if (page == 1) {
                    // The first page carries the ongoing meetings ahead of the past ones.
                    meetingAdapter.underway = underway.size
                    // The page size passed grows by the ongoing count, so the merged list is
                    // measured against it. For example, 2 ongoing plus 10 past rows give 12
                    // against 12.
                    loadListData(meetingAdapter, underway + it.data, page, type = 2, page_size = underway.size + page_size)
                } else {
                    loadListData(meetingAdapter, it.data, page, type = 2, page_size = page_size)
                }
            }, {
                // A failed first page replaces the screen with the error view; a failed later page
                // only marks load-more failed and keeps the rows.
                if (page == 1) {
                    loadsir.showError(it.errorMsg)
                } else {
                    meetingAdapter.loadMoreModule.loadMoreFail()
                }
            })
        }
    }
}
