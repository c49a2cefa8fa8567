/*
 * Shows the details of one withdrawal record, fetched through WithdrawalVm by the id passed in the
 * intent. initView sets up the loading wrapper and starts the request, and the retry callback
 * reruns it. createObserver takes the result from vm.detailBean: on success it fills the bound
 * views, and on error it shows the error page with the returned message.
 */
package com.eldatro.app.ui.activity

import android.os.Handler
import com.zenvono.common.ext.hide
import com.zenvono.common.ext.parseState
import com.zenvono.common.ext.setTextColorRes
import com.zenvono.common.ext.show
import com.zenvono.common.util.extra
import com.eldatro.app.R
import com.eldatro.app.base.BaseActivity
import com.eldatro.app.data.vm.WithdrawalVm
import com.eldatro.app.databinding.ActivityRecordViewBinding
import com.eldatro.app.ext.initTitleBar
import com.eldatro.app.ext.loadServiceInit
import com.eldatro.app.ext.showError
import com.eldatro.app.ext.showLoading
import com.eldatro.app.util.FormatUtil

//记录详情
class RecordViewActivity : BaseActivity<WithdrawalVm, ActivityRecordViewBinding>() {
    /**
     * Read from the intent extra "id"; it falls back to "0" when the extra is absent.
     */
    val id by extra("id", "0")

    override fun initView() {
        super.initView()
        titleBar.initTitleBar("")
        titleBar.setBackgroundColor(resources.getColor(R.color.white))


        // The retry action shows the loading state again and repeats the same request with the
        // same id.
        loadsir = loadServiceInit(mBind.rlAll) {
            //点击重试时触发的操作
            loadsir.showLoading()
            loadData()
        }

        // The loading state is posted to the main thread, so it runs after initView returns, while
        // the request starts right away.
        Handler().post {
            loadsir.showLoading()
        }
        loadData()
    }

    private fun loadData() {
        // There is no return value; the outcome comes back through vm.detailBean, which
        // createObserver watches.
        vm.withdrawalDetail(id)
    }

    override fun createObserver() {
        vm.detailBean.observe(this) {
            parseState(
                it,
                onSuccess = {
                    Handler().postDelayed({
                        // The success page appears half a second after the fields below are
                        // filled.
                        loadsir.showSuccess()
                    }, 500)
                    val money=FormatUtil.formatTwoDecimals(FormatUtil.parseDouble(it.money)-FormatUtil.parseDouble(it.poundage))
                    val getMoney=FormatUtil.trimTrailingZeros(money.toString())
                    mBind.apply {
                        // Net amount is money minus poundage, both parsed from strings. For
                        // example, 100 minus 2 gives 98.
                        tvGetMoney.text=getMoney
                        tvGet.text="￥$getMoney"
                        tvTotal.text="￥${FormatUtil.trimTrailingZeros(it.money)}"
                        tvService.text="￥${FormatUtil.trimTrailingZeros(it.poundage)}"
                        tvCreate.text=it.created_at
                        tvNo.text=it.serial_no
                        // The type is rewritten on the bean itself into a readable label. For a
                        // bank, bank_no "6222021234" (length 10) shows as "1234", but a number of
                        // 5 or fewer characters is shown whole.
                        when(it.type){
                            "wechat"->it.type="微信(${it.data.name})"
                            "alipay"->it.type="支付宝(${it.data.account})"
                            "bank"->it.type="${it.data.bank_name}(${if (it.data.bank_no.length>5) it.data.bank_no.subSequence(it.data.bank_no.length-4, it.data.bank_no.length) else it.data.bank_no})"
                        }
                        tvType.text=it.type
                        tvAccount.text=it.type
                        // Statuses 0, 1 and any unknown value show llExam in the main colour.
                        // Statuses 2, 7, 8 and 9 put updated_at in tvExam and hide llExam.
                        when(it.status){
                            //            0-审核中 1-转账中 2-已到帐 7-审核被拒 8-转账失败 9-到账失败
                            0->{
                                tvGetType.text="审核中"
                                llExam.show()
                                tvGetType.setTextColorRes(R.color.main_color)
                            }
                            1->{
                                tvGetType.text="转账中"
                                llExam.show()
                                tvGetType.setTextColorRes(R.color.main_color)
                            }
                            2->{
                                tvGetType.text="已到帐"
                                // Status 2 sets no text colour, so tvGetType keeps the colour it
                                // already had.
                                tvExam.text=it.updated_at
                                llExam.hide()
                            }
                            7->{
                                tvGetType.text="审核被拒"
                                tvExam.text=it.updated_at
                                llExam.hide()
                                // Statuses 7, 8 and 9 are the failure cases and use the red
                                // colour.
                                tvGetType.setTextColorRes(R.color.c_f95555)
                            }
                            8->{
                                tvGetType.text="转账失败"
                                tvExam.text=it.updated_at
                                llExam.hide()
                                tvGetType.setTextColorRes(R.color.c_f95555)
                            }
                            9->{
                                tvGetType.text="到账失败"
                                tvExam.text=it.updated_at
                                llExam.hide()
                                tvGetType.setTextColorRes(R.color.c_f95555)
                            }
                            else->{
                                tvGetType.text="审核中"
                                llExam.show()
                                tvGetType.setTextColorRes(R.color.main_color)
                            }
                        }
                    }
                },
                onError = {
                    loadsir.showError(it.errorMsg)
                }
            )
        }
    }

    override fun layoutId(): Int {
        return R.layout.activity_record_view
    }
}
