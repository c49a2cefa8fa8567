/*
 * Runs the business search screen: flexbox lists of saved history and hot words, plus a paged
 * result list whose items can be liked. A keyword from searchInfo, an outside setter or a refresh
 * event ends in loadData, which calls vm.businessList; the businessListBean observer then fills
 * businessAdapter and advances page. When page 1 of a keyword search is empty, the empty view is
 * loaded as a header and the list is fetched again with an empty keyword, with isRefresh set to
 * true. From then on every adapter notify adds one to the data index. positionSelect records the
 * tapped row, so the like observers know which record to change.
 */
package com.eldatro.app.ui.fragment

import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.google.gson.Gson
import com.zenvono.common.event.SingleLiveData
import com.zenvono.common.ext.*
import com.zenvono.common.util.*
import com.eldatro.app.R
import com.eldatro.app.AppEvents
import com.eldatro.app.base.BaseFragment
import com.eldatro.app.data.bean.Customer
import com.eldatro.app.data.bean.IsLike
import com.eldatro.app.data.bean.Like
import com.eldatro.app.data.vm.BusinessVm
import com.eldatro.app.databinding.FragmentBusinessSearchItemBinding
import com.eldatro.app.ext.*
import com.eldatro.app.ui.activity.BusinessViewActivity
import com.eldatro.app.ui.activity.LoginActivity
import com.eldatro.app.ui.activity.SearchActivity
import com.eldatro.app.ui.adapter.BusinessAdapter
import com.eldatro.app.ui.adapter.SearcHistoryAdapter
import com.eldatro.app.util.UserStore

class BusinessSearchFragment : BaseFragment<BusinessVm, FragmentBusinessSearchItemBinding>() {
    lateinit var searchActivity: SearchActivity
    /**
     * Reset to false by every list result; while false, loadData shows the loading page for page
     * 1.
     */
    var isEmpty = false
    var position = 0
    /**
     * Becomes true once a keyword search returns an empty first page; after that, requests send an
     * empty keyword and list rows sit one place below their data index.
     */
    var isRefresh = false
    var isFirst = true
    /**
     * Next page to request; set to 1 before each new search, then replaced by the value that
     * loadListData returns.
     */
    var page = 1
    var page_size = 10
    /**
     * Index into businessAdapter.data of the last tapped row, read later by the like and
     * business-action observers; it stays -1 until a row is tapped.
     */
    var positionSelect = -1
    /**
     * Each non-empty value starts a new page-1 search; an empty value shows the hot-word block
     * instead.
     */
    var keyword: SingleLiveData<String> = SingleLiveData()
    /**
     * UserStore key under which the history list is saved as JSON.
     */
    private val cacheKey = "his_business"
    val hisAdapter: SearcHistoryAdapter by lazy { SearcHistoryAdapter() }
    val hotAdapter: SearcHistoryAdapter by lazy { SearcHistoryAdapter() }
    private val businessAdapter by lazy { BusinessAdapter() }


    override fun layoutId(): Int {
        return R.layout.fragment_business_search_item
    }

    override fun initView() {
        //状态页配置
        loadsir = loadServiceInit(mBind.smartRefresh) {
            //点击重试
            loadsir.showLoading()
            loadData()
        }
        val hisLayoutManager = FlexboxLayoutManager(activity)
        hisLayoutManager.flexDirection = FlexDirection.ROW
        hisLayoutManager.justifyContent = JustifyContent.FLEX_START
        mBind.recyHis.initRecycler(hisLayoutManager, hisAdapter)
        // Tapping a history or hot-word chip runs the same path as typing that word.
        hisAdapter.setNbOnItemClickListener(action = { adapter, view, position ->
            val data = hisAdapter.data[position]
            searchInfo(data)
        })
        val hotLayoutManager = FlexboxLayoutManager(activity)
        hotLayoutManager.flexDirection = FlexDirection.ROW
        hotLayoutManager.justifyContent = JustifyContent.FLEX_START
        mBind.recyHot.initRecycler(hotLayoutManager, hotAdapter)
        hotAdapter.setNbOnItemClickListener(action = { adapter, view, position ->
            val data = hotAdapter.data[position]
            searchInfo(data)
        })
        val listLayoutManager = LinearLayoutManager(activity)
        mBind.recyList.initRecycler(listLayoutManager, businessAdapter)
        businessAdapter.apply {
            searchActivity = activity as SearchActivity
            type = 1
            // Scrolling to the end requests the next page using the current page value.
            loadMoreModule.setOnLoadMoreListener { loadData() }
        }
        businessAdapter.setNbOnItemClickListener(action = { adapter, view, position ->
            positionSelect = position
            ActivityMessenger.startActivity<BusinessViewActivity>(
                this, "id" to businessAdapter.data[position].id
            )
        })
        businessAdapter.addChildClickViewIds(R.id.iv_zan)
        // Only the like icon is registered for child clicks; guests are sent to login instead of
        // calling businessLike.
        businessAdapter.setNbOnItemChildClickListener(action = { adapter, view, position ->
            positionSelect = position
            when (view.id) {
                R.id.iv_zan -> {
                    if (UserStore.isLogin()) {
                        vm.businessLike(businessAdapter.data[position].id)
                    } else ActivityMessenger.startActivity<LoginActivity>(this)
                }
            }
        })
        mBind.smartRefresh.run {
            // Pull-to-refresh is disabled, though a listener that reloads hot words is still
            // attached.
            setEnableRefresh(false)
            setOnRefreshListener {
                finishRefresh()
                lazyLoadData()
            }
        }
        mBind.clearText.onClick {
            // Clearing sets an empty list, which the history observer hides, and saves null under
            // the cache key.
            vm.historyData.value = arrayListOf()
            UserStore.save(null, cacheKey)
        }
        mBind.refreshText.onClick {
            vm.hotWord()
        }
        // Loads the saved history; the historyData observer decides whether the block is shown.
        vm.historyData.value = UserStore.get(cacheKey)

    }

    override fun lazyLoadData() {
        super.lazyLoadData()
        vm.hotWord()
    }

    private fun loadData() {
        when (page) {
            1 -> if (!isEmpty) {
                loadsir.showLoading()
            }
        }
        // isRefresh switches the request to an empty keyword, which is the follow-up fetch for an
        // empty search.
        vm.businessList(page, page_size, 0, if (isRefresh) "" else "${keyword.value}")
    }

    /**
     * 搜索词搜索
     */
    private fun searchInfo(search: String) {
        activity?.hideKeyboard()
        mBind.llHot.hide()
        //关键字搜索
        searchActivity.setKeywords(search)
        updateKey(search)
    }

    /**
     * Moves the word to the front with a cap of ten entries. Example: a full list without "tea"
     * drops its last entry, then "tea" goes in at 0, so the size stays 10. A word already present
     * is only moved up. Nothing is saved while historyData is null.
     */
    private fun updateKey(search: String) {
        val data = vm.historyData.value
        if (data != null) {
            if (data.contains(search)) data.remove(search)
            else {
                if (data.size >= 10) data.removeAt(data.size - 1)
            }
            data.add(0, search)
            // The same list object is assigned again so that observers run after the change.
            vm.historyData.value = data
            UserStore.save(Gson().toJson(data), cacheKey)
        }
    }

    override fun createObserver() {
        // An outside refresh restarts paging from page 1 with the current keyword or mode.
        AppEvents.refreshEvent.observe(this@BusinessSearchFragment) {
            isFirst = false
            page = 1
            loadData()
        }
        vm.hotWord.observe(this@BusinessSearchFragment) {
            if (it != null) hotAdapter.setList(it)
        }
        keyword.observe(this@BusinessSearchFragment) {
            // A new keyword leaves the empty-search mode, so later pages use that keyword again.
            isRefresh = false
            page = 1
            if (it.isNotEmpty()) {
                updateKey(it)
                mBind.llHot.hide()
                loadData()
            } else mBind.llHot.show()
        }
        vm.historyData.observe(this@BusinessSearchFragment) {
            if (it.size > 0) {
                hisAdapter.setList(it)
                mBind.llHis.show()
                mBind.recyHis.show()
            } else {
                mBind.llHis.hide()
                mBind.recyHis.hide()
            }
        }
        vm.businessListBean.observe(this@BusinessSearchFragment) { resultState ->
            isEmpty = false
            isFirst = false
            parseState(resultState, { data ->
                handler.postDelayed({ loadsir.showSuccess() }, 500)
                if (page == 1 && data.data.isEmpty()) {
                    //如果是第一页并且没有数据显示空布局
                    if (isRefresh) return@parseState
                    page = loadListData(businessAdapter, data.data, page,
                        type = 2,
                        isHeader = true)
                    // Switch modes and fetch again; later results fill the list under the header
                    // added just above.
                    isRefresh = true
                    loadData()
                } else {
                    if (!isRefresh) {
                        // A keyword search with results removes any empty-view header left by an
                        // earlier empty search.
                        businessAdapter.removeAllHeaderView()
                    }
                    page = loadListData(businessAdapter, data.data, page)
                }
            }, {
                // Page-1 failures use the error page; later pages only mark load-more as failed.
                if (page == 1) loadsir.showError(it.errorMsg) else businessAdapter.loadMoreModule.loadMoreFail()
            })
        }
        vm.releaseLikeData.observe(this@BusinessSearchFragment) {
            if (it != null) {
                if (it) {
                    val record = businessAdapter.data[positionSelect]
                    // A null is_like or a customer_id of 0 means the current user has not liked
                    // the record, so the tap adds a like.
                    if (record.is_like == null || record.is_like?.customer_id == 0) {
                        showToast("点赞成功")
                        val info = UserStore.getUser()
                        record.is_like =
                            IsLike(id = record.id, customer_id = info!!.user_id)
                        record.like.add(
                            Like(
                                id = record.id,
                                customer = Customer(info.avatar, nickname = info.nickname),
                                customer_id = info.user_id
                            )
                        )
                    } else {
                        showToast("取消点赞")
                        // Unliking removes every like whose customer_id matches is_like, then sets
                        // customer_id to 0 to mark the record as not liked.
                        val newData =
                            record.like.filterNot { r -> r.customer_id == record.is_like?.customer_id } as ArrayList<Like>
                        record.like = newData
                        record.is_like?.customer_id = 0
                    }
                    // With the header present, row = data index + 1; for example, data index 2 is
                    // adapter row 3.
                    if (isRefresh) businessAdapter.notifyItemChanged(positionSelect + 1) else businessAdapter.notifyItemChanged(
                        positionSelect
                    )
                } else showToast("点赞失败")
            }
        }
        // Like or delete actions from another screen are applied to the record at positionSelect.
        AppEvents.businessAction.observe(this@BusinessSearchFragment) {
            when (it) {
                "BUSINESS_ACTION_LIKE" -> {
                    val record = businessAdapter.data[positionSelect]
                    if (record.is_like == null || record.is_like?.customer_id == 0) {
                        val info = UserStore.getUser()
                        record.is_like =
                            IsLike(id = record.id, customer_id = info!!.user_id)
                        // Unlike the tap path, which appends the like, this path inserts it at the
                        // head of the list.
                        record.like.add(
                            0, Like(
                                id = record.id,
                                customer = Customer(info.avatar, nickname = info.nickname),
                                customer_id = info.user_id
                            )
                        )
                    } else {
                        val newData =
                            record.like.filterNot { r -> r.customer_id == record.is_like?.customer_id } as ArrayList<Like>
                        record.like = newData
                        record.is_like?.customer_id = 0
                    }
                    if (isRefresh) businessAdapter.notifyItemChanged(positionSelect + 1) else businessAdapter.notifyItemChanged(
                        positionSelect
                    )
                }
                "BUSINESS_ACTION_DEL" -> when (businessAdapter.data.size) {
                    // Deleting the last remaining item clears the list and shows the empty view.
                    0, 1 -> {
                        businessAdapter.data.clear()
                        businessAdapter.notifyDataSetChanged()
                        businessAdapter.showEmptyView({}, 2)
                    }
                    else -> {
                        //删除指定数据
                        businessAdapter.data.removeAt(positionSelect)
                        // Removing the first item refreshes the whole list; other rows get a
                        // removal animation, with the header offset applied.
                        if (positionSelect == 0) {
                            businessAdapter.notifyDataSetChanged()
                        } else {
                            if (isRefresh) businessAdapter.notifyItemRemoved(positionSelect + 1)
                            else businessAdapter.notifyItemRemoved(positionSelect)
                        }
                    }
                }
            }
        }
    }

}
