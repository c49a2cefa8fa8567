/*
 * Hosts one ProItemFragment in fl_content to show the followed-projects list under a white title
 * bar.
 */
package com.eldatro.app.ui.activity

import com.zenvono.common.base.vm.BaseViewModel
import com.eldatro.app.R
import com.eldatro.app.base.BaseActivity
import com.eldatro.app.databinding.ActivityAttenBinding
import com.eldatro.app.ext.initTitleBar
import com.eldatro.app.ui.fragment.ProItemFragment

/** 我的关注: the followed-projects list of ProItemFragment. */
class AttenActivity : BaseActivity<BaseViewModel, ActivityAttenBinding>() {

    override fun layoutId(): Int = R.layout.activity_atten

    override fun initView() {
        super.initView()
        titleBar.initTitleBar("我的关注")
        titleBar.setBackgroundResource(R.color.white)
        val fragment = ProItemFragment.newInstance("", "1")
        // The fragment gets this activity as a plain field, set before the transaction commits, so
        // it can reach the activity from the start.
        fragment.attenActivity = this
        supportFragmentManager.beginTransaction().replace(R.id.fl_content, fragment).commit()
    }

    /**
     * Left empty because this activity loads nothing itself.
     */
    override fun createObserver() {}
}
