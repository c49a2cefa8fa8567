/*
 * Shows a paged list of bank cards with pull-to-refresh and load-more. Every request goes through
 * BankVm.bankList, and results come back on vm.listBean, where loadListData fills the adapter and
 * returns the next page number. Tapping an item child opens BankDelActivity and remembers the row
 * in positionSelect. The AppEvents.bankDel event then either reloads from page 1 or removes that
 * row locally.
 */
package com.eldatro.app.ui.activity

import android.content.Intent
import android.os.Handler
import androidx.recyclerview.widget.LinearLayoutManager
import com.zenvono.common.ext.parseState
import com.zenvono.common.ext.onClick
import com.zenvono.common.util.withExtras
import com.eldatro.app.AppEvents
import com.eldatro.app.R
import com.eldatro.app.base.BaseActivity
import com.eldatro.app.data.vm.BankVm
import com.eldatro.app.databinding.ActivityBankBinding
import com.eldatro.app.ext.initRecycler
import com.eldatro.app.ext.initTitleBar
import com.eldatro.app.ext.loadListData
import com.eldatro.app.ext.loadServiceInit
import com.eldatro.app.ext.setNbOnItemChildClickListener
import com.eldatro.app.ext.setRefreshAction
import com.eldatro.app.ext.showEmptyView
import com.eldatro.app.ext.showError
import com.eldatro.app.ext.showLoading
import com.eldatro.app.ui.adapter.BankAdapter
import com.eldatro.app.util.LoadSirUtil

class BankActivity : BaseActivity<BankVm, ActivityBankBinding>() {
    override fun layoutId() = R.layout.activity_bank
    /**
     * The adapter is built on first use, when initRecycler attaches it.
     */
    private val bankAdapter by lazy { BankAdapter() }
    var isRefresh: Boolean = false
    /**
     * This is the row last sent to BankDelActivity, and bankDel values are compared with it.
     */
    var positionSelect = 0
    /**
     * This is the page the next request asks for, starting at 1. Refresh and the -1 event reset
     * it, and each success replaces it with loadListData's return value.
     */
    var page = 1
    var page_size = 10
    var isFirst = true
    override fun initView() {
        super.initView()
        titleBar.initTitleBar("我的银行卡")
        titleBar.setBackgroundResource(R.color.white)
        // The retry callback shows the loading state again and re-requests the current page.
        loadsir = loadServiceInit(mBind.smartRefresh) {
            loadsir.showLoading()
            loadData()
        }
        mBind.llAdd.onClick {
            startActivity(Intent(this, BankAddActivity::class.java).withExtras())
        }
        mBind.tvAdd.onClick {
            startActivity(Intent(this, BankAddActivity::class.java).withExtras())
        }
        mBind.recyList.initRecycler(LinearLayoutManager(this), bankAdapter)
        // Load-more requests whatever page loadListData last set.
        bankAdapter.loadMoreModule.setOnLoadMoreListener { loadData() }
        bankAdapter.setNbOnItemChildClickListener { adapter, view, position ->
            positionSelect = position
            startActivity(
                Intent(this, BankDelActivity::class.java).withExtras(
                    "position" to position,
                    "bank" to bankAdapter.data[position]
                )
            )
        }
        mBind.smartRefresh.setRefreshAction {
            isRefresh = true
            page = 1
            loadData()
        }
        // The post runs showLoading on a later main-thread turn, after initView has returned.
        Handler().post {
            loadsir.showLoading()
        }
        loadData()
    }

    private fun loadData() {
        // The call returns nothing here; the result arrives later on vm.listBean.
        vm.bankList(page, page_size)
    }

    override fun createObserver() {
        // -1 reloads the list; a value equal to positionSelect removes that card
        AppEvents.bankDel.observe(this) { value ->
            if (value == -1) {
                // Like pull-to-refresh, the reload starts again from page 1.
                page = 1
                loadData()
            } else if (value == positionSelect) {
                // When one card or fewer remains, the list is cleared and empty view type 5 is
                // shown. For example, a single card with value 0 ends on the empty view.
                if (bankAdapter.data.size <= 1) {
                    bankAdapter.data.clear()
                    bankAdapter.notifyDataSetChanged()
                    bankAdapter.showEmptyView(type = 5)
                } else {
                    // For example, with three cards and positionSelect 1, row 1 is removed and the
                    // last card moves up to index 1.
                    bankAdapter.data.removeAt(positionSelect)
                    bankAdapter.notifyItemRemoved(positionSelect)
                }
            }
        }
        vm.listBean.observe(this) { resultState ->
            isRefresh = false
            isFirst = false
            // parseState runs the first lambda on success and the second on error.
            parseState(resultState, {
                LoadSirUtil.showSuccess(loadsir)
                page = loadListData(bankAdapter, it.data, page, type = 5)
            }, {
                // A failure on page 1 shows the full error screen. Later pages only mark load-more
                // as failed, so rows already loaded stay visible.
                if (page == 1) {
                    loadsir.showError(it.errorMsg)
                } else {
                    bankAdapter.loadMoreModule.loadMoreFail()
                }
            })
        }
    }
}
