/*
 * Shows the meeting passed in the "meetingBean" extra and fetches its sign-in info through the
 * view model. initView fills in the fixed fields and starts the request. The observer set up in
 * createObserver switches the load-state view to content or error and stores the result. The sign
 * button later reads that result to open SignActivity with its identifier.
 */
package com.eldatro.app.ui.activity

import android.os.Handler
import com.zenvono.common.ext.onClick
import com.zenvono.common.ext.fitStatusBar
import com.zenvono.common.ext.parseState
import com.zenvono.common.util.ActivityMessenger
import com.zenvono.common.util.extra
import com.eldatro.app.R
import com.eldatro.app.base.BaseActivity
import com.eldatro.app.data.bean.MeetingBean
import com.eldatro.app.data.bean.SignInfoBean
import com.eldatro.app.data.vm.MeetingVm
import com.eldatro.app.databinding.ActivitySignSuccessBinding
import com.eldatro.app.ext.loadImage
import com.eldatro.app.ext.loadServiceInit
import com.eldatro.app.ext.showError
import com.eldatro.app.ext.showLoading
import com.eldatro.app.util.showContent

class SignSuccessActivity : BaseActivity<MeetingVm, ActivitySignSuccessBinding>() {
    /**
     * Falls back to an empty MeetingBean when the extra is absent.
     */
    val meetingBean: MeetingBean by extra("meetingBean", MeetingBean())
    /**
     * Set only by a successful infoData result, and read by the sign button.
     */
    var signInfoBean: SignInfoBean? = null

    override fun initView() {
        super.initView()
        topView.fitStatusBar()
        mBind.ivBack.onClick {
            this.finish()
        }
        // the retry callback reloads the meeting info
        loadsir = loadServiceInit(mBind.scrollView) {
            loadsir.showLoading()
            getData()
        }
        mBind.tvSignup.onClick {
            ActivityMessenger.startActivity<SignActivity>(this, "identifier" to signInfoBean!!.identifier)
        }

        // Posted to the current thread's looper, so the loading state is applied after initView
        // returns.
        Handler().post {
            loadsir.showLoading()
        }
        val bean = meetingBean
        mBind.ivImg.loadImage(bean.home_page)
        mBind.tvName.text = bean.title
        mBind.tvDesc1.text = "1.参会时间：" + bean.start_time
        mBind.tvDesc2.text = "2.地点：" + bean.address
        getData()
    }

    private fun getData() {
        // The result comes back through infoData, which createObserver handles.
        vm.meetInfo(meetingBean.id.toString())
    }

    override fun createObserver() {
        vm.infoData.observe(this) {
            // The first lambda runs on success with the SignInfoBean, and the second runs on
            // failure with an error carrying errorMsg.
            parseState(it, {
                loadsir.showContent()
                signInfoBean = it
            }, { e ->
                loadsir.showError(e.errorMsg)
            })
        }
    }

    override fun layoutId(): Int {
        return R.layout.activity_sign_success
    }
}
