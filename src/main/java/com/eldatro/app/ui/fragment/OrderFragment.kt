/*
 * Shows one page at a time of orders for the status passed in through arguments, in a list that
 * supports pull-to-refresh and load-more. Pull-to-refresh, load-more, retry and an order-update
 * event each call lazyLoadData, which asks OrderVm for the current page. The observer on
 * orderListData turns the answer into list content, an error view or a failed load-more footer.
 * The page field is shared by all these paths, and after each successful response it holds
 * whatever loadListData returns.
 */
package com.eldatro.app.ui.fragment

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.zenvono.common.ext.parseState
import com.zenvono.common.util.withExtras
import com.zenvono.common.util.fragmentExtra
import com.eldatro.app.AppEvents
import com.eldatro.app.R
import com.eldatro.app.base.BaseFragment
import com.eldatro.app.data.bean.OrderBean
import com.eldatro.app.data.vm.OrderVm
import com.eldatro.app.databinding.FragmentProItemBinding
import com.eldatro.app.ext.initRecycler
import com.eldatro.app.ext.loadListData
import com.eldatro.app.ext.loadServiceInit
import com.eldatro.app.ext.setNbOnItemChildClickListener
import com.eldatro.app.ext.setNbOnItemClickListener
import com.eldatro.app.ext.setRefreshAction
import com.eldatro.app.ext.showError
import com.eldatro.app.ext.showLoading
import com.eldatro.app.ui.activity.OrderPayActivity
import com.eldatro.app.ui.activity.OrderViewActivity
import com.eldatro.app.ui.adapter.OrderAdapter
import com.eldatro.app.util.FormatUtil

/**
 * 订单列表-Fragment
 */
class OrderFragment : BaseFragment<OrderVm, FragmentProItemBinding>() {

    companion object {
        /**
         * Stores status under the same "status" key that the status property reads back, falling
         * back to an empty string.
         */
        fun newInstance(status: String): OrderFragment {
            val args = Bundle()
            args.putString("status", status)
            val fragment = OrderFragment()
            fragment.arguments = args
            return fragment
        }
    }

    val status: String by fragmentExtra("status", "")
    var page = 1
    var page_size = 10

    var isFirst = false
    private val orderAdapter: OrderAdapter by lazy { OrderAdapter() }

    //第一次请求接口时显示LoadingView
    var isRefresh = true

    override fun layoutId(): Int = R.layout.fragment_pro_item

    override fun initView() {
        // Retry shows the loading view itself because isRefresh is already false by then, and
        // reloads whatever page is current.
        loadsir = loadServiceInit(mBind.smartRefresh) {
            //点击重试时触发的操作
            loadsir.showLoading()
            lazyLoadData()
        }

        mBind.recyList.initRecycler(LinearLayoutManager(activity), orderAdapter)
        orderAdapter.setNbOnItemClickListener { adapter, view, position ->
            val bean = adapter.data[position] as OrderBean
            startActivity(Intent(context, OrderViewActivity::class.java).withExtras(
                "order" to bean
            ))
        }
        orderAdapter.loadMoreModule.setOnLoadMoreListener {
            lazyLoadData()
        }

        //给adapter添加子类点击事件
        orderAdapter.addChildClickViewIds(R.id.tv_pay)
        orderAdapter.setNbOnItemChildClickListener { a, v, p ->
            val bean = a.data[p] as OrderBean
            when (v.id) {
                R.id.tv_pay -> {
                    // Milliseconds left in a 30-minute window that starts at created_at, for
                    // example 1,800,000 - 600,000 = 1,200,000 for an order created ten minutes
                    // ago; this goes negative once more than 30 minutes have passed.
                    val t = (1000 * 60 * 30) - (System.currentTimeMillis() - FormatUtil.parseDateTime(bean.created_at))
                    startActivity(Intent(context, OrderPayActivity::class.java).withExtras(
                        "order" to bean,
                        "hasTime" to t
                    ))
                }
            }
        }

        //刷新
        mBind.smartRefresh.setRefreshAction {
            isFirst = true
            // Resetting to the first page makes the reload start the list over instead of
            // requesting the next page.
            page = 1
            lazyLoadData()
        }
    }

    override fun lazyLoadData() {
        // Only the first request shows the full loading view; refreshes and load-more requests
        // skip it.
        if (isRefresh) {
            isRefresh = false
            loadsir.showLoading()
        }
        vm.orderList(page, page_size, status)
    }

    override fun createObserver() {
        vm.orderListData.observe(this) { result ->
            isFirst = false
            isRefresh = false
            parseState(result, {
                // Delays the switch to the content view by 500 ms after a successful response.
                handler.postDelayed({
                    loadsir.showSuccess()
                }, 500)
                //请求成功
                page = loadListData(orderAdapter, it.data, page, {
                    AppEvents.orderAction.postValue("ORDER_ACTION_GO")
                    activity?.finish()
                })
            }, {
                //请求失败
                if (page == 1) {
                    loadsir.showError(it.errorMsg)
                } else {
                    orderAdapter.loadMoreModule.loadMoreFail()
                }
            })
        }
        AppEvents.orderAction.observe(this) {
            if (it == "ORDER_ACTION_UPDATE") {
                // Another screen can post this event to make this list reload from its first page.
                page = 1
                lazyLoadData()
            }
        }
    }
}
