/*
 * Binds withdrawal records to list rows. Each row shows a destination text chosen by type, the
 * amount received after the fee, part of created_at, and a status label with its color. Rows are
 * grouped by their time field. A row shows a month header when it is the first row or when its
 * time differs from the previous row's time. When it continues the previous row's month, the
 * divider line shows instead.
 */
package com.eldatro.app.ui.adapter

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenvono.common.ext.hide
import com.zenvono.common.ext.setTextColorRes
import com.zenvono.common.ext.show
import com.eldatro.app.R
import com.eldatro.app.data.bean.RecordBean
import com.eldatro.app.util.formatTwoDecimals
import com.eldatro.app.util.parseDouble
import com.eldatro.app.util.trimTrailingZeros

class BillAdapter : BaseQuickAdapter<RecordBean, BaseViewHolder>(R.layout.item_record), LoadMoreModule {

    override fun convert(helper: BaseViewHolder, item: RecordBean) {
        // Bank names over six characters are cut to the first five plus "...". bank_no shows only
        // its last four digits (all of a shorter one). Unknown types give an empty description.
        val type = when (item.type) {
            "alipay" -> "提现到 支付宝(${item.data.account})"
            "wechat" -> "提现到 微信(${item.data.name})"
            "bank" -> "提现到 ${if (item.data.bank_name.length > 6) "${item.data.bank_name.subSequence(0, 5)}..." else item.data.bank_name}(${item.data.bank_no.takeLast(4)})"
            else -> ""
        }

        helper.setText(R.id.tv_month, item.time)
            .setText(
                R.id.tv_get_money,
                (item.money.parseDouble() - item.poundage.parseDouble()).formatTwoDecimals()
                    .toString().trimTrailingZeros()
            )
            .setText(R.id.tv_time, item.created_at.subSequence(5, 16))
            .setText(R.id.tv_desc, type)

        val tvType = helper.getView<TextView>(R.id.tv_type)

        // Statuses 0 and 1 use the theme color, 7 to 9 use c_f95555, and 2 uses c_999; any other
        // value also uses c_999 and is labelled as a successful withdrawal.
        when (item.status) {
            0 -> tvType.run {
                text = "审核中"
                setTextColorRes(R.color.the_theme_color)
            }
            1 -> tvType.run {
                text = "转账中"
                setTextColorRes(R.color.the_theme_color)
            }
            2 -> tvType.run {
                text = "已到帐"
                setTextColorRes(R.color.c_999)
            }
            7 -> tvType.run {
                text = "审核被拒"
                setTextColorRes(R.color.c_f95555)
            }
            8 -> tvType.run {
                text = "转账失败"
                setTextColorRes(R.color.c_f95555)
            }
            9 -> tvType.run {
                text = "到账失败"
                setTextColorRes(R.color.c_f95555)
            }
            else -> tvType.run {
                text = "提现成功"
                setTextColorRes(R.color.c_999)
            }
        }

        // absoluteAdapterPosition indexes data directly here, so the previous record is at
        // position minus one.
        if (helper.absoluteAdapterPosition == 0) {
            helper.getView<View>(R.id.v_line).hide()
            helper.getView<View>(R.id.ll_month).show()
        } else {
            val lastData = data[helper.absoluteAdapterPosition - 1]
            helper.getView<LinearLayout>(R.id.ll_month).visibility =
                if (lastData.time == item.time) View.GONE else View.VISIBLE
            // The header and the line always have opposite visibility: a new month shows the
            // header and hides the line, and the same month hides the header and shows the line.
            helper.getView<View>(R.id.v_line).visibility =
                if (lastData.time != item.time) View.GONE else View.VISIBLE
        }
    }
}
