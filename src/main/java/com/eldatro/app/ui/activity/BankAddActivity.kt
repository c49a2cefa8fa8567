/*
 * Screen for binding a new bank card. It asks BankVm for the bank list on start, and the user
 * picks a bank from that list in a picker. Submitting checks the bank, the holder name and the
 * card number before asking the view model to add the card. The chosen bank is stored only as an
 * index into banks. A successful add posts a reload event and closes the screen.
 */
package com.eldatro.app.ui.activity

import com.zenvono.common.ext.onClick
import com.zenvono.common.ext.textOf
import com.zenvono.common.ext.showToast
import com.eldatro.app.AppEvents
import com.eldatro.app.R
import com.eldatro.app.base.BaseActivity
import com.eldatro.app.data.bean.BankCateBean
import com.eldatro.app.data.vm.BankVm
import com.eldatro.app.databinding.ActivityBankAddBinding
import com.eldatro.app.ext.initTitleBar
import com.eldatro.app.ext.showBank

/** 添加银行卡: pick the bank, enter holder and card number, bind it. */
class BankAddActivity : BaseActivity<BankVm, ActivityBankAddBinding>() {

    private var banks = listOf<BankCateBean>()
    /**
     * -1 means no bank has been chosen yet, and submit refuses to proceed until pickBank sets a
     * real index.
     */
    private var bankIndex = -1

    override fun layoutId(): Int = R.layout.activity_bank_add

    override fun initView() {
        super.initView()
        titleBar.initTitleBar("添加银行卡")
        titleBar.setBackgroundResource(R.color.white)
        // The bank field is chosen from the picker, not typed.
        mBind.edBank.isFocusable = false
        mBind.edBank.onClick {
            // If the list hasn't arrived yet, a tap asks for it again instead of opening an empty
            // picker. The picker does not open on its own when the data comes back.
            if (banks.isEmpty()) {
                vm.bankCate()
            } else {
                pickBank()
            }
        }
        mBind.tvSure.onClick {
            // Checks run in order and stop at the first failure, so at most one toast appears per
            // tap.
            when {
                bankIndex < 0 -> showToast("请选择银行")
                mBind.edName.textOf().isBlank() -> showToast("请输入持卡人姓名")
                mBind.edCard.textOf().isBlank() -> showToast("请输入银行卡号")
                else -> vm.bankAdd(
                    banks[bankIndex].bank_name,
                    banks[bankIndex].bank_code,
                    mBind.edName.textOf().trim(),
                    mBind.edCard.textOf().trim()
                )
            }
        }
        vm.bankCate()
    }

    private fun pickBank() {
        // maxOf opens the picker on the first bank while nothing is chosen: a bankIndex of -1
        // becomes 0.
        showBank(banks.map { it.bank_name }.toMutableList(), maxOf(bankIndex, 0)) { position, name ->
            bankIndex = position
            mBind.edBank.setText(name)
        }
    }

    override fun createObserver() {
        vm.cateData.observe(this) {
            // Each new list replaces banks, and bankIndex is read against whichever list is
            // current.
            banks = it
        }
        vm.addData.observe(this) {
            if (it == true) {
                showToast("添加成功")
                // -1 makes the card list reload.
                AppEvents.bankDel.postValue(-1)
                finish()
            } else {
                showToast("添加失败")
            }
        }
    }
}
