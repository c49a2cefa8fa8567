package com.eldatro.app.ui.activity

import android.view.inputmethod.EditorInfo
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.zenvono.common.base.vm.BaseViewModel
import com.zenvono.common.ext.hide
import com.zenvono.common.ext.hideKeyboard
import com.zenvono.common.ext.onClick
import com.eldatro.app.R
import com.eldatro.app.base.BaseActivity
import com.eldatro.app.constants.searchTabs
import com.eldatro.app.databinding.ActivitySearchBinding
import com.eldatro.app.ext.bindColorTransitionIndicator
import com.eldatro.app.ext.initTabsPagerFragments
import com.eldatro.app.ui.fragment.BusinessSearchFragment
import com.eldatro.app.ui.fragment.LiveSearchFragment
import com.eldatro.app.ui.fragment.ProSearchFragment

/**
 * Search with the tabs 项目/直播/商机. The keyword in the box goes to the page shown; the other
 * pages take it when they are shown.
 */
class SearchActivity : BaseActivity<BaseViewModel, ActivitySearchBinding>() {
    private val proSearchFragment = ProSearchFragment()
    private val liveSearchFragment = LiveSearchFragment()
    private val businessSearchFragment = BusinessSearchFragment()
    private val fragments: ArrayList<Fragment> =
        arrayListOf(proSearchFragment, liveSearchFragment, businessSearchFragment)

    /**
     * The last keyword searched from the box or a chip.
     */
    var keyword = ""

    override fun layoutId(): Int = R.layout.activity_search

    override fun initView() {
        super.initView()
        titleBar.hide()
        businessSearchFragment.searchActivity = this
        mBind.viewPager.initTabsPagerFragments(this, fragments)
        mBind.magicIndicator.bindColorTransitionIndicator(mBind.viewPager, searchTabs)
        mBind.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // The search pages read keyword when they resume; the business page gets it here.
                if (position == 2 && keyword.isNotEmpty() && keyword != businessSearchFragment.keyword.value) {
                    businessSearchFragment.keyword.value = keyword
                }
            }
        })
        mBind.ivBack.onClick { finish() }
        mBind.tvSearch.onClick { search() }
        mBind.edSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search()
                true
            } else false
        }
    }

    /**
     * Puts a tapped term into the box and searches it.
     */
    fun setKeywords(search: String) {
        mBind.edSearch.setText(search)
        mBind.edSearch.setSelection(search.length)
        search()
    }

    private fun search() {
        keyword = mBind.edSearch.text.toString().trim()
        hideKeyboard()
        when (mBind.viewPager.currentItem) {
            0 -> proSearchFragment.search(keyword)
            1 -> liveSearchFragment.search(keyword)
            else -> businessSearchFragment.keyword.value = keyword
        }
    }

    override fun createObserver() {
    }
}
