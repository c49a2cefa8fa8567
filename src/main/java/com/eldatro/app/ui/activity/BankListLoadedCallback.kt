/*
 * Stores the loaded bank list on the withdrawal activity, marks the first bank as selected, and
 * opens the bank picker anchored to tvBank. The picker's callback writes the returned list and
 * position back and shows the chosen bank's name.
 */
package com.eldatro.app.ui.activity

import com.zenvono.common.ext.hideKeyboard
import com.eldatro.app.data.bean.BankListBean
import com.eldatro.app.ext.showBankSel

class BankListLoadedCallback(private val withdrawalActivity: WithdrawalActivity)
    : (BankListBean) -> Unit {
    override fun invoke(data: BankListBean) = onBankListLoaded(data)

    fun onBankListLoaded(data: BankListBean) {
        // When the bean carries no list, the null check below skips everything, including hiding
        // the keyboard and showing the picker.
        withdrawalActivity.bankList = data.data
        withdrawalActivity.bankList?.let { list ->
            withdrawalActivity.apply {
                // On an empty list, bankIndex keeps whatever value it had before; otherwise it is
                // reset to the first bank, which is also flagged as selected.
                if (list.size > 0) {
                    bankIndex = 0
                    list[0].isSelect = true
                }
                hideKeyboard()
                showBankSel(
                    mBind.tvBank,
                    bankIndex,
                    list
                ) { newList, position ->
                    bankList = newList
                    bankIndex = position
                    mBind.tvBank.text = newList[position].name
                }
            }
        }
    }
}
