/*
 * Submits the withdrawal form of WithdrawalActivity. It first passes the selected bank's number to
 * setBankNo. Then, if WeChat is chosen and no openId exists yet, it starts WeChat authorization;
 * otherwise it sends the amount, channel name, card number, Alipay and WeChat fields, and openId
 * to vm.withdrawal.
 */
package com.eldatro.app.ui.activity

import com.zenvono.common.ext.showToast
import com.zenvono.common.ext.textOf
import com.tencent.mm.opensdk.modelmsg.SendAuth

class SubmitWithdrawalAction(private val activity: WithdrawalActivity) : () -> Unit {
    override fun invoke() = submitWithdrawal()

    fun submitWithdrawal() {
        activity.apply {
            // This runs for every withdrawal type whenever a list is loaded, and it needs
            // bankIndex to fall within that list.
            bankList?.let { setBankNo(it[bankIndex].bank_no) }

            // WeChat withdrawal needs an authorized openId first
            if (withdrawalType == 1 && openId.isEmpty()) {
                val wxApi = wxApi(this)
                if (wxApi != null && wxApi.isWXAppInstalled) {
                    val req: SendAuth.Req = SendAuth.Req().apply {
                        scope = "snsapi_userinfo,snsapi_friend,snsapi_message,snsapi_contact"
                        state = "wechat_login"
                    }
                    wxApi(this)?.sendReq(req)
                } else {
                    showToast("请安装微信")
                }
            } else {
                // Type 0 maps to "bank", 1 to "wechat" and any other value to "alipay". Type 1
                // only reaches here once openId is non-empty.
                vm.withdrawal(
                    mBind.edMoney.textOf(),
                    if (withdrawalType == 0) "bank" else if (withdrawalType == 1) "wechat" else "alipay",
                    bankCardNo,
                    mBind.edAlipay.textOf(),
                    mBind.edWx.textOf(),
                    openId
                )
            }
        }
    }
}
