/*
 * Binds SignRecord items to item_sign_record rows in a load-more list. Each row shows the meeting
 * title, its start date, and two slots for sign-in and sign-out. Each slot shows its time and a
 * success label when a time is present, or dashes when the string is empty.
 */
package com.eldatro.app.ui.adapter

import android.view.Gravity
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldatro.app.R
import com.eldatro.app.data.bean.SignRecord

class SignRecordAdapter : BaseQuickAdapter<SignRecord, BaseViewHolder>(R.layout.item_sign_record), LoadMoreModule {
    override fun convert(helper: BaseViewHolder, item: SignRecord) {
        helper.setText(R.id.tv_title, item.meeting.title)
            .setText(R.id.tv_time, if (item.meeting.start_time.length > 10) item.meeting.start_time.subSequence(0, 10) else item.meeting.start_time)
        if (item.sign_time.isNotEmpty()) {
            helper.setText(R.id.tv_start_time, item.sign_time)
                .setText(R.id.tv_start_scan, "签到")
                .setText(R.id.tv_start_sign, "签到成功")
        } else {
            helper.setText(R.id.tv_start_time, "-")
                .setText(R.id.tv_start_scan, "")
                .setText(R.id.tv_start_sign, "-")
        }
        val endSign = helper.getView<TextView>(R.id.tv_end_sign)
        val endTime = helper.getView<TextView>(R.id.tv_end_time)
        // Unlike the sign-in slot, the sign-out slot also changes gravity: right/left when filled,
        // centered when empty. Both branches set gravity, because recycled rows would otherwise
        // keep the last alignment.
        if (item.sign_out.isNotEmpty()) {
            helper.setText(R.id.tv_end_time, item.sign_out)
                .setText(R.id.tv_end_scan, "签到")
                .setText(R.id.tv_end_sign, "签到成功")
            endSign.gravity = Gravity.RIGHT
            endTime.gravity = Gravity.LEFT
        } else {
            helper.setText(R.id.tv_end_time, "-")
                .setText(R.id.tv_end_scan, "")
                .setText(R.id.tv_end_sign, "-")
            endSign.gravity = Gravity.CENTER
            endTime.gravity = Gravity.CENTER
        }
    }
}
