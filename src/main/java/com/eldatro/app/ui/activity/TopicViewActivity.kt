/*
 * Loads one meeting by the id extra, shows it, and keeps it in meetingBean for the join button.
 * The button's action depends, in order, on is_join, the parsed fee and the stored user's vip
 * level. A direct join answers on joinData. On success it opens the check-in screen and reloads
 * the detail, so the button text turns into 查看签到码.
 */
package com.eldatro.app.ui.activity

import androidx.core.text.HtmlCompat
import com.zenvono.common.ext.onClick
import com.zenvono.common.ext.parseState
import com.zenvono.common.ext.showToast
import com.zenvono.common.util.ActivityMessenger
import com.zenvono.common.util.extra
import com.eldatro.app.R
import com.eldatro.app.base.BaseActivity
import com.eldatro.app.data.bean.MeetingBean
import com.eldatro.app.data.vm.MeetingVm
import com.eldatro.app.databinding.ActivityTopicViewBinding
import com.eldatro.app.ext.initTitleBar
import com.eldatro.app.ext.loadImage
import com.eldatro.app.ext.loadServiceInit
import com.eldatro.app.ext.showError
import com.eldatro.app.ext.showLoading
import com.eldatro.app.util.FormatUtil
import com.eldatro.app.util.UserStore

/**
 * 会议详情: a meeting and its sign-up. Joined → my check-in code; free, or I am a VIP → join at
 * once; otherwise the fee is paid through an order (OrderCreateActivity type 3).
 */
class TopicViewActivity : BaseActivity<MeetingVm, ActivityTopicViewBinding>() {

    /**
     * Defaults to 0 when the extra is missing, and that value is still requested.
     */
    val id: Int by extra("id", 0)
    /**
     * Null until the detail loads, so taps before then do nothing.
     */
    private var meetingBean: MeetingBean? = null

    override fun layoutId(): Int = R.layout.activity_topic_view

    override fun initView() {
        super.initView()
        titleBar.initTitleBar("会议详情")
        titleBar.setBackgroundResource(R.color.white)
        loadsir = loadServiceInit(mBind.rlAll) {
            loadsir.showLoading()
            vm.meetDetail(id)
        }
        mBind.tvJoin.onClick {
            val bean = meetingBean ?: return@onClick
            // No stored user counts as vip 0.
            val vip = UserStore.getUser()?.vip ?: 0
            // Order matters: joined wins first. An unparsable fee counts as 0, so it is free. For
            // example, fee "0.00" joins at once, and "50" with vip 0 opens an order of type 3.
            when {
                bean.is_join == 1 -> ActivityMessenger.startActivity<SignSuccessActivity>(this, "meetingBean" to bean)
                (bean.fee.toDoubleOrNull() ?: 0.0) <= 0.0 || vip > 0 -> vm.meetJoin(bean.id.toString())
                else -> ActivityMessenger.startActivity<OrderCreateActivity>(this, "type" to 3, "meetingBean" to bean)
            }
        }
        loadsir.showLoading()
        vm.meetDetail(id)
    }

    override fun createObserver() {
        vm.detailData.observe(this) { resultState ->
            parseState(resultState, {
                loadsir.showSuccess()
                meetingBean = it
                mBind.ivPic.loadImage(it.home_page)
                mBind.tvTitle.text = it.title
                mBind.tvTime.text = "参会时间：${it.start_time}"
                mBind.tvAddress.text = "地点：${it.address}"
                mBind.tvMoney.text = "参会费用 ￥${FormatUtil.trimTrailingZeros(it.fee)}"
                // detail is HTML; the legacy mode renders it and trim drops the whitespace around
                // it.
                mBind.tvDetail.text = HtmlCompat.fromHtml(it.detail, HtmlCompat.FROM_HTML_MODE_LEGACY).trim()
                mBind.tvJoin.text = if (it.is_join == 1) "查看签到码" else "立即报名"
            }, {
                loadsir.showError(it.errorMsg)
            })
        }
        vm.joinData.observe(this) {
            if (it == true) {
                // Passes the bean loaded before joining, so its is_join still holds the old value;
                // the reload that follows refreshes the page.
                meetingBean?.let { bean -> ActivityMessenger.startActivity<SignSuccessActivity>(this, "meetingBean" to bean) }
                vm.meetDetail(id)
            } else showToast("报名失败")
        }
    }
}
