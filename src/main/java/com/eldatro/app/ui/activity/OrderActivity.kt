/*
 * Order screen with one OrderFragment per status tab, paged by viewPager with magicIndicator bound
 * to orderTabs. Each fragment gets its status string at creation.
 */
package com.eldatro.app.ui.activity

import androidx.fragment.app.Fragment
import com.zenvono.common.base.vm.BaseViewModel
import com.eldatro.app.R
import com.eldatro.app.base.BaseActivity
import com.eldatro.app.constants.orderTabs
import com.eldatro.app.databinding.ActivityOrderBinding
import com.eldatro.app.ext.bindColorTransitionIndicator
import com.eldatro.app.ext.initTabsPagerFragments
import com.eldatro.app.ext.initTitleBar
import com.eldatro.app.ui.fragment.OrderFragment

/** 我的订单: one OrderFragment per status tab. */
class OrderActivity : BaseActivity<BaseViewModel, ActivityOrderBinding>() {

    override fun layoutId(): Int = R.layout.activity_order

    override fun initView() {
        super.initView()
        titleBar.initTitleBar("我的订单")
        titleBar.setBackgroundResource(R.color.white)
        // Status per tab: all, unpaid (0), done (1), cancelled (2), as OrderAdapter reads them.
        val fragments = arrayListOf<Fragment>()
        listOf("", "0", "1", "2").forEach { fragments.add(OrderFragment.newInstance(it)) }
        mBind.viewPager.initTabsPagerFragments(this, fragments)
        // With the limit equal to the number of tabs, all four fragments are kept once created and
        // are not dropped as the user switches tabs.
        mBind.viewPager.offscreenPageLimit = fragments.size
        mBind.magicIndicator.bindColorTransitionIndicator(mBind.viewPager, orderTabs)
    }

    override fun createObserver() {}
}
