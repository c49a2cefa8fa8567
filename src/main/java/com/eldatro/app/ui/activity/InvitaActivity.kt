/*
 * Shows how many users signed up through the current user's invite and a paged list of them, with
 * pull-to-refresh, load-more and a popup for the invite code. loadData goes back to page 1 and
 * asks for both the count and the first page. Load-more asks for the current page. After each
 * successful load, the list observer stores the page value that loadListData returns. A failure
 * right after a reset swaps the screen for an error view. A failure on a later page only marks
 * load-more as failed.
 */
package com.eldatro.app.ui.activity

import android.view.Gravity
import androidx.recyclerview.widget.LinearLayoutManager
import com.zenvono.common.ext.onClick
import com.zenvono.common.ext.parseState
import com.eldatro.app.R
import com.eldatro.app.base.BaseActivity
import com.eldatro.app.data.vm.UserVm
import com.eldatro.app.databinding.ActivityInvitaBinding
import com.eldatro.app.ext.initRecycler
import com.eldatro.app.ext.initTitleBar
import com.eldatro.app.ext.loadListData
import com.eldatro.app.ext.loadServiceInit
import com.eldatro.app.ext.setRefreshAction
import com.eldatro.app.ext.showError
import com.eldatro.app.ext.showLoading
import com.eldatro.app.ui.adapter.InvitaAdapter
import com.eldatro.app.widget.CodePopWin

/** 我的推广: how many users registered under me, their list, and my invite QR code. */
class InvitaActivity : BaseActivity<UserVm, ActivityInvitaBinding>() {

    private val invitaAdapter by lazy { InvitaAdapter() }
    /**
     * This is the page sent with the next request, replaced by loadListData's return value after
     * each successful load.
     */
    var page = 1
    var page_size = 10

    override fun layoutId(): Int = R.layout.activity_invita

    override fun initView() {
        super.initView()
        titleBar.initTitleBar("我的推广")
        titleBar.setBackgroundResource(R.color.white)
        // A retry from the error view shows loading again and restarts from page 1.
        loadsir = loadServiceInit(mBind.smartRefresh) {
            loadsir.showLoading()
            loadData()
        }
        mBind.recyList.initRecycler(LinearLayoutManager(this), invitaAdapter)
        // The listener uses page as it stands, without resetting, so it continues from the last
        // successful load.
        invitaAdapter.loadMoreModule.setOnLoadMoreListener { vm.userChildList(page, page_size) }
        mBind.smartRefresh.setRefreshAction { loadData() }
        mBind.tvInvite.onClick {
            CodePopWin(this, this).showAtLocation(mBind.root, Gravity.BOTTOM, 0, 0)
        }
        loadsir.showLoading()
        loadData()
    }

    private fun loadData() {
        page = 1
        vm.userChild()
        vm.userChildList(page, page_size)
    }

    override fun createObserver() {
        vm.childData.observe(this) {
            mBind.tvNum.text = "已邀请 ${it.num} 人"
        }
        vm.childList.observe(this) { resultState ->
            parseState(resultState, {
                loadsir.showSuccess()
                page = loadListData(invitaAdapter, it.data, page, type = 6)
            }, {
                // page is 1 right after loadData, so a failed first load or refresh shows the
                // error view rather than a load-more failure.
                if (page == 1) {
                    loadsir.showError(it.errorMsg)
                } else {
                    invitaAdapter.loadMoreModule.loadMoreFail()
                }
            })
        }
    }
}
