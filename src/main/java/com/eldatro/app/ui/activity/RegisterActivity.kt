/*
 * Handles a phone number plus SMS code sign-in, or, when type is 2, binds a phone to the account
 * described by wxInfoBean. Click handlers check the input, then call LoginVm, and the results come
 * back through the LiveData observers set up in createObserver. A successful code request starts a
 * 60-second countdown on tvCode, which onDestroy cancels. The type 2 path takes two steps:
 * wxBnidData supplies a token, then getUserInfo supplies the user that ends the flow.
 */
package com.eldatro.app.ui.activity

import android.content.Intent
import android.text.method.LinkMovementMethod
import com.zenvono.common.ext.hide
import com.zenvono.common.ext.hideKeyboard
import com.zenvono.common.ext.isInvalidPhone
import com.zenvono.common.ext.onClick
import com.zenvono.common.ext.onTextChanged
import com.zenvono.common.ext.show
import com.zenvono.common.ext.showToast
import com.zenvono.common.ext.textOf
import com.zenvono.common.util.extra
import com.zenvono.common.util.withExtras
import com.eldatro.app.AppEvents
import com.eldatro.app.R
import com.eldatro.app.base.BaseActivity
import com.eldatro.app.data.bean.WxInfoBean
import com.eldatro.app.data.vm.LoginVm
import com.eldatro.app.databinding.ActivityRegisterBinding
import com.eldatro.app.util.TextViewCountDownTimer
import com.eldatro.app.util.UserStore

class RegisterActivity : BaseActivity<LoginVm, ActivityRegisterBinding>() {

    /**
     * Defaults to 0 when the extra is absent. Only the value 2 changes behaviour here: it swaps
     * the title and button text and sends tvLogin to registerWx.
     */
    val type by extra<Int>("type", 0)
    /**
     * Falls back to an empty WxInfoBean and is read only in the type 2 branch.
     */
    val wxInfoBean by extra("wxInfo", WxInfoBean())
    var code: String = ""
    var phone: String = ""
    /**
     * Counts down 60000 ms in 1000 ms ticks on tvCode.
     */
    private val countDownTimerUtils by lazy {
        TextViewCountDownTimer(mBind.tvCode, 60000, 1000)
    }

    /**
     * Sent as the third argument of loginCode and defaults to an empty string.
     */
    var userId by extra("SHARE_USER_ID", "")

    override fun initView() {
        super.initView()
        rootView.show()
        if (type == 2) {
            mBind.tvTip.text = "绑定手机号"
            mBind.tvLogin.text = "完成"
        }
        mBind.ivBack.onClick { finish() }
        // Without a LinkMovementMethod, the clickable spans set below would not receive taps.
        mBind.tvXieyiPwd.movementMethod = LinkMovementMethod.getInstance()
        // The two callbacks open WebviewActivity with type 3 and type 2 respectively.
        mBind.tvXieyiPwd.setSpanText(
            getString(R.string.login_xieyi_pwd), getString(R.string.login_yonghu),
            getString(R.string.login_yinsi),
            {
                startActivity(
                    Intent(
                        this,
                        WebviewActivity::class.java
                    ).withExtras("type" to 3)
                )
            },
            {
                startActivity(
                    Intent(
                        this, WebviewActivity::class.java
                    ).withExtras("type" to 2)
                )
            }
        )

        mBind.edPhone.onTextChanged {
            // A null text counts as empty, so the clear icon shows only while there is input.
            if (it?.isNotEmpty() == true) {
                mBind.ivClear1.show()
            } else {
                mBind.ivClear1.hide()
            }
        }
        mBind.ivClear1.onClick {
            mBind.edPhone.setText("")
        }

        mBind.edCode.onTextChanged {
            if (it?.isNotEmpty() == true) {
                mBind.ivClear2.show()
            } else {
                mBind.ivClear2.hide()
            }
        }
        mBind.ivClear2.onClick {
            mBind.edCode.setText("")
        }
        mBind.ivSel.onClick {
            // ivSel's selected state works as the agreement checkbox that tvLogin requires.
            it.isSelected = it.isSelected.not()
        }
        mBind.tvCode.onClick {
            phone = mBind.edPhone.textOf()
            // An empty phone is checked before the format check, so each case gets its own toast.
            if (phone.isEmpty()) {
                showToast("请输入手机号")
                return@onClick
            } else if (phone.isInvalidPhone()) {
                showToast("请输入正确的手机号")
                return@onClick
            }
            // The outcome arrives in the codeData observer, which decides whether the countdown
            // starts.
            vm.sendCode(phone)
        }
        // Checks run in the order phone, code, agreement, and the first failure shows a toast and
        // stops.
        mBind.tvLogin.onClick {
            phone = mBind.edPhone.textOf()
            code = mBind.edCode.textOf()
            if (phone.isEmpty()) {
                showToast("请输入手机号")
                return@onClick
            } else if (phone.isInvalidPhone()) {
                showToast("请输入正确的手机号")
                return@onClick
            }
            if (code.isEmpty()) {
                showToast("请输入验证码")
                return@onClick
            }
            if (!mBind.ivSel.isSelected) {
                showToast("请勾选已阅读并同意协议")
                return@onClick
            }
            this@RegisterActivity.hideKeyboard()
            // The type 2 path passes the fixed values "0" and "1" along with the wxInfoBean
            // fields.
            if (type == 2) {
                vm.registerWx(
                    wxInfoBean.userInfo.nickname,
                    wxInfoBean.userInfo.openid,
                    wxInfoBean.userInfo.unionid,
                    phone,
                    code,
                    "0",
                    wxInfoBean.userInfo.headimgurl,
                    "1"
                )
            } else {
                vm.loginCode(phone, code, userId)
            }
        }
    }

    override fun layoutId(): Int {
        return R.layout.activity_register
    }

    override fun createObserver() {
        // Both success paths post loginSuccess, mark the user as logged in, save the user and
        // close the screen.
        vm.loginData.observe(this) {
            AppEvents.loginSuccess.postValue("LOGIN_SUCCESS")
            UserStore.setLoggedIn(true)
            UserStore.saveUser(it)
            showToast("注册成功")
            finish()
        }
        vm.wxBnidData.observe(this) {
            // The token is saved before getUserInfo is called, and the userInfo observer completes
            // the binding.
            UserStore.saveToken(it.token)
            vm.getUserInfo()
        }
        vm.userInfo.observe(this) {
            AppEvents.loginSuccess.postValue("LOGIN_SUCCESS")
            UserStore.setLoggedIn(true)
            UserStore.saveUser(it)
            showToast("绑定成功")
            finish()
        }
        vm.codeData.observe(this) {
            // Comparing with true makes a null value count as a failure.
            if (it == true) {
                showToast("获取成功，注意短信查收")
                countDownTimerUtils.start()
            } else {
                showToast("获取验证码失败")
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown so its ticks no longer update tvCode after the activity is
        // destroyed.
        countDownTimerUtils.cancel()
    }
}
