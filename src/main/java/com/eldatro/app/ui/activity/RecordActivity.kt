/*
 * Shows a paged list of withdrawal records grouped by month, with a floating month bar that
 * follows the first visible row. initView wires the month picker, the list, load-more,
 * pull-to-refresh and the scroll listener, then starts the first load. createObserver gets each
 * page from WithdrawalVm, flattens the month groups into rows that carry their month's time and
 * totals, and hands them to loadListData, whose result becomes the next page. The fields page and
 * isTime and the tvMonth text are shared state: loadData reads them to build each request, while
 * the picker, refresh and observer reset or advance page.
 */
package com.eldatro.app.ui.activity

import android.os.Handler
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenvono.common.ext.hide
import com.zenvono.common.ext.onClick
import com.zenvono.common.ext.parseState
import com.zenvono.common.ext.textOf
import com.zenvono.common.ext.show
import com.zenvono.common.util.ActivityMessenger
import com.eldatro.app.R
import com.eldatro.app.base.BaseActivity
import com.eldatro.app.data.bean.RecordBean
import com.eldatro.app.data.vm.WithdrawalVm
import com.eldatro.app.databinding.ActivityRecordBinding
import com.eldatro.app.ext.initRecycler
import com.eldatro.app.ext.initTitleBar
import com.eldatro.app.ext.loadListData
import com.eldatro.app.ext.loadServiceInit
import com.eldatro.app.ext.setNbOnItemClickListener
import com.eldatro.app.ext.setRefreshAction
import com.eldatro.app.ext.showDate
import com.eldatro.app.ext.showError
import com.eldatro.app.ext.showLoading
import com.eldatro.app.ui.adapter.BillAdapter
import java.util.Calendar

class RecordActivity : BaseActivity<WithdrawalVm, ActivityRecordBinding>() {


    var isFirst = true
    var isRefresh = false
    var cYear = 0
    var cMonth = 0
    var cDay = 0
    var headHeight = 0//悬浮月份栏高度
    var mCurrentPosition = 0
    var page = 1
    var page_size = 20
    var isTime = false
    var time = ""
    var totalMoney = ""
    override fun layoutId(): Int = R.layout.activity_record

    override fun initView() {
        super.initView()
        titleBar.initTitleBar("提现记录")
        titleBar.setBackgroundColor(resources.getColor(R.color.white))
        loadsir = loadServiceInit(mBind.smartRefresh) { loadsir.showLoading(); loadData() }

        //绑定日历
        cYear = Calendar.getInstance().get(Calendar.YEAR)
        // Calendar.MONTH counts from zero, so one is added to keep cMonth in the 1 to 12 range
        // used by showDate and by the parsing below.
        cMonth = Calendar.getInstance().get(Calendar.MONTH) + 1
        cDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
        mBind.tvMonth.onClick {
            showDate(cYear, cMonth) {
                mBind.tvMonth.text = it
                // The picked text holds the year before the dash and the month after it; isTime
                // makes loadData send that text as a filter, and page 1 makes the observer replace
                // the list.
                cYear = it.split("-")[0].toInt()
                cMonth = it.split("-")[1].toInt()
                isTime = true
                page = 1
                loadData()
            }
        }
        //bindingBill
        val manager = LinearLayoutManager(this)
        mBind.recyList.initRecycler(manager, billAdapter)
        //上拉加载
        billAdapter.loadMoreModule.setOnLoadMoreListener { loadData() }
        billAdapter.setNbOnItemClickListener { adapter, view, position ->
            val data = billAdapter.data[position]
            // Opens the detail screen for the tapped row, passing its id under the key "id".
            ActivityMessenger.startActivity<RecordViewActivity>(this@RecordActivity, "id" to data.id)
        }


        mBind.recyList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Read during scrolling because the bar's height is still zero before layout.
                headHeight = mBind.llMonth.height
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                //判断悬浮框当前位置
                val itemView = manager.findViewByPosition(mCurrentPosition + 1)
                if (itemView != null && mCurrentPosition + 1 < billAdapter.data.size) {
                    val left = billAdapter.data[mCurrentPosition + 1].created_at
                    if (!left.contains(mBind.tvMonth.textOf())) {
                        if (itemView.top <= headHeight) {
                            mBind.llMonth.y = -(headHeight - itemView.top).toFloat()
                        } else {
                            mBind.llMonth.y = 0f //此处记得需要归位
                        }
                    }
                }
                //更新悬浮框布局
                val position = manager.findFirstVisibleItemPosition()
                // After a refresh or a month with fewer rows, the first visible item may be no row
                // of the data (none, or the empty view); the header then keeps what it shows.
                if (mCurrentPosition != position && position in billAdapter.data.indices) {
                    // When the first visible row changes, the bar moves back into place and takes
                    // that row's month and total; empty values keep the previous text.
                    mCurrentPosition = position
                    mBind.llMonth.y = 0f //此处记得需要归位
                    val data = billAdapter.data[position]
                    if (data.time.isNotEmpty()) {
                        mBind.tvMonth.text = data.time
                        time = data.time
                    }
                    if (data.total_arrival.isNotEmpty()){
                        mBind.tvMoney.text = "收入 ¥${data.total_arrival}"
                        totalMoney = data.total_arrival
                    }

                }
            }
        })
        //下拉刷新
        mBind.smartRefresh.setRefreshAction {
            isRefresh = true
            page = 1
            loadData()
        }
        Handler().post { loadsir.showLoading() }
        loadData()
    }

    private val billAdapter: BillAdapter by lazy { BillAdapter() }
    override fun createObserver() {
        vm.withdrawalListBean.observe(this){
            isFirst = false
            parseState(it, { data ->
                Handler().postDelayed({ loadsir.showSuccess() }, 500)

                // On an empty first page the bar stays only when a month was picked, so the picker
                // is still reachable.
                if (page == 1 && data.data.isEmpty()) {
                    //列表为空：已选月份时保留月份栏，否则隐藏
                    if (isTime) mBind.llMonth.show()
                    else mBind.llMonth.hide()
                }else{
                    mBind.llMonth.show()
                }
                //长度不为0，设置时间
                if (page == 1 && data.data.isNotEmpty()) {
                    mBind.tvMonth.text = data.data[0].time
                    mBind.tvMoney.text = "收入 ¥${data.data[0].total_arrival}"
                }
                // Each record copies its group's time and totals, so the scroll listener can fill
                // the bar from any single row.
                var records = arrayListOf<RecordBean>()
                data.data.forEachIndexed { _, bill ->
                    bill.list.forEachIndexed { _, record ->
                        record.time = bill.time
                        record.total_arrival = bill.total_arrival
                        record.total_withdrawal = bill.total_withdrawal
                        records.add(record)
                    }
                }
                page = loadListData(billAdapter, records, page, type = 6, page_size = page_size)
            }, {
                // A first-page failure hides the bar and shows the error view, and retrying it
                // reloads; a later page only marks load-more as failed.
                if (page == 1) {
                    mBind.llMonth.hide()
                    loadsir.showError(it.errorMsg)
                } else billAdapter.loadMoreModule.loadMoreFail()
            })
        }
    }


    private fun loadData() {
        // The observer and the scroll listener rewrite tvMonth, so once a month is picked, later
        // requests filter by the month the bar shows at that time.
        if (isTime) vm.withdrawalList(page, page_size, mBind.tvMonth.textOf())
        else vm.withdrawalList(page, page_size)
    }
}
