/*
 * Shows the wallet screen, with balance and earnings totals above a paged list of bills for a
 * year-month chosen in a date picker. Every load goes through loadData, which asks the view model
 * for the current page, the page size and the month text in tvTime. Results come back through the
 * walletList observer set up in createObserver. That observer fills in the totals, loads the list
 * rows and stores the next page number, so page is shared by refresh, month change, load-more and
 * resume. A failed fetch on page 1 replaces the screen with the error view, while a failure on a
 * later page only marks load-more as failed.
 */
package com.eldatro.app.ui.activity

import android.os.Handler
import androidx.recyclerview.widget.LinearLayoutManager
import com.zenvono.common.ext.fitStatusBar
import com.zenvono.common.ext.onClick
import com.zenvono.common.ext.parseState
import com.zenvono.common.ext.textOf
import com.zenvono.common.util.ActivityMessenger
import com.zenvono.common.util.extra
import com.eldatro.app.R
import com.eldatro.app.base.BaseActivity
import com.eldatro.app.data.vm.UserVm
import com.eldatro.app.databinding.ActivityWalletBinding
import com.eldatro.app.ext.showDate
import com.eldatro.app.ext.initRecycler
import com.eldatro.app.ext.loadListData
import com.eldatro.app.ext.loadServiceInit
import com.eldatro.app.ext.setRefreshAction
import com.eldatro.app.ext.showError
import com.eldatro.app.ext.showLoading
import com.eldatro.app.ui.adapter.WalletAdapter
import com.eldatro.app.util.formatAmount
import java.util.Calendar
import kotlin.text.split

class WalletActivity : BaseActivity<UserVm, ActivityWalletBinding>() {
    var cYear = 0
    var cMonth = 0
    var cDay = 0
    var isRefresh = false
    var isFirst = true
    var isTime = false
    var totalMoney by extra("money", "0")
    var withdrawal by extra("withdrawal", "0")
    var page = 1
    var page_size = 20


    private val walletAdapter: WalletAdapter by lazy { WalletAdapter() }
    override fun initView() {
        statusBarView.fitStatusBar()

        /*
         *初始化当前时间
         */
        cYear = Calendar.getInstance().get(Calendar.YEAR)
        // Calendar months start at zero, so one is added. Month 3 then prints as "03" below, which
        // keeps tvTime in the same year-month form that the picker writes.
        cMonth = Calendar.getInstance().get(Calendar.MONTH) + 1
        cDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
        mBind.tvTime.text =
            "$cYear-${if (cMonth < 10) "0$cMonth" else "$cMonth"}"

        mBind.ivBack.onClick() {
            finish()
        }

        mBind.tvCash.onClick {
            // Sends the displayed balance text as "money", not totalMoney, together with the
            // withdrawal extra this screen received.
            ActivityMessenger.startActivity<WithdrawalActivity>(
                this,
                "money" to mBind.tvTotal.textOf(),
                "withdrawal" to withdrawal
            )
        }
        mBind.recommList.initRecycler(LinearLayoutManager(this), walletAdapter)
        walletAdapter.loadMoreModule.setOnLoadMoreListener {
            //加载更多
            loadData()
        }
        mBind.tvTime.onClick {
            showDate(cYear, cMonth) {
                mBind.tvTime.text = it
                // The picked text is split on "-" so that the next picker opens on the chosen year
                // and month.
                cYear = it.split("-")[0].toInt()
                cMonth = it.split("-")[1].toInt()
                isTime = true
                page = 1
                loadData()
            }
        }


        mBind.smartRefresh.setRefreshAction {
            isRefresh = true
            page = 1
            loadData()
        }
        // Retrying from the load-state view shows loading again and refetches the current page.
        loadsir = loadServiceInit(mBind.smartRefresh) {
            loadsir.showLoading()
            loadData()
        }
        Handler().post {
            loadsir.showLoading()
        }
        loadData()
    }

    override fun onResume() {
        super.onResume()
        // Every return to the screen refetches from page 1, refreshing both totals and list. The
        // first resume follows initView's own load, so it asks for nothing more.
        if (isFirst) return
        page = 1
        loadData()
    }

    private fun loadData() {

        // The filter month is read from tvTime's text, so that text must be updated before this is
        // called, as the picker callback does.
        vm.billList(
            page,
            page_size,
            mBind.tvTime.textOf()
        )
    }

    override fun createObserver() {
        vm.walletList.observe(this) {
            // Cleared on any result, success or failure, so only later resumes trigger reloads.
            isFirst = false
            parseState(it, {
                //加载一次后页面显示成功页面
                Handler().postDelayed({
                    loadsir.showSuccess()
                }, 500L)
                mBind.tvTotal.text = it.balance.formatAmount()
                mBind.tvCumulative.text = it.all.formatAmount()
                mBind.tvToSettled.text = it.pending.formatAmount()
                mBind.tvSettled.text = it.processed.formatAmount()
                mBind.tvTotalGet.text = "总收益：￥${it.month.formatAmount()}"
                // The page returned here is the one the next load-more request asks for.
                page = loadListData(walletAdapter, it.data, page, type = 6, page_size = page_size)
            }, {
                // Page is 1 after the initial load, a refresh, a month change or a resume, so a
                // failure in any of these replaces the screen with the error view.
                if (page == 1) {
                    loadsir.showError(it.errorMsg)
                } else {
                    walletAdapter.loadMoreModule.loadMoreFail()
                }
            })
        }
    }

    override fun layoutId(): Int = R.layout.activity_wallet
}
