/*
 * Runs project searches for the search screen, like the live search page but with a single-column
 * list and a follow button on each row. search saves the term to the history, resets paging and
 * calls loadData, which asks ProjectVm for projects by keyword. Results and errors go through
 * ProSearchDataObserver and ProSearchErrorObserver. Following needs a login: the tapped row is
 * remembered in position, and the follow result shows a toast and posts AppEvents.followChange.
 * The followChange observer here then flips the follow flag of the matching row.
 */
package com.eldatro.app.ui.fragment

import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.google.gson.Gson
import com.zenvono.common.ext.hide
import com.zenvono.common.ext.hideKeyboard
import com.zenvono.common.ext.onClick
import com.zenvono.common.ext.parseState
import com.zenvono.common.ext.showToast
import com.zenvono.common.ext.show
import com.zenvono.common.util.ActivityMessenger
import com.eldatro.app.AppEvents
import com.eldatro.app.R
import com.eldatro.app.base.BaseFragment
import com.eldatro.app.data.vm.ProjectVm
import com.eldatro.app.databinding.FragmentProSearchItemBinding
import com.eldatro.app.ext.initRecycler
import com.eldatro.app.ext.loadServiceInit
import com.eldatro.app.ext.setNbOnItemChildClickListener
import com.eldatro.app.ext.setNbOnItemClickListener
import com.eldatro.app.ext.showLoading
import com.eldatro.app.ui.activity.LoginActivity
import com.eldatro.app.ui.activity.ProViewActivity
import com.eldatro.app.ui.activity.SearchActivity
import com.eldatro.app.ui.adapter.HomeAdapter
import com.eldatro.app.ui.adapter.SearcHistoryAdapter
import com.eldatro.app.util.UserStore

/**
 * 项目 page of SearchActivity: history and hot words, then the projects matching the keyword. An
 * empty result shows the "热搜项目" header over the general list (ProSearchDataObserver).
 */
class ProSearchFragment : BaseFragment<ProjectVm, FragmentProSearchItemBinding>() {
    var page = 1
    var page_size = 10
    /**
     * When true, loadData sends no keyword, so pages come from the general project list.
     */
    var isEmptyShown = false
    var keyword = ""
    /**
     * Row of the last follow tap, read back when the follow result arrives.
     */
    var position = 0
    private val cacheKey = "his_project"
    val hisAdapter: SearcHistoryAdapter = ProSearchHisAdapterProvider.instance()
    val hotAdapter: SearcHistoryAdapter = ProSearchHotAdapterProvider.instance()
    val homeAdapter: HomeAdapter = ProSearchHomeAdapterProvider.instance()

    override fun layoutId(): Int = R.layout.fragment_pro_search_item

    override fun initView() {
        // Retry repeats the current request with the same page and keyword state.
        loadsir = loadServiceInit(mBind.smartRefresh) {
            loadsir.showLoading()
            loadData()
        }
        mBind.smartRefresh.setEnableRefresh(false)
        mBind.recyHis.initRecycler(flexManager(), hisAdapter)
        hisAdapter.setNbOnItemClickListener(action = ProSearchHistoryClickListener(hisAdapter, this))
        mBind.recyHot.initRecycler(flexManager(), hotAdapter)
        hotAdapter.setNbOnItemClickListener(action = ProSearchHotClickListener(hotAdapter, this))
        mBind.recyList.initRecycler(LinearLayoutManager(activity), homeAdapter)
        homeAdapter.loadMoreModule.setOnLoadMoreListener { loadData() }
        homeAdapter.setNbOnItemClickListener { _, _, position ->
            ActivityMessenger.startActivity<ProViewActivity>(this, "id" to homeAdapter.data[position].id)
        }
        // Registers the follow button so taps on it reach the child listener rather than the row
        // listener that opens the project.
        homeAdapter.addChildClickViewIds(R.id.tv_follow)
        homeAdapter.setNbOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.tv_follow) {
                if (UserStore.isLogin()) {
                    this.position = position
                    vm.followPro(homeAdapter.data[position].id)
                } else {
                    // When not logged in, this opens the login screen and sends no follow request.
                    ActivityMessenger.startActivity<LoginActivity>(this)
                }
            }
        }
        mBind.clearText.onClick {
            vm.historyData.value = arrayListOf()
            UserStore.save(null, cacheKey)
        }
        mBind.refreshText.onClick { vm.proHotWord() }
        vm.getHistoryData(cacheKey)
    }

    private fun flexManager() = FlexboxLayoutManager(activity).apply {
        flexDirection = FlexDirection.ROW
        justifyContent = JustifyContent.FLEX_START
    }

    override fun lazyLoadData() {
        vm.proHotWord()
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
        // Clears a header left by an earlier empty result before page 1 loads again.
        homeAdapter.removeAllHeaderView()
        loadData()
    }

    /**
     * After an empty result, the general list is loaded under the header.
     */
    fun onEmptyResult() {
        // With isEmptyShown set, this fetches the general list; with it clear, it repeats the
        // keyword search.
        loadData()
    }

    private fun loadData() {
        if (page == 1) {
            // Only the first page covers the list with the load page; later pages rely on the
            // load-more footer.
            loadsir.showLoading()
        }
        vm.projectList(page, page_size, null, if (isEmptyShown) null else keyword, null, null, null, null)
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
        vm.proHotWord.observe(this) {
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
        vm.proList.observe(this) {
            parseState(it, ProSearchDataObserver(this), ProSearchErrorObserver(this))
        }
        vm.proFollow.observe(this) {
            if (it == true) {
                // The flag is still the old one here; the followChange observers toggle it.
                val data = homeAdapter.data[position]
                // A flag of 1 means the row was followed before this tap, so the toast reports an
                // unfollow.
                showToast(if (data.follow == 1) "取消关注" else "关注成功")
                AppEvents.followChange.postValue(data.id)
            }
        }
        AppEvents.followChange.observe(this) { id ->
            homeAdapter.data.forEachIndexed { i, data ->
                if (data.id == id) {
                    data.follow = if (data.follow == 1) 0 else 1
                    // The adapter position is shifted by the header count, because an empty-result
                    // header can sit above the data rows.
                    homeAdapter.notifyItemChanged(i + homeAdapter.headerLayoutCount)
                    // Stops at the first row with that id, so a duplicate id further down keeps
                    // its old flag.
                    return@observe
                }
            }
        }
    }
}
