package com.eldatro.app.ui.fragment

import androidx.fragment.app.Fragment
import com.zenvono.common.base.vm.BaseViewModel
import com.eldatro.app.AppEvents
import com.eldatro.app.R
import com.eldatro.app.base.BaseFragment
import com.eldatro.app.constants.liveTabs
import com.eldatro.app.databinding.FragmentLiveBinding
import com.eldatro.app.event.EventLiveData
import com.eldatro.app.ext.bindColorTransitionIndicator
import com.eldatro.app.ext.initTabsPagerFragments

/**
 * Live tab: 热门直播 (LiveHotFragment, type "hot") and 直播预告 (LiveDayFragment, type "wait").
 */
class LiveFragment : BaseFragment<BaseViewModel, FragmentLiveBinding>() {
    /**
     * Posting true asks LiveDayFragment to reload its first page.
     */
    val refreshLiveData: EventLiveData<Boolean> = EventLiveData()

    /**
     * Posting true asks LiveHotFragment to reload its first page.
     */
    val refreshEvent: EventLiveData<Boolean> = EventLiveData()
    private val fragments: ArrayList<Fragment> = ArrayList()

    override fun layoutId(): Int = R.layout.fragment_live

    override fun initView() {
        super.initView()
        fragments.clear()
        fragments.add(LiveHotFragment.newInstance("hot").apply { lievFragment = this@LiveFragment })
        fragments.add(LiveDayFragment.newInstance("wait").apply { lievFragment = this@LiveFragment })
        mBind.viewPager.initTabsPagerFragments(this, fragments)
        mBind.magicIndicator.bindColorTransitionIndicator(mBind.viewPager, liveTabs)
    }

    override fun createObserver() {
        // A login change or a home refresh reloads both lists.
        AppEvents.refreshEvent.observe(this) {
            refreshLiveData.postValue(true)
            refreshEvent.postValue(true)
        }
    }
}
