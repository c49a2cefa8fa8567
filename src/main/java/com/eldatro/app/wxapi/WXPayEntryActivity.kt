package com.eldatro.app.wxapi

import android.app.Activity
import android.os.Bundle
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.eldatro.app.AppEvents
import com.eldatro.app.event.WxPayEvent

/**
 * WeChat Pay answers here (the SDK finds it by name in <package>.wxapi). The result code goes to
 * AppEvents.payment as a WxPayEvent: 0 paid, -1 failed, -2 cancelled.
 */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {
    private val api by lazy { WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID") }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api.handleIntent(intent, this)
        finish()
    }

    override fun onReq(req: BaseReq) {}

    override fun onResp(resp: BaseResp) {
        if (resp is PayResp) AppEvents.payment.postValue(WxPayEvent(resp.errCode))
    }
}
