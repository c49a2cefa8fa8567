/*
 * Builds the home tab from three independent requests: project categories and the banner through
 * ProjectVm, and the first page of live rooms through a separate LiveVm. Each result arrives by
 * LiveData in createObserver, where categories and live rooms go through parseState to their
 * handlers and the banner sets the image directly. lazyLoadData starts all three on first show.
 * Pull-to-refresh repeats the banner and live requests, re-requests categories only while no
 * category lists exist, and posts AppEvents.refreshEvent so the project lists reload.
 */
package com.eldatro.app.ui.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.zenvono.common.ext.onClick
import com.zenvono.common.ext.parseState
import com.zenvono.common.util.ActivityMessenger
import com.eldatro.app.AppEvents
import com.eldatro.app.R
import com.eldatro.app.base.BaseFragment
import com.eldatro.app.data.vm.LiveVm
import com.eldatro.app.data.vm.ProjectVm
import com.eldatro.app.databinding.FragmentHomeNewBinding
import com.eldatro.app.ext.goMiniLive
import com.eldatro.app.ext.initRecycler
import com.eldatro.app.ext.loadImage
import com.eldatro.app.ext.loadServiceInit
import com.eldatro.app.ext.setNbOnItemClickListener
import com.eldatro.app.ext.setRefreshAction
import com.eldatro.app.ext.showLoading
import com.eldatro.app.ui.activity.BusinessActivity
import com.eldatro.app.ui.activity.NewsActivity
import com.eldatro.app.ui.activity.SearchActivity
import com.eldatro.app.ui.adapter.HomeLiveAdapter
import com.eldatro.app.ui.adapter.HomeSubAdapter

/**
 * Home tab: banner, the entries to news and business posts, the live strip, and the project
 * categories with their lists (ProjectCategoriesBinder, LiveListUpdater).
 */
class HomeNewFragment : BaseFragment<ProjectVm, FragmentHomeNewBinding>() {
    val titles: MutableList<String> = ArrayList()
    /**
     * While this stays empty, a refresh also re-requests the categories.
     */
    val fragments: ArrayList<Fragment> = ArrayList()
    val homeLiveAdapter: HomeLiveAdapter = HomeLiveAdapterProvider.instance()
    private val homeSubAdapter: HomeSubAdapter = HomeSubAdapterProvider.instance()

    /**
     * True while a pull-to-refresh is reloading; the project lists set it back to false.
     */
    val refreshState: MutableLiveData<Boolean> = MutableLiveData()
    /**
     * Scoped to this fragment and separate from vm, so live rooms load alongside the project data.
     */
    private val liveVm: LiveVm by lazy { ViewModelProvider(this).get(LiveVm::class.java) }

    override fun layoutId(): Int = R.layout.fragment_home_new

    override fun initView() {
        super.initView()
        // The retry action of the load page shows loading again and re-requests only the
        // categories.
        loadsir = loadServiceInit(mBind.flHome) {
            loadsir.showLoading()
            vm.projectCate()
        }
        mBind.tvSearch.onClick {
            ActivityMessenger.startActivity<SearchActivity>(this)
        }
        mBind.recySub.initRecycler(LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false), homeSubAdapter)
        // The click listener below maps positions 0 and 1 to these two labels, so their order here
        // matters.
        homeSubAdapter.setList(listOf("财富热点", "商机"))
        homeSubAdapter.setNbOnItemClickListener { _, _, position ->
            when (position) {
                0 -> ActivityMessenger.startActivity<NewsActivity>(this)
                1 -> ActivityMessenger.startActivity<BusinessActivity>(this, "flag" to 0)
            }
        }
        mBind.recyLive.initRecycler(LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false), homeLiveAdapter)
        homeLiveAdapter.setNbOnItemClickListener { _, _, position ->
            goMiniLive(homeLiveAdapter.data[position].room_id.toString())
        }
        mBind.smartRefresh.setRefreshAction {
            refreshState.value = true
            if (fragments.isEmpty()) {
                vm.projectCate()
            }
            loadData()
            // The project lists reload their first page.
            AppEvents.refreshEvent.postValue(true)
        }
    }

    override fun lazyLoadData() {
        loadsir.showLoading()
        vm.projectCate()
        loadData()
    }

    private fun loadData() {
        vm.homeBanner()
        // First page of 10 live rooms for the horizontal strip.
        liveVm.liveList(1, 10)
    }

    override fun createObserver() {
        vm.proCate.observe(viewLifecycleOwner) {
            parseState(it, ProjectCategoriesBinder(this), ProjectCategoriesErrorHandler(this))
        }
        liveVm.liveListBean.observe(viewLifecycleOwner) {
            parseState(it, LiveListUpdater(this), IgnoreAppExceptionHandler.instance)
        }
        vm.bannerData.observe(viewLifecycleOwner) {
            // Only the first banner is shown; an empty list leaves the image as it was.
            it.data.firstOrNull()?.let { banner ->
                mBind.ivBanner.loadImage(banner.image)
            }
        }
    }
}
