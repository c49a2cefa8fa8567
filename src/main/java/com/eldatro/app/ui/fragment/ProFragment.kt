/*
 * Hosts a tabbed pager of ProItemFragment pages: a "全部" page plus one page per category, with a
 * search entry and a drop-down filter. Categories come from either the shared
 * AppEvents.projectCateList or the view model's proCate result, and both feed setData, which
 * rebuilds the tab titles and pages together. Filter options from screenPro are passed to the
 * popup. A selection in the popup is stored in the three fields and broadcast as a FilterEvent.
 * initView has to run before proFilter emits, because that observer uses the lateinit
 * filterPopWin.
 */
package com.eldatro.app.ui.fragment

import androidx.fragment.app.Fragment

import com.zenvono.common.ext.onClick
import com.zenvono.common.ext.parseState
import com.zenvono.common.util.ActivityMessenger
import com.eldatro.app.AppEvents
import com.eldatro.app.MainActivity
import com.eldatro.app.R
import com.eldatro.app.base.BaseFragment
import com.eldatro.app.data.bean.ProCateData
import com.eldatro.app.data.bean.ProFilterBean
import com.eldatro.app.data.vm.ProjectVm
import com.eldatro.app.databinding.FragmentProBinding
import com.eldatro.app.event.FilterEvent
import com.eldatro.app.ext.initTabsPagerFragments
import com.eldatro.app.ext.bindHomeTabIndicator
import com.eldatro.app.ui.activity.SearchActivity
import com.eldatro.app.widget.FilterPopWin

class ProFragment :BaseFragment<ProjectVm,FragmentProBinding>(){
    lateinit var mainActivity: MainActivity
    private var proFilterBean:ProFilterBean?=null
    private lateinit var filterPopWin:FilterPopWin
    private var fragments: ArrayList<Fragment> = ArrayList()
    private var mDataList: ArrayList<String> = ArrayList()
    var areaF: String =""
    var moneyF=""
    var personF=""

    override fun initView() {
        super.initView()
        // 设置顶部 PopView
        val mFilterPopWin = FilterPopWin(activity)
        mFilterPopWin.setFragment(this@ProFragment)
        mFilterPopWin.setOnSelectListener(object : FilterPopWin.OnSelectListener {
            override fun onSelect(area: String?, money: String?, person: String?) {
                // Calling toString on a null choice gives the text "null", not an empty string.
                areaF = area.toString()
                moneyF = money.toString()
                personF = person.toString()
                AppEvents.filterEvent.postValue(FilterEvent(areaF, moneyF, personF))
            }
        })

        filterPopWin=mFilterPopWin
        //点击搜索框
        mBind.tvSearch.onClick{
            ActivityMessenger.startActivity<SearchActivity>(this@ProFragment)
        }
        //点击筛选
        mBind.tvFilter.onClick {
            filterPopWin.showAsDropDown(mBind.llCate)
        }
    }
    /**
     * Only clears the stored choices and posts no event, so observers keep the last FilterEvent
     * until a new selection is made.
     */
    fun reSet() {
        areaF = ""
        moneyF = ""
        personF = ""
    }

    private fun filter(area: String?,person:String?,money:String?) {
        // Acts only on the visible page and does nothing before any pages exist. The cast holds
        // because setData only ever adds ProItemFragment pages.
        if (fragments.size>0){
            (fragments[mBind.viewPager.currentItem] as ProItemFragment).filterSearch(area,person,money)
        }

    }

    override fun lazyLoadData() {
        vm.screenPro()
        // Categories are requested only while no tabs exist, so later lazy loads refresh only the
        // filter options.
        if (mDataList.size==0){
            vm.projectCate()
        }

    }

    override fun layoutId(): Int =R.layout.fragment_pro
    override fun createObserver() {
        AppEvents.projectCateList.observe(this){list->
            setData(list)
        }
        vm.proCate.observe(viewLifecycleOwner){
            parseState(it, {data->
                setData(data.data)
            })
        }
        vm.proFilter.observe(this@ProFragment){
            proFilterBean = it
            filterPopWin.setFilterData(proFilterBean)
        }
    }

    /**
     * Both lists are cleared and refilled together so titles and pages stay index-aligned. Index 0
     * is "全部" with an empty id, and category i sits at index i+1, so two categories give three
     * tabs.
     */
    private fun setData(list: List<ProCateData>) {
        mDataList.clear()
        fragments.clear()
        mDataList.add("全部")
        var proItemFragment=ProItemFragment.newInstance("")
        proItemFragment.proFragment = this
        fragments.add(proItemFragment)
        list.forEach {data->
            var proItemFragment=ProItemFragment.newInstance(data.id)
            proItemFragment.proFragment = this
            fragments.add(proItemFragment)
            mDataList.add(data.cate_name)
        }
        mBind.viewPager.initTabsPagerFragments(this@ProFragment,fragments)
        mBind.magicIndicator.bindHomeTabIndicator(mBind.viewPager, mDataList, true) {}
    }

}
