/*
 * Runs live-room searches for the search screen and keeps this page's keyword history. search
 * records the term, resets paging and calls loadData, which asks LiveVm for a page. The
 * liveListBean observer appends results; when page 1 comes back empty, it adds a header once, sets
 * isEmptyShown and repeats the request without a keyword, so the general list fills the page.
 * History lives in vm.historyData and is saved as JSON under cacheKey through UserStore. onResume
 * picks up a keyword typed on another page of SearchActivity.
 */
package com.eldatro.app.ui.fragment

import androidx.recyclerview.widget.GridLayoutManager
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.google.gson.Gson
import com.zenvono.common.ext.hide
import com.zenvono.common.ext.hideKeyboard
import com.zenvono.common.ext.onClick
import com.zenvono.common.ext.parseState
import com.zenvono.common.ext.show
import com.eldatro.app.R
import com.eldatro.app.base.BaseFragment
import com.eldatro.app.data.vm.LiveVm
import com.eldatro.app.databinding.FragmentLiveSearchItemBinding
import com.eldatro.app.ext.goMiniLive
import com.eldatro.app.ext.initRecycler
import com.eldatro.app.ext.loadListData
import com.eldatro.app.ext.loadServiceInit
import com.eldatro.app.ext.setNbOnItemClickListener
import com.eldatro.app.ext.showError
import com.eldatro.app.ext.showLoading
import com.eldatro.app.ui.activity.SearchActivity
import com.eldatro.app.ui.adapter.LiveHotAdapter
import com.eldatro.app.ui.adapter.SearcHistoryAdapter
import com.eldatro.app.util.UserStore

/**
 * 直播 page of SearchActivity: history and hot words, then the live rooms whose title matches.
 * An empty result shows the "热搜直播" header over the general list.
 */
class LiveSearchFragment : BaseFragment<LiveVm, FragmentLiveSearchItemBinding>() {
    var page = 1
    var page_size = 20
    /**
     * Once true, loadData drops the keyword, so later pages come from the general list under the
     * header.
     */
    var isEmptyShown = false
    var keyword = ""
    private val cacheKey = "his_live"
    val hisAdapter: SearcHistoryAdapter = LiveSearchHisAdapterProvider.instance()
    val hotAdapter: SearcHistoryAdapter = LiveSearchHotAdapterProvider.instance()
    val liveAdapter: LiveHotAdapter = LiveHotAdapterProvider.instance()

    override fun layoutId(): Int = R.layout.fragment_live_search_item

    override fun initView() {
        // Retry repeats the current request with the same page and keyword state.
        loadsir = loadServiceInit(mBind.smartRefresh) {
            loadsir.showLoading()
            loadData()
        }
        // Pull-to-refresh is off; only load-more pages this list.
        mBind.smartRefresh.setEnableRefresh(false)
        mBind.recyHis.initRecycler(flexManager(), hisAdapter)
        hisAdapter.setNbOnItemClickListener(action = LiveSearchHistoryClickListener(hisAdapter, this))
        mBind.recyHot.initRecycler(flexManager(), hotAdapter)
        hotAdapter.setNbOnItemClickListener(action = LiveSearchHotClickListener(hotAdapter, this))
        mBind.recyList.initRecycler(GridLayoutManager(activity, 2), liveAdapter)
        liveAdapter.loadMoreModule.setOnLoadMoreListener { loadData() }
        liveAdapter.setNbOnItemClickListener { _, _, position ->
            goMiniLive(liveAdapter.data[position].room_id.toString())
        }
        mBind.clearText.onClick {
            vm.historyData.value = arrayListOf()
            // Saving null removes the key, so the cleared history stays cleared after a restart.
            UserStore.save(null, cacheKey)
        }
        mBind.refreshText.onClick { vm.hotWord() }
        vm.getHistoryData(cacheKey)
    }

    private fun flexManager() = FlexboxLayoutManager(activity).apply {
        flexDirection = FlexDirection.ROW
        justifyContent = JustifyContent.FLEX_START
    }

    override fun lazyLoadData() {
        vm.hotWord()
    }

    override fun onResume() {
        super.onResume()
        // A keyword searched on another page is searched here when this page is shown.
        val host = activity as? SearchActivity ?: return
        // Skipping an unchanged keyword stops a reload each time the page is resumed.
        if (host.keyword.isNotEmpty() && host.keyword != keyword) {
            search(host.keyword)
        }
    }

    /**
     * Searches keyword from page 1; an empty keyword shows the history and hot words again.
     */
    fun search(keyword: String) {
        this.keyword = keyword
        (activity as? SearchActivity)?.let {
            it.keyword = keyword
            it.mBind.edSearch.setText(keyword)
        }
        activity?.hideKeyboard()
        if (keyword.isEmpty()) {
            mBind.llHot.show()
            return
        }
        updateKey(keyword)
        mBind.llHot.hide()
        page = 1
        isEmptyShown = false
        // Clears the header left by an earlier empty result before page 1 loads again.
        liveAdapter.removeAllHeaderView()
        loadData()
    }

    private fun loadData() {
        if (page == 1) {
            loadsir.showLoading()
        }
        vm.liveList(page, page_size, null, if (isEmptyShown) null else keyword)
    }

    private fun updateKey(search: String) {
        val data = vm.historyData.value ?: arrayListOf()
        // Newest first, no repeats, at most 10 terms.
        if (data.contains(search)) data.remove(search)
        else if (data.size >= 10) data.removeAt(data.size - 1)
        // Example: with ten stored terms, a new term drops the last one and goes first, keeping
        // ten; a term already stored just moves to the front.
        data.add(0, search)
        vm.historyData.value = data
        UserStore.save(Gson().toJson(data), cacheKey)
    }

    override fun createObserver() {
        vm.hotWord.observe(this) {
            if (it != null) hotAdapter.setList(it)
        }
        vm.historyData.observe(this) {
            if (it.size > 0) {
                hisAdapter.setList(it)
                mBind.llHis.show()
                mBind.recyHis.show()
            } else {
                mBind.llHis.hide()
                mBind.recyHis.hide()
            }
        }
        vm.liveListBean.observe(this) { resultState ->
            parseState(resultState, { data ->
                handler.postDelayed({ loadsir.showSuccess() }, 500)
                if (page == 1 && data.data.isEmpty()) {
                    // The header is shown once, then the general list loads under it.
                    if (!isEmptyShown) {
                        // The page number it returns is what the next loadData call sends.
                        page = loadListData(liveAdapter, data.data, page, type = 1, isHeader = true, page_size = page_size)
                        isEmptyShown = true
                        // If the general list is empty too, the flag is already set, so this
                        // branch does nothing more and the request does not loop.
                        loadData()
                    }
                } else {
                    page = loadListData(liveAdapter, data.data, page, page_size = page_size)
                }
            }, {
                // A first-page failure covers the list with the error page; a later failure only
                // marks load-more as failed.
                if (page == 1) loadsir.showError(it.errorMsg) else liveAdapter.loadMoreModule.loadMoreFail()
            })
        }
    }
}
