/*
 * Applies a withdrawal type chosen from a list. It stores the index as withdrawalType, which
 * SubmitWithdrawalAction later reads to choose the channel, shows the type's name and icon in
 * tvType, and makes only that channel's input row visible.
 */
package com.eldatro.app.ui.activity

import com.zenvono.common.ext.hide
import com.zenvono.common.ext.setDrawableStart
import com.zenvono.common.ext.show
import com.eldatro.app.data.bean.WithdrawalBean

class WithdrawalTypeSelectedCallback(private val withdrawalActivity: WithdrawalActivity) :
    (WithdrawalBean, Int) -> Unit {
    override fun invoke(data: WithdrawalBean, index: Int) = onWithdrawalTypeSelected(data, index)

    fun onWithdrawalTypeSelected(data: WithdrawalBean, index: Int) {
        withdrawalActivity.apply {
            withdrawalType = index
            mBind.tvType.text = data.name
            mBind.tvType.setDrawableStart(data.res)
            // 0: bank, 1: wechat, 2: alipay
            when (withdrawalType) {
                0 -> {
                    mBind.llBank.show()
                    mBind.llAlipay.hide()
                    mBind.llWx.hide()
                }
                1 -> {
                    mBind.llBank.hide()
                    mBind.llAlipay.hide()
                    mBind.llWx.show()
                }
                2 -> {
                    mBind.llBank.hide()
                    mBind.llAlipay.show()
                    mBind.llWx.hide()
                }
            }
        }

    }
}
