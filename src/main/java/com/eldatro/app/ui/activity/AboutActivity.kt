/*
 * Shows an about screen with a white title bar and the app's version name. Two text views each
 * open WebviewActivity, passing an extra named "type" that is 1 for the user view and 2 for the
 * agreement view. No LiveData is observed.
 */
package com.eldatro.app.ui.activity

import android.content.Intent
import com.zenvono.common.base.vm.BaseViewModel
import com.zenvono.common.ext.getVersionName
import com.zenvono.common.ext.onClick
import com.zenvono.common.util.withExtras
import com.eldatro.app.R
import com.eldatro.app.base.BaseActivity
import com.eldatro.app.databinding.ActivityAboutBinding
import com.eldatro.app.ext.initTitleBar

class AboutActivity : BaseActivity<BaseViewModel, ActivityAboutBinding>() {
    override fun layoutId() = R.layout.activity_about
    override fun createObserver() {}
    override fun initView() {
        super.initView()
        titleBar.initTitleBar("关于星河云服")
        titleBar.setBackgroundColor(resources.getColor(R.color.white))
        // getVersionName reads the version name using this activity as the context.
        mBind.tvCode.text = getVersionName(this)
        mBind.tvUser.onClick {
            // WebviewActivity decides what content each "type" value loads.
            startActivity(Intent(this, WebviewActivity::class.java).withExtras("type" to 1))
        }
        mBind.tvAgreement.onClick {
            startActivity(Intent(this, WebviewActivity::class.java).withExtras("type" to 2))
        }
    }
}
