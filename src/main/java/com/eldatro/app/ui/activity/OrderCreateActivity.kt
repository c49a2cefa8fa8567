/*
 * Shows what is being paid for and how much, then on tapping pay asks OrderVm to create the order.
 * The item shown and the request arguments are both chosen by type. The amount comes from money()
 * for both the label and the request, so the two cannot differ. When the created order arrives on
 * orderCreateData, OrderPayActivity opens with that order and this screen closes.
 */
package com.eldatro.app.ui.activity

import com.zenvono.common.ext.onClick
import com.zenvono.common.util.ActivityMessenger
import com.zenvono.common.util.extra
import com.eldatro.app.R
import com.eldatro.app.base.BaseActivity
import com.eldatro.app.data.bean.MeetingBean
import com.eldatro.app.data.bean.ProDetailBean
import com.eldatro.app.data.vm.OrderVm
import com.eldatro.app.databinding.ActivityOrderCreateBinding
import com.eldatro.app.ext.initTitleBar
import com.eldatro.app.ext.loadImage
import com.eldatro.app.util.FormatUtil

/**
 * 确认订单: what is being bought and its price; submitting creates the order and opens the cashier.
 * type 1 = project prepayment (proBean), 2 = VIP (vip, money), 3 = meeting fee (meetingBean).
 */
class OrderCreateActivity : BaseActivity<OrderVm, ActivityOrderCreateBinding>() {

    /**
     * Defaults apply when an extra is missing: type 1 means a project, and any type other than 2
     * or 3 takes the project branch everywhere.
     */
    val type: Int by extra("type", 1)
    val proBean: ProDetailBean by extra("proBean", ProDetailBean())
    val meetingBean: MeetingBean by extra("meetingBean", MeetingBean())
    /**
     * Only 2 selects the 尊享 image and name; every other value shows 初级.
     */
    val vip: Int by extra("vip", 1)
    /**
     * Read only for type 2; the other types take their amount from the bean.
     */
    val vipMoney: String by extra("money", "0")

    override fun layoutId(): Int = R.layout.activity_order_create

    override fun initView() {
        super.initView()
        titleBar.initTitleBar("确认订单")
        titleBar.setBackgroundResource(R.color.white)
        when (type) {
            2 -> {
                mBind.ivPro.setImageResource(if (vip == 2) R.mipmap.icon_vip_order2 else R.mipmap.icon_vip_order1)
                mBind.tvName.text = if (vip == 2) "尊享会员" else "初级会员"
            }
            3 -> {
                mBind.ivPro.loadImage(meetingBean.home_page)
                mBind.tvName.text = meetingBean.title
            }
            else -> {
                mBind.ivPro.loadImage(proBean.home_page)
                mBind.tvName.text = proBean.project_name
            }
        }
        // Type 3 labels the amount as a meeting fee, while types 1 and 2 both label it 预付款.
        mBind.tvMoney.text = "${if (type == 3) "参会费用" else "预付款"} ￥${FormatUtil.trimTrailingZeros(money())}"
        mBind.tvPay.onClick {
            when (type) {
                // Each branch passes exactly one of vip, meeting_id or project_id, matching the
                // type, together with the same amount that is shown.
                2 -> vm.orderCreate(money(), vip = vip.toString())
                3 -> vm.orderCreate(money(), meeting_id = meetingBean.id.toString())
                else -> vm.orderCreate(money(), project_id = proBean.id.toString())
            }
        }
    }

    /**
     * The amount stays a string and goes unparsed to the request; for example, a meeting with fee
     * "50" sends "50".
     */
    private fun money(): String = when (type) {
        2 -> vipMoney
        3 -> meetingBean.fee
        else -> proBean.prepay
    }

    override fun createObserver() {
        vm.orderCreateData.observe(this) {
            // The cashier gets the same 30-minute payment window as the order list.
            ActivityMessenger.startActivity<OrderPayActivity>(
                this,
                "order" to it,
                "hasTime" to 1000L * 60 * 30,
                "type" to type,
                "meetingBean" to meetingBean
            )
            // Closing here means back from the cashier skips this screen instead of offering to
            // create a second order.
            finish()
        }
    }
}
