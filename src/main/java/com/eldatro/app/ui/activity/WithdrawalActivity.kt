/*
 * Holds the withdrawal form state that the helper callback classes read and write: channel, card
 * index, bank list, openid and card number. The card list loads only on a bank tap with no list,
 * through vm.bankList, and BankListLoadedCallback handles it. Submitting checks amount and card,
 * works out the fee and shows a confirm dialog driven by SubmitWithdrawalAction. A WeChat
 * authorisation reply goes through loginVm.bindWx, and the openid returned triggers submission
 * again. vm.addData reports the final outcome.
 */
package com.eldatro.app.ui.activity

import android.content.Context
import androidx.lifecycle.ViewModelProvider
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.zenvono.common.ext.onClick
import com.zenvono.common.ext.parseState
import com.zenvono.common.ext.textOf
import com.zenvono.common.ext.showToast
import com.zenvono.common.util.ActivityMessenger
import com.zenvono.common.util.extra
import com.eldatro.app.AppEvents
import com.eldatro.app.R
import com.eldatro.app.base.BaseActivity
import com.eldatro.app.data.bean.BankBean
import com.eldatro.app.data.bean.WithdrawalBean
import com.eldatro.app.data.vm.LoginVm
import com.eldatro.app.data.vm.WithdrawalVm
import com.eldatro.app.databinding.ActivityWithdrawalBinding
import com.eldatro.app.ext.initClose
import com.eldatro.app.ext.showBankSel
import com.eldatro.app.ext.showWithdrawal
import com.eldatro.app.util.formatTwoDecimals

/**
 * 提现: withdraw the balance to a bank card, WeChat or Alipay. The channel picker, bank picker and
 * submit steps are the helper classes beside this one; WeChat first needs an authorised openid.
 */
class WithdrawalActivity : BaseActivity<WithdrawalVm, ActivityWithdrawalBinding>() {

    /** Available balance, as shown on the wallet. */
    val money: String by extra("money", "0")

    /** Withdrawal fee rate (decimal text, e.g. "0.006"). */
    val withdrawal: String by extra("withdrawal", "0")

    /**
     * Null or empty means the cards must be fetched on the next bank tap; bankDel resets it to
     * null.
     */
    var bankList: ArrayList<BankBean>? = null
    var bankIndex = 0
    /**
     * 0 is the bank-card channel, the one set at start and the only one that requires a card on
     * submit.
     */
    var withdrawalType = 0
    /**
     * Filled from wxBindData, just before the resubmission it triggers.
     */
    var openId = ""
    var bankCardNo = ""

    /**
     * Created on first use and used only for the WeChat binding.
     */
    private val loginVm by lazy { ViewModelProvider(this)[LoginVm::class.java] }

    override fun layoutId(): Int = R.layout.activity_withdrawal

    fun setBankNo(no: String) {
        bankCardNo = no
    }

    fun wxApi(ctx: Context): IWXAPI? =
        WXAPIFactory.createWXAPI(ctx, "YOUR_WECHAT_APP_ID").apply { registerApp("YOUR_WECHAT_APP_ID") }

    override fun initView() {
        super.initView()
        titleBar.initClose("提现", true, "提现记录", {
            ActivityMessenger.startActivity<RecordActivity>(this)
        })
        titleBar.setBackgroundResource(R.color.white)
        mBind.edMoney.hint = "可提现金额 ￥$money"
        // Bank card is the starting channel.
        WithdrawalTypeSelectedCallback(this)(WithdrawalBean("银行卡", true, R.mipmap.icon_tx_bank), 0)
        mBind.tvType.onClick {
            showWithdrawal(mBind.tvType, withdrawalType, WithdrawalTypeSelectedCallback(this))
        }
        mBind.tvBank.onClick {
            val banks = bankList
            if (banks.isNullOrEmpty()) {
                // Fetches page 1 with up to 50 cards instead of opening the picker.
                vm.bankList(1, 50)
            } else {
                showBankSel(mBind.tvBank, bankIndex, banks, BankSelectedCallback(this))
            }
        }
        mBind.tvSure.onClick {
            val amount = mBind.edMoney.textOf().toDoubleOrNull() ?: 0.0
            if (amount <= 0.0) {
                showToast("请输入提现金额")
                return@onClick
            }
            // Normalises an empty list to null, so the check below needs only the null case.
            if (bankList.isNullOrEmpty()) bankList = null
            if (withdrawalType == 0 && bankList == null) {
                showToast("请选择银行卡")
                return@onClick
            }
            // An unparsable rate means no fee. For example, 100 with rate "0.006" gives a fee of
            // 0.6 and 99.4 received, both shown to two decimals.
            val fee = amount * (withdrawal.toDoubleOrNull() ?: 0.0)
            showWithdrawal(
                SubmitWithdrawalAction(this),
                service = fee.formatTwoDecimals(),
                get = (amount - fee).formatTwoDecimals()
            )
        }
    }

    override fun createObserver() {
        vm.listBean.observe(this) {
            // Success and failure both go to BankListLoadedCallback.
            parseState(it, BankListLoadedCallback(this))
        }
        // A card added from the picker's add entry makes the next tap reload the cards.
        AppEvents.bankDel.observe(this) {
            bankList = null
        }
        vm.addData.observe(this) {
            if (it == true) {
                showToast("提交成功")
                ActivityMessenger.startActivity<RecordActivity>(this)
                finish()
            } else {
                showToast("提交失败")
            }
        }
        // WeChat authorisation answer: bind it to get the openid, then submit again.
        AppEvents.wxAuth.observe(this) {
            // errCode 0 is the WeChat SDK's success code; any other reply, such as a cancel, is
            // ignored.
            if (it is SendAuth.Resp && it.errCode == 0) {
                loginVm.bindWx(it.code)
            }
        }
        loginVm.wxBindData.observe(this) {
            openId = it.openid
            // Runs the same submit step again, now with openId set.
            SubmitWithdrawalAction(this)()
        }
    }
}
