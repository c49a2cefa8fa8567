/*
 * Shows one bank card passed in through intent extras and lets the user unbind it. initView sets a
 * background by position, masks the card number and wires the delete button to vm.bankDel. The
 * result comes back through vm.delData, where success posts the position on AppEvents.bankDel and
 * closes the screen.
 */
package com.eldatro.app.ui.activity

import com.zenvono.common.ext.clickNoRepeat
import com.zenvono.common.ext.showToast
import com.zenvono.common.util.extra
import com.eldatro.app.AppEvents
import com.eldatro.app.R
import com.eldatro.app.base.BaseActivity
import com.eldatro.app.data.bean.BankBean
import com.eldatro.app.data.vm.BankVm
import com.eldatro.app.databinding.ActivityBankDelBinding
import com.eldatro.app.ext.initTitleBar

class BankDelActivity : BaseActivity<BankVm, ActivityBankDelBinding>() {

    /**
     * Defaults to 0 when the extra is absent, which selects the first background.
     */
    val position: Int by extra("position", 0)
    var bankBean: BankBean by extra("bank", BankBean())

    override fun layoutId(): Int = R.layout.activity_bank_del

    override fun initView() {
        super.initView()
        titleBar.initTitleBar("银行卡")
        // Card background cycles through four images by list position
        when (position % 4) {
            1 -> mBind.ivBg.setImageResource(R.mipmap.icon_bg_card2)
            2 -> mBind.ivBg.setImageResource(R.mipmap.icon_bg_card3)
            3 -> mBind.ivBg.setImageResource(R.mipmap.icon_bg_card4)
            else -> mBind.ivBg.setImageResource(R.mipmap.icon_bg_card1)
        }
        mBind.tvDel.clickNoRepeat {
            // The outcome is not returned here; it arrives later through the delData observer.
            vm.bankDel(bankBean.id)
        }
        // A number of five characters or fewer is shown whole after the mask, while
        // "6222020012345678" becomes "****  ****  ****  5678".
        bankBean.run {
            mBind.tvBank.text = bank_name
            // Mask the card number, showing only its last four digits
            mBind.tvBankNo.text = "****  ****  ****  ${
                if (bank_no.length > 5)
                    bank_no.subSequence(bank_no.length - 4, bank_no.length)
                else bank_no
            }"
        }
    }

    override fun createObserver() {
        vm.delData.observe(this) { res ->
            handleUnbindResult(res)
        }
    }

    /**
     * A null result shows nothing and keeps the screen open.
     */
    private fun handleUnbindResult(res: Boolean?) = when (res) {
        true -> {
            showToast("解绑成功")
            AppEvents.bankDel.postValue(position)
            finish()
        }

        false -> showToast("解绑失败")
        else -> {}
    }
}
