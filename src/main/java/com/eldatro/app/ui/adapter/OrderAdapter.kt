/*
 * Binds OrderBean items to item_order rows in a load-more list. Each row shows the order number,
 * project name and an amount whose label depends on the order type. The project image uses a
 * type-specific placeholder. A status label is colored by state, and the pay button stays visible
 * only while the order is unpaid.
 */
package com.eldatro.app.ui.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenvono.common.ext.hide
import com.zenvono.common.ext.setTextColorRes
import com.zenvono.common.ext.show
import com.eldatro.app.R
import com.eldatro.app.data.bean.OrderBean
import com.eldatro.app.ext.loadImage
import com.eldatro.app.util.FormatUtil

class OrderAdapter : BaseQuickAdapter<OrderBean, BaseViewHolder>(R.layout.item_order), LoadMoreModule {
    override fun convert(helper: BaseViewHolder, item: OrderBean) {
        helper.setText(R.id.tv_no, "订单号：${item.order_no}")
            .setText(R.id.tv_name, item.project.project_name)
        if (item.type == "meeting") {
            // Only "meeting" orders label the amount as an attendance fee; every other type labels
            // it as a prepayment. In both cases, money goes through FormatUtil.trimTrailingZeros
            // before display.
            helper.setText(R.id.tv_money, "参会费用 ￥${FormatUtil.trimTrailingZeros(item.money)}")
        } else {
            helper.setText(R.id.tv_money, "预付款 ￥${FormatUtil.trimTrailingZeros(item.money)}")
        }
        // The grey shape is the default placeholder. Only the "elementary" and "vip" types swap it
        // for their own order icons.
        var placeholder = R.drawable.shape_e9e9e9
        when (item.type) {
            "elementary" -> placeholder = R.mipmap.icon_vip_order1
            "vip" -> placeholder = R.mipmap.icon_vip_order2
        }
        helper.getView<ImageView>(R.id.iv_pro).loadImage(item.project.home_page, placeholder)
        val tvPay = helper.getView<TextView>(R.id.tv_pay)
        val tvType = helper.getView<TextView>(R.id.tv_type)
        // Status 0 means awaiting payment and shows the pay button, and 1 means completed. Any
        // other value, including negative or unknown codes, falls into the cancelled branch.
        when (item.status) {
            0 -> {
                tvType.text = "待付款"
                tvType.setTextColorRes(R.color.the_theme_color)
                tvPay.show()
            }
            1 -> {
                tvType.text = "已完成"
                tvType.setTextColorRes(R.color.c_333)
                tvPay.hide()
            }
            else -> {
                tvType.setTextColorRes(R.color.c_999)
                tvType.text = "已取消"
                tvPay.hide()
            }
        }
    }
}
