/*
 * Runs the checkout screen for one order. It shows the amount, counts down the time left to pay,
 * and lets the user pick WeChat Pay or Alipay. Tapping pay asks OrderVm to create the payment, and
 * orderPayData hands the result to the matching SDK. WeChat results arrive through
 * AppEvents.payment, and Alipay results come back through mHandler. Both success paths post
 * ORDER_ACTION_UPDATE, open the next screen based on type, and close this one.
 */
package com.eldatro.app.ui.activity

import android.annotation.SuppressLint
import android.os.CountDownTimer
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import com.alipay.sdk.app.PayTask
import com.zenvono.common.ext.log
import com.zenvono.common.ext.onClick
import com.zenvono.common.ext.showToast
import com.zenvono.common.util.ActivityMessenger
import com.zenvono.common.util.extra
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.eldatro.app.R
import com.eldatro.app.base.BaseActivity
import com.eldatro.app.data.bean.MeetingBean
import com.eldatro.app.data.bean.OrderBean
import com.eldatro.app.data.bean.PayInfo
import com.eldatro.app.data.bean.PayResult
import com.eldatro.app.data.vm.OrderVm
import com.eldatro.app.databinding.ActivityOrderPayBinding
import com.eldatro.app.AppEvents
import com.eldatro.app.ext.initTitleBar
import com.eldatro.app.util.FormatUtil

/** 订单支付
 */
class OrderPayActivity : BaseActivity<OrderVm, ActivityOrderPayBinding>() {

    /**
     * Read from the intent extras. The default has id 0, which the code treats as "no order": no
     * amount or timer is shown, and the pay button opens OrderActivity instead.
     */
    private val order:OrderBean by extra("order", OrderBean())

    /**
     * Remaining payment time in milliseconds. onTick writes it back every tick and onFinish sets
     * it to 0, so the pay click always checks the current value; any value of 0 or less counts as
     * timed out.
     */
    var hasTime:Long by extra("hasTime", 0L)

    val meetingBean:MeetingBean by extra("meetingBean", MeetingBean())

    /**
     * Selects the success destination: 3 opens SignSuccessActivity with meetingBean, and any other
     * value opens OrderViewActivity with the order.
     */
    var type:Int by extra("type",0)

    var payTime:CountDownTimer?=null

    /**
     * Passed to orderPay. initView sets it to "wechat" before any click, so the "alipay" default
     * never reaches the server.
     */
    var payType = "alipay"

    override fun layoutId(): Int = R.layout.activity_order_pay

    override fun initView() {
        super.initView()

        titleBar.run {
            initTitleBar("收银台")
            setBackgroundResource(R.color.white)
        }

        if (order.id != 0){

            mBind.moneyText.text = "¥${FormatUtil.trimTrailingZeros(order.money)}"

            // The timer starts only for a positive remaining time. Otherwise nothing updates
            // timeText and every pay tap shows the timeout toast.
            hasTime.takeIf {it>0}?.run {

                // Here this is hasTime, the starting length in milliseconds, and the timer ticks
                // once per 1000 ms.
                payTime = object : CountDownTimer(this,1000){
                    override fun onTick(millisUntilFinished: Long) {
                        hasTime = millisUntilFinished
                        //---天
                        var days: Long = millisUntilFinished / (1000 * 60 * 60 * 24)
                        //---小时
                        var hours: Long = (millisUntilFinished - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60)
                        //---分钟
                        var minutes: Long = ((millisUntilFinished - days * (1000 * 60 * 60 * 24)) - (hours * (1000 * 60 * 60))) / (1000 * 60)
                        //---秒
                        var seconds: Long = (millisUntilFinished / 1000 - days * 24 * 60 * 60 - (hours * 60 * 60) - minutes * 60)

                        // Hours (days counted in), minutes and seconds, two digits each. For
                        // example, 125000 ms shows "00:02:05".
                        mBind.timeText.text = "支付剩余时间：%02d:%02d:%02d".format(days * 24 + hours, minutes, seconds)
                    }

                    // Sets hasTime to 0 so later pay taps are refused, and posts an update so
                    // other screens that observe orderAction can refresh.
                    override fun onFinish() {
                        mBind.timeText.text = "剩余时间：00:00:00"
                        hasTime = 0L
                        AppEvents.orderAction.postValue("ORDER_ACTION_UPDATE")
                    }

                }
                payTime?.start()
            }
        }

        // WeChat Pay is selected by default. The click handlers below keep exactly one icon
        // selected and keep payType in step with it.
        mBind.wxPayIcon.isSelected = true
        payType = "wechat"

        mBind.aliPayIcon.onClick {
            it.isSelected = true
            payType = "alipay"
            mBind.wxPayIcon.isSelected = false

        }

        mBind.aliPayText.onClick {
            mBind.aliPayIcon.isSelected = true
            payType = "alipay"
            mBind.wxPayIcon.isSelected = false

        }

        mBind.wxPayIcon.onClick {
            it.isSelected = true
            payType = "wechat"
            mBind.aliPayIcon.isSelected = false
        }

        mBind.wxPayText.onClick {
            mBind.wxPayIcon.isSelected = true
            payType = "wechat"
            mBind.aliPayIcon.isSelected = false
        }

        // Only flips its own selected state. Nothing in this class reads that state.
        mBind.selectedIcon.onClick {
            it.isSelected = !it.isSelected
        }

        mBind.payText.onClick {

            // The order must exist and must not have expired before a payment is requested.
            if (order.id != 0){
                if (hasTime > 0) {
                    // The server receives the amount in whole cents, as a string. For example,
                    // money "0.29" becomes 29 (28.999... in floating point, rounded).
                    vm.orderPay(order.id,order.order_no,payType,FormatUtil.trimTrailingZeros(Math.round(order.money.toDouble() * 100).toString()),order.project.project_name)
                } else {
                    showToast("支付超时,订单已取消")
                }
            }else{
                ActivityMessenger.startActivity<OrderActivity>(this)
            }
        }

        mBind.xieyiText.onClick {
            ActivityMessenger.startActivity<WebviewActivity>(this, "type" to 4)
        }
    }


    override fun createObserver() {
        vm.orderPayData.observe(this,{

            if (it != null){

                // The channel is chosen from the icon's selected state, not from payType. The two
                // match because every handler sets them together.
                if (mBind.aliPayIcon.isSelected){
                    alipay(it.orderInfo)
                }else{
                    wxPay(it)
                }
            }
        })

        // errCode 0 means success, -1 failure and -2 cancel. Any other code is ignored, and the
        // screen stays open.
        AppEvents.payment.observe(this,{

            if (it != null){
                when(it.errCode){
                    0 -> {
                        showToast("支付成功")
                        AppEvents.orderAction.postValue("ORDER_ACTION_UPDATE")
                        if (type == 3){
                            goSign()
                        }else{
                            goOrder()
                        }
                        finish()
                    }
                    -1-> showToast("支付失败")
                    -2 -> showToast("取消支付")
                }
            }

        })
    }

    /** 微信支付
     * @param payInfo PayInfo
     */
    private fun wxPay(payInfo: PayInfo){
        // The app id is registered before sendReq. The other request fields are copied unchanged
        // from the server's PayInfo.
        val api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID")
        api.registerApp("YOUR_WECHAT_APP_ID")

        val req = PayReq()
        req.appId = payInfo.appid
        req.partnerId = payInfo.partnerid
        req.prepayId = payInfo.prepay_id
        // The WeChat Pay app SDK expects this fixed package value.
        req.packageValue = "Sign=WXPay"
        req.nonceStr = payInfo.noncestr
        req.timeStamp = payInfo.timestamp
        req.sign = "MD5"
        api.sendReq(req)

    }


    //-----支付宝支付------
    private val SDK_PAY_FLAG = 1

    /**
     * Created while the activity is constructed, so with no Looper argument it handles messages on
     * the main thread. That lets the toasts, navigation and finish() below touch the UI.
     */
    @SuppressLint("HandlerLeak")
    private val mHandler: Handler = object : Handler() {
        @SuppressWarnings("unchecked")
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                SDK_PAY_FLAG -> {
                    // payV2 returns its result as a string map. PayResult wraps it so resultStatus
                    // can be read.
                    val payResult = PayResult(msg.obj as Map<String, String?>)
                    payResult.toString().log()
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    val resultStatus = payResult.resultStatus

                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        showToast("支付成功")
                        AppEvents.orderAction.postValue("ORDER_ACTION_UPDATE")
                        if (type == 3){
                            goSign()
                        }else{
                            goOrder()
                        }
                        finish()
                    }else if(TextUtils.equals(resultStatus, "6001")){
                        showToast("取消支付")
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        showToast("支付失败")
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * 支付宝支付
     *
     * @param orderInfo
     */
    private fun alipay(orderInfo:String) {
        // payV2 blocks until the Alipay flow ends, so it runs on a new thread. The result is sent
        // to mHandler instead of being handled here off the main thread.
        Thread {
            val alipay = PayTask(this@OrderPayActivity)
            val result: Map<String, String?> = alipay.payV2(orderInfo, true)
            val msg = mHandler.obtainMessage()
            msg.what = SDK_PAY_FLAG
            msg.obj = result
            mHandler.sendMessage(msg)
        }.start()
    }

    private fun goSign(){
        ActivityMessenger.startActivity<SignSuccessActivity>(this, "meetingBean" to meetingBean)
    }

    private fun goOrder(){
        ActivityMessenger.startActivity<OrderViewActivity>(this, "order" to order)
    }

    /**
     * Stops the timer so onTick no longer writes into the views and onFinish cannot post an update
     * after the screen is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        payTime?.run {
            cancel()
            payTime = null
        }
    }
}
