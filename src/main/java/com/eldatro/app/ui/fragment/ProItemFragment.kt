/*
 * Shows a paged, pull-to-refresh list of projects for one category, or a followed-projects list
 * when a follow argument is given. Loads go through ProjectVm.projectList, using filters read from
 * the parent ProFragment, and results come back through the proList observer, which hands the next
 * page number to the load-more listener. Follow taps call followPro, and its success posts
 * followChange, which every observing list handles by removing the row in followed mode or
 * toggling its follow flag otherwise. The fields page, isRefresh and position are shared between
 * the click handlers, loaders and observers.
 */
package com.eldatro.app.ui.fragment

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.zenvono.common.ext.parseState
import com.zenvono.common.ext.showToast
import com.zenvono.common.util.ActivityMessenger
import com.zenvono.common.util.fragmentExtra
import com.eldatro.app.AppEvents
import com.eldatro.app.R
import com.eldatro.app.base.BaseFragment
import com.eldatro.app.data.bean.ProData
import com.eldatro.app.data.vm.ProjectVm
import com.eldatro.app.databinding.FragmentProItemBinding
import com.eldatro.app.ext.initRecycler
import com.eldatro.app.ext.loadListData
import com.eldatro.app.ext.loadServiceInit
import com.eldatro.app.ext.setNbOnItemChildClickListener
import com.eldatro.app.ext.setNbOnItemClickListener
import com.eldatro.app.ext.showEmptyView
import com.eldatro.app.ext.showError
import com.eldatro.app.ext.showLoading
import com.eldatro.app.ui.activity.AttenActivity
import com.eldatro.app.ui.activity.LoginActivity
import com.eldatro.app.ui.activity.ProViewActivity
import com.eldatro.app.ui.adapter.HomeAdapter
import com.eldatro.app.util.UserStore

class ProItemFragment: BaseFragment<ProjectVm, FragmentProItemBinding>() {

    companion object {
        /**
         * Arguments go into a Bundle under the keys "cateId" and "follow", which fragmentExtra
         * reads back with "" and null as defaults.
         */
        fun newInstance(cateId: String, follow: String?=null): ProItemFragment {
            val args = Bundle()
            args.putString("cateId", cateId)
            args.putString("follow", follow)
            val fragment = ProItemFragment()
            fragment.arguments = args
            return fragment
        }
    }

    val cateId: String by fragmentExtra("cateId", "")

    /**
     * Null selects the general-list branch of the followChange handler, and the value "1" changes
     * the last argument passed to loadListData.
     */
    var follow: String? by fragmentExtra("follow", null)

    private val homeAdapter:HomeAdapter by lazy { HomeAdapter() }

    var attenActivity:AttenActivity?=null

    var proFragment:ProFragment?=null

    var isCurrent:Boolean = false

    var isRefresh = false

    /**
     * Holds the index of the row whose follow button was last tapped, which the proFollow observer
     * reads to choose its toast.
     */
    var position = 0

    var proData:ProData?=null

    override fun layoutId() = R.layout.fragment_pro_item

    override fun initView() {
        with(mBind.smartRefresh) {
            // The retry callback shows the loading view and reloads from page 1.
            loadsir = loadServiceInit(this) {
                loadsir.showLoading()
                lazyLoadData()
            }
        }

        with(mBind.recyList) {
            initRecycler(LinearLayoutManager(activity), homeAdapter)
            homeAdapter.setNbOnItemClickListener { adapter, view, position ->
                ActivityMessenger.startActivity<ProViewActivity>(this@ProItemFragment,"id" to homeAdapter.data[position].id)
            }
            homeAdapter.addChildClickViewIds(R.id.tv_follow)
            homeAdapter.setNbOnItemChildClickListener { adapter, view, position ->
                val data = adapter.data[position] as ProData
                if (view.id == R.id.tv_follow){
                    // Without a login, the login screen opens and no follow request is sent.
                    if (UserStore.isLogin()){
                        this@ProItemFragment.position = position
                        this@ProItemFragment.proData = data
                        vm.followPro(data.id)
                    }else{
                        ActivityMessenger.startActivity<LoginActivity>(this@ProItemFragment)
                    }
                }
            }
        }

        with(homeAdapter.loadMoreModule) {
            setOnLoadMoreListener {
                loadData()
            }
        }

        // SmartRefresh's own load-more is turned off because the adapter's loadMoreModule does the
        // paging.
        mBind.smartRefresh.setEnableLoadMore(false)
        mBind.smartRefresh.setOnRefreshListener {
            mBind.smartRefresh.finishRefresh()
            // Setting isRefresh keeps loadData from covering the list with the full-page loading
            // view during a pull refresh.
            isRefresh = true
            page = 1
            lazyLoadData()
        }
    }

    fun filterSearch(
        area: String?,
        person: String?,
        money: String?,
    ){
        // A null argument becomes the text "null" through toString.
        intention = area.toString()
        project_city = person.toString()
        investment = money.toString()
        homeAdapter.data.clear()
        homeAdapter.notifyDataSetChanged()
        page = 1
        lazyLoadData()
    }

    var page = 1

    var page_size = 10

    var keyword:String = ""

    var intention = ""
    var investment = ""
    var project_city = ""

    var isFirst = true

    private fun loadData(){
        // The loading overlay appears only for a page-1 load that was not started by a pull
        // refresh.
        if (page == 1 && !isRefresh) {
            isFirst = false
            loadsir.showLoading()
        }
        // Filters are read from proFragment at request time and are null when it is unset.
        vm.projectList(page, page_size, cateId, null, proFragment?.areaF, proFragment?.moneyF, proFragment?.personF, follow)
    }

    /**
     * Each call restarts at page 1, so load-more calls loadData directly to keep the current page.
     */
    override fun lazyLoadData() {
        page = 1
        loadData()
    }

    override fun createObserver() {

        AppEvents.filterEvent.observe(this) {
            filterSearch(it.area, it.person, it.money)
        }

        AppEvents.loginState.observe(this) { isLogin ->
            isFirst = false
            page = 1
            // Each posted login state reloads the list from page 1.
            lazyLoadData()
        }

        vm.proList.observe(this) { resultState ->
            isRefresh = false
            isFirst = false
            parseState(resultState, {
                // The success view appears after a 500 ms delay on the handler.
                handler.postDelayed({
                    loadsir.showSuccess()
                }, 500)
                // The page field takes the value loadListData returns, which the next load-more
                // request then uses. The callback posts "PRO_ACTION_GO".
                page = loadListData(homeAdapter, it.data, page, {
                    AppEvents.proAction.postValue("PRO_ACTION_GO")
                }, if (follow.equals("1")) 1 else 2)
            }, {
                // A failure on page 1 replaces the list with the error view, while a later failure
                // only marks load-more as failed and keeps the loaded rows.
                if (page == 1) {
                    loadsir.showError(it.errorMsg)
                } else {
                    homeAdapter.loadMoreModule.loadMoreFail()
                }
            })
        }

        vm.proFollow.observe(this){
            if (it == true){
                val data = homeAdapter.data[position]
                // The toast depends on the row's follow value before the followChange handler
                // toggles it.
                if (data.follow == 1){
                    showToast("取消关注")
                }else{
                    showToast("关注成功")
                }
                isCurrent = true
                // Posting through AppEvents lets every observing list instance update the same
                // project.
                AppEvents.followChange.postValue(data.id)
            }
        }

        // In the followed list an unfollowed project is removed; elsewhere its follow state is toggled
        AppEvents.followChange.observe(this){ proId->
            if (follow != null){
                // When the last row is unfollowed, the list is cleared and the empty view is
                // shown.
                if (homeAdapter.data.size == 1 && homeAdapter.data[0].id == proId){
                    homeAdapter.data.clear()
                    homeAdapter.notifyDataSetChanged()
                    homeAdapter.showEmptyView(
                        {
                            AppEvents.proAction.postValue("PRO_ACTION_GO")
                            attenActivity?.finish()
                        },
                        1
                    )
                }else{
                    // return@observe leaves the observer right after removing the first match, so
                    // iteration does not continue over the changed list.
                    homeAdapter.data.forEachIndexed{i, t ->
                        if (proId != null && t.id == proId){
                            homeAdapter.data.removeAt(i)
                            homeAdapter.notifyItemRemoved(i)
                            return@observe
                        }
                    }
                }
            }
            // In the general list, the follow value of the first matching row flips: 1 becomes 0,
            // and any other value becomes 1.
            if (follow == null){
                proId?.let {
                    homeAdapter.data.forEachIndexed { i, t ->
                        if (t.id == it){
                            homeAdapter.data[i].follow = if (homeAdapter.data[i].follow == 1) 0 else 1
                            homeAdapter.notifyItemChanged(i)
                            return@observe
                        }
                    }
                }
            }
        }
    }
}
