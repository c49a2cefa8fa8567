/*
 * Loads one order by id through OrderVm, fills the screen from the result, and for an unpaid order
 * runs a countdown whose remaining milliseconds decide whether the pay button opens the payment
 * screen. The id comes from the "order" extra. initView requests the order, and the orderData
 * observer in createObserver passes the result to setDetail. When the countdown finishes it posts
 * "ORDER_ACTION_UPDATE" on AppEvents.orderAction, and the observer for that event switches the
 * screen to the cancelled state. hasTime is shared by the timer ticks, the pay click and that
 * observer.
 */
package com.eldatro.app.ui.activity

import android.os.CountDownTimer
import android.os.Handler
import com.zenvono.common.ext.clickNoRepeat
import com.zenvono.common.ext.hide
import com.zenvono.common.ext.parseState
import com.zenvono.common.ext.setTextColorRes
import com.zenvono.common.ext.showToast
import com.zenvono.common.ext.show
import com.zenvono.common.util.ActivityMessenger
import com.zenvono.common.util.extra
import com.eldatro.app.AppEvents
import com.eldatro.app.R
import com.eldatro.app.base.BaseActivity
import com.eldatro.app.data.bean.OrderBean
import com.eldatro.app.data.vm.OrderVm
import com.eldatro.app.databinding.ActivityOrderViewBinding
import com.eldatro.app.ext.initTitleBar
import com.eldatro.app.ext.loadImage
import com.eldatro.app.ext.loadServiceInit
import com.eldatro.app.ext.showError
import com.eldatro.app.ext.showLoading
import com.eldatro.app.util.FormatUtil

class OrderViewActivity : BaseActivity<OrderVm, ActivityOrderViewBinding>() {

    /**
     * The order passed in by the caller, falling back to a new OrderBean if the extra is absent;
     * both load paths below run only when its id is not 0.
     */
    val order: OrderBean by extra(
        "order", OrderBean()
    )

    /**
     * Kept in a field so onDestroy can cancel it.
     */
    var payTime: CountDownTimer? = null
    /**
     * Milliseconds left to pay, refreshed on every tick; it is 0 before the first tick and after
     * cancellation, so the pay click shows the timeout toast instead.
     */
    var hasTime: Long = 0
    override fun initView() {
        super.initView()
        // Retry callback for the load page: shows loading again and repeats the same request.
        loadsir = loadServiceInit(mBind.rlAll) {
            loadsir.showLoading()
            if (order.id != 0) {
                vm.orderView(order.id)
            }
        }
        titleBar.initTitleBar("订单详情")

        if (order.id != 0) {
            Handler().post {
                loadsir.showLoading()
            }
            vm.orderView(order.id)
        }
        mBind.btnPay.clickNoRepeat {
            if (hasTime > 0) {
                // Forwards both the order and the remaining milliseconds to the payment screen.
                ActivityMessenger.startActivity<OrderPayActivity>(this,
                    "order" to order,
                    "hasTime" to hasTime
                )
            } else {
                showToast("支付超时,订单已取消")
            }
        }
    }

    override fun createObserver() {
        AppEvents.orderAction.observe(this) {
            // Also fired by this screen's own onFinish; it zeroes the countdown, marks the button
            // selected and disables it.
            if (it == "ORDER_ACTION_UPDATE") {
                mBind.tvCountdown.text = "剩余时间：00:00:00"
                hasTime = 0
                mBind.btnPay.isSelected = true
                mBind.btnPay.isEnabled = false
                mBind.tvType.setTextColorRes(R.color.c_999)
                mBind.tvType.text = "已取消"
            }
        }
        // On success the view is filled before loading is hidden; on failure the error message is
        // shown on the load page.
        vm.orderData.observe(this) { resultState ->
            parseState(
                resultState,
                { order ->
                    setDetail(order)
                    loadsir.showSuccess()
                },
                {
                    loadsir.showError(it.errorMsg)
                }
            )
        }
    }

    private fun setDetail(order: OrderBean) {
        // Order type picks the placeholder or fallback image for the project picture.
        val drawableRes = when (order.type) {
            "elementary" -> R.mipmap.icon_vip_order1
            "vip" -> R.mipmap.icon_vip_order2
            else -> R.drawable.shape_e9e9e9
        }
        mBind.ivPro.loadImage(
            order.project.home_page,
            drawableRes
        )
        mBind.tvPrice.text = "预付款 ￥${FormatUtil.trimTrailingZeros(order.money)}"
        // Only vip/elementary and meeting replace the description texts, and meeting also
        // overwrites the price label set above; other types keep the layout's texts.
        if (order.type == "vip" || order.type == "elementary") {
            mBind.tvDesc1.text = "1. 线上支付成功后，会员立即生效"
            mBind.tvDesc2.text = "2. 查看会员权益请前往 我的-我的权益"
            mBind.tvDesc3.text = "3. 查看订单进度请前往 我的-我的订单"
        } else if (order.type == "meeting") {
            mBind.tvPrice.text = "参会费用 ￥${FormatUtil.trimTrailingZeros(order.money)}"
            mBind.tvDescTitle.text = "参会说明"
            mBind.tvDesc1.text = "费用为单次入场费用，您也可以升级为会员，会员不需要入场费用并能享受会员权益。"
            mBind.tvDesc2.text = "详情请查看：我的-会员权益"
            mBind.tvDesc3.hide()
        }
        mBind.tvProjectName.text = order.project.project_name
        mBind.tvPayMoney.text = "待支付：￥${FormatUtil.trimTrailingZeros(order.money)}"
        mBind.tvOrderNo.text = "订单号：${order.order_no}"
        mBind.tvCreateTime.text = "下单时间：${order.created_at}"
        // Status 1 shows as paid, 0 as awaiting payment, and any other value as cancelled.
        when (order.status) {
            1 -> {
                mBind.tvType.text = "已完成"
                mBind.tvType.setTextColorRes(R.color.c_333)
                mBind.tvPayTime.show()
                mBind.tvPayTime.text = "支付时间：${order.pay_at}"
                mBind.llPay.hide()
            }
            0 -> {
                mBind.tvType.text = "待付款"
                mBind.tvType.setTextColorRes(R.color.the_theme_color)
                mBind.tvPayTime.hide()
                mBind.llPay.show()
                // 创建倒计时
                val countDownTime = order.count_down.toLong() * 1000
                payTime = object : CountDownTimer(countDownTime, 1000) {
                    // 每隔 1000 毫秒回调一次
                    override fun onTick(millisUntilFinished: Long) {
                        hasTime = millisUntilFinished
                        // 转换剩余时间
                        var leftTime = millisUntilFinished
                        // Example: 93784000 ms gives day 1, leaving 7384000, then hour 2, leaving
                        // 184000, then minute 3, leaving 4000, then second 4, shown as 26:03:04.
                        val day = leftTime / (24 * 3600 * 1000)
                        leftTime -= day * (24 * 3600 * 1000)
                        val hour = leftTime / (3600 * 1000)
                        leftTime -= hour * (3600 * 1000)
                        val minute = leftTime / (60 * 1000)
                        leftTime -= minute * (60 * 1000)
                        val second = leftTime / 1000
                        // Hours (days counted in), minutes and seconds, two digits each: 01:02:05.
                        mBind.tvCountdown.text = "支付剩余时间：%02d:%02d:%02d".format(day * 24 + hour, minute, second)
                    }
                    // 计时完成触发
                    override fun onFinish() {
                        // Goes through the orderAction observer in createObserver, which puts the
                        // screen into the cancelled state.
                        AppEvents.orderAction.postValue("ORDER_ACTION_UPDATE")
                    }
                }.apply { start() }
            }
            else -> {
                mBind.tvType.setTextColorRes(R.color.c_999)
                mBind.tvType.text = "已取消"
                mBind.tvPayTime.hide()
                mBind.llPay.hide()
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops further ticks from writing to the views after the activity is
        // destroyed.
        payTime?.apply {
            cancel()
            payTime = null
        }
    }

    override fun layoutId(): Int = R.layout.activity_order_view
}
