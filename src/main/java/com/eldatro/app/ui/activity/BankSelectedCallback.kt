/*
 * Records a bank picked in the picker: keeps the returned list and index on the activity and shows
 * that bank's name.
 */
package com.eldatro.app.ui.activity

import com.eldatro.app.data.bean.BankBean

class BankSelectedCallback(private val withdrawalActivity: WithdrawalActivity) :
    (ArrayList<BankBean>, Int) -> Unit {
    override fun invoke(banks: ArrayList<BankBean>, index: Int) = onBankSelected(banks, index)

    fun onBankSelected(banks: ArrayList<BankBean>, index: Int) {
        withdrawalActivity.apply {
            bankList = banks
            bankIndex = index
            // index must lie within banks, or this lookup throws.
            mBind.tvBank.text = banks[index].name
        }

    }
}
