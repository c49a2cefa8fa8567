/*
 * Runs the sign-in screen, which has three ways in: an SMS code login (type 1), a
 * phone-and-password login (type 2) and WeChat authorization. initView wires the views, checks the
 * input and then calls LoginVm. createObserver handles the LiveData results: it saves the token or
 * user in UserStore and finishes the screen. For WeChat, sendReq hands off to the app, the
 * SendAuth.Resp comes back through AppEvents.wxAuth, and then loginWx and wxLoginData either open
 * registration or fetch user info. The last phone used is kept under LOGIN_PHONE_CODE and fills
 * both phone fields on the next open.
 */
package com.eldatro.app.ui.activity

import android.text.method.HideReturnsTransformationMethod
import android.text.method.LinkMovementMethod
import android.text.method.PasswordTransformationMethod
import com.zenvono.common.ext.hide
import com.zenvono.common.ext.hideKeyboard
import com.zenvono.common.ext.invisible
import com.zenvono.common.ext.isInvalidPhone
import com.zenvono.common.ext.onTextChanged
import com.zenvono.common.ext.onClick
import com.zenvono.common.ext.show
import com.zenvono.common.ext.showToast
import com.zenvono.common.ext.textOf
import com.zenvono.common.util.ActivityMessenger
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.eldatro.app.AppEvents
import com.eldatro.app.R
import com.eldatro.app.base.BaseActivity
import com.eldatro.app.data.vm.LoginVm
import com.eldatro.app.databinding.ActivityLoginBinding
import com.eldatro.app.util.TextViewCountDownTimer
import com.eldatro.app.util.Md5Util
import com.eldatro.app.util.UserStore
import com.eldatro.app.util.getMkv

class LoginActivity : BaseActivity<LoginVm, ActivityLoginBinding>() {
    /**
     * 1 means code login and 2 means password login. tvSwitch flips between the two, and tvLogin
     * branches on this value, so any other value makes tvLogin do nothing.
     */
    var type = 1
    var code = ""
    var phone = ""
    var phonePwd = ""
    var pwd = ""

    private var api: IWXAPI? = null

    /**
     * Lazy, so the timer is built on first access, after mBind exists. It is given 60000 and 1000
     * and drives the tvSendCode view.
     */
    val countDownTimerUtils: TextViewCountDownTimer by lazy {
        TextViewCountDownTimer(mBind.tvSendCode, 60000, 1000)
    }

    override fun initView() {
        super.initView()
        statusBarView.hide()
        //初始化 微信
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false)
        api?.registerApp("YOUR_WECHAT_APP_ID")

        mBind.ivBack.onClick {
            finish()
        }

        mBind.tvSwitch.onClick {
            // Each branch swaps which input block and which agreement text are visible, and sets
            // the switch label to the mode you would move to next.
            if (type == 1) {
                type = 2
                mBind.llPwd.show()
                mBind.llCode.hide()
                mBind.tvXieyi.invisible()
                mBind.tvXieyiPwd.show()
                mBind.tvSwitch.text = "验证码登录"
            } else {
                type = 1
                mBind.llPwd.hide()
                mBind.llCode.show()
                mBind.tvXieyi.show()
                mBind.tvXieyiPwd.invisible()
                mBind.tvSwitch.text = "账号密码登录"
            }
        }


        //协议
        mBind.tvXieyi.movementMethod = LinkMovementMethod.getInstance()
        val text = resources.getString(R.string.login_xieyi)
        val xieyitxt = resources.getString(R.string.login_yonghu)
        val yinsitxt = resources.getString(R.string.login_yinsi)
        // The first link opens WebviewActivity with type 3 and the second with type 2. The
        // password-mode text below uses the same mapping.
        mBind.tvXieyi.setSpanText(text, xieyitxt, yinsitxt, action1 = {
            ActivityMessenger.startActivity<WebviewActivity>(this, "type" to 3)
        }, action2 = {
            ActivityMessenger.startActivity<WebviewActivity>(this, "type" to 2)
        })

        mBind.tvXieyiPwd.movementMethod = LinkMovementMethod.getInstance()
        val text2 = resources.getString(R.string.login_xieyi_pwd)
        val xieyitxt2 = resources.getString(R.string.login_yonghu)
        val yinsitxt2 = resources.getString(R.string.login_yinsi)
        mBind.tvXieyiPwd.setSpanText(text2, xieyitxt2, yinsitxt2, action1 = {
            ActivityMessenger.startActivity<WebviewActivity>(this, "type" to 3)
        }, action2 = {
            ActivityMessenger.startActivity<WebviewActivity>(this, "type" to 2)
        })


        // The clear icon shows only while the field holds text. Clearing through the icon fires
        // this listener again, which hides the icon.
        mBind.edPhone.onTextChanged {
            if (it != null && it.isNotEmpty()) {
                mBind.ivClear1.show()
            } else {
                mBind.ivClear1.hide()
            }
        }
        mBind.ivClear1.onClick {
            mBind.edPhone.setText("")
        }
        mBind.edCode.onTextChanged {
            if (it != null && it.isNotEmpty()) {
                mBind.ivClear2.show()
            } else {
                mBind.ivClear2.hide()
            }
        }
        mBind.ivClear2.onClick {
            mBind.edCode.setText("")
        }
        mBind.edPhonePwd.onTextChanged {
            if (it != null && it.isNotEmpty()) {
                mBind.ivClear3.show()
            } else {
                mBind.ivClear3.hide()
            }
        }
        mBind.ivClear3.onClick {
            mBind.edPhonePwd.setText("")
        }
        //密码登录
        mBind.edPwd.onTextChanged {
            if (it != null && it.isNotEmpty()) {
                mBind.ivClear4.show()
                mBind.ivShow.show()
            } else {
                mBind.ivClear4.hide()
                mBind.ivShow.hide()
            }
        }
        mBind.ivClear4.onClick {
            mBind.edPwd.setText("")
        }
        // This selection state serves as the agreement checkbox. Both login paths and the WeChat
        // button refuse to continue while it is unselected.
        mBind.ivSelect.onClick {
            it.isSelected = !it.isSelected
        }
        // The countdown is not started here. It starts only when codeData reports true, so a
        // failed request leaves the button free to press again.
        mBind.tvSendCode.onClick {
            phone = mBind.edPhone.textOf()
            if (phone.isEmpty()) {
                showToast("请输入手机号")
                return@onClick
            }
            if (phone.isInvalidPhone()) {
                showToast("请输入正确的手机号")
                return@onClick
            }
            vm.sendCode(phone)
        }
        //密码可视
        mBind.ivShow.onClick {
            it.isSelected = !it.isSelected
            //输入文本可视
            mBind.edPwd.transformationMethod =
                if (it.isSelected) HideReturnsTransformationMethod.getInstance() else PasswordTransformationMethod.getInstance()
            mBind.edPwd.setSelection(mBind.edPwd.text.length) // 保持光标在文本末尾
            mBind.edPwd.isFocusable = true // 设置可获得焦点
            mBind.edPwd.requestFocus() // 请求获取焦点
        }

        mBind.ivWechat.onClick {
            // The agreement is checked before the install check, so with both missing the user
            // sees only the agreement toast.
            if (!mBind.ivSelect.isSelected) {
                showToast(getString(R.string.agree_xieyi))
                return@onClick
            }
            //微信授权登录
            if (api?.isWXAppInstalled == true) {
                // The loading dialog is shown here, but the result does not come back in this
                // method; it arrives later through AppEvents.wxAuth in createObserver.
                showLoading()
                val req = SendAuth.Req()
                req.scope = "snsapi_userinfo,snsapi_friend,snsapi_message,snsapi_contact"
                req.state = "wechat_login"
                api?.sendReq(req)
            } else {
                showToast("请安装微信")
            }

        }


        mBind.tvForgetPwd.onClick {
            ActivityMessenger.startActivity<WebviewActivity>(this, "type" to 5)
        }
        mBind.tvRegister.onClick {
            ActivityMessenger.startActivity<RegisterActivity>(this)
        }

        // Checks run in order: empty phone, bad phone format, empty code or password, then
        // agreement. Only the first failure is shown as a toast.
        mBind.tvLogin.onClick {
            if (type == 1) {
                //验证码登录
                phone = mBind.edPhone.textOf()
                code = mBind.edCode.textOf()
                if (phone.isEmpty()) {
                    showToast("请输入手机号")
                    return@onClick
                }
                if (phone.isInvalidPhone()) {
                    showToast("请输入正确的手机号")
                    return@onClick
                }
                if (code.isEmpty()) {
                    showToast("请输入验证码")
                    return@onClick
                }
                if (!mBind.ivSelect.isSelected) {
                    showToast(getString(R.string.agree_xieyi))
                    return@onClick
                }
                hideKeyboard()
                // The phone is saved before the request is sent, so the number is remembered even
                // if the login then fails.
                getMkv().encode("LOGIN_PHONE_CODE", phone)

                vm.loginCode(phone, code, "")
            } else if (type == 2) {
                //密码登录
                phonePwd = mBind.edPhonePwd.textOf()
                pwd = mBind.edPwd.textOf()
                if (phonePwd.isEmpty()) {
                    showToast("请输入手机号")
                    return@onClick
                }
                if (phonePwd.isInvalidPhone()) {
                    showToast("请输入正确的手机号")
                    return@onClick
                }
                if (pwd.isEmpty()) {
                    showToast("请输入密码")
                    return@onClick
                }
                if (!mBind.ivSelect.isSelected) {
                    showToast(getString(R.string.agree_xieyi))
                    return@onClick
                }
                hideKeyboard()
                getMkv().encode("LOGIN_PHONE_CODE", phonePwd)
                //MD5 密码
                val md5Pwd = Md5Util.md5(Md5Util.md5(pwd))
                vm.login(phonePwd, md5Pwd)
            }

        }
        // A missing or empty stored value leaves both phone fields untouched.
        getMkv().decodeString("LOGIN_PHONE_CODE")?.let {
            if (it.isNotEmpty()) {
                mBind.edPhone.setText(it)
                mBind.edPhonePwd.setText(it)
            }
        }
    }

    private val authListener = object : UMAuthListener {
        override fun onCancel(platform: SHARE_MEDIA, action: Int) {
            dismissLoading()
            showToast("取消登录")
        }

        override fun onComplete(
            platform: SHARE_MEDIA,
            action: Int,
            userInfo: MutableMap<String, String>
        ) {
            dismissLoading()
            showToast("成功了")
            if (userInfo.isNotEmpty()) {
                val iconUrl = userInfo["iconurl"]
                val openId = userInfo["openid"]
                val userName = userInfo["name"]
                val unionId = userInfo["unionid"]

            }
        }


        override fun onError(platform: SHARE_MEDIA, action: Int, error: Throwable) {
            dismissLoading()
            showToast("失败：" + error.message)
        }


        override fun onStart(platform: SHARE_MEDIA) {
        }
    }

    val platforms = mutableListOf(
        SHARE_MEDIA.QQ,
        SHARE_MEDIA.WEIXIN,
    )

    override fun layoutId() = R.layout.activity_login
    override fun createObserver() {
        // With register true, the WeChat data goes to RegisterActivity with type 2. Otherwise the
        // token is saved first and getUserInfo is called, and the userInfo observer below then
        // finishes the login.
        vm.wxLoginData.observe(this) {
            if (it != null) {
                if (it.register) {
                    //跳转到注册
                    ActivityMessenger.startActivity<RegisterActivity>(
                        this,
                        "wxInfo" to it,
                        "type" to 2
                    )
                } else {
                    UserStore.saveToken(it.token)
                    vm.getUserInfo()
                }
            }
        }
        // 监听用户信息返回
        vm.userInfo.observe(this) {
            // This ends only the WeChat path. Code and password logins end in the loginData
            // observer instead.
            UserStore.setLoggedIn(true)
            UserStore.saveUser(it)
            showToast("登录成功")
            finish()
        }
        // Only a SendAuth.Resp is handled. Its code is the value exchanged through loginWx.
        AppEvents.wxAuth.observe(this) { data ->
            if (data is SendAuth.Resp) {
                val code = data.code
                vm.loginWx(code)
            }
        }
        AppEvents.loginSuccess.observe(this) { data ->
            if (data.equals("LOGIN_SUCCESS")) {
                finish()
            }
        }

        vm.loginData.observe(this) {
            // 保存用户信息到内存/本地存储
            UserStore.setLoggedIn(true)
            UserStore.saveUser(it)
            showToast("登录成功")
            finish()
        }

        vm.codeData.observe(this) {
            // A true value starts the 60-second countdown on the send button, and false only shows
            // a toast.
            if (it) {
                showToast("获取成功，注意短信查收")
                countDownTimerUtils.start()
            } else {
                showToast("获取验证码失败")
            }

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The timer is cancelled here so it does not keep ticking on the view of a destroyed
        // activity.
        countDownTimerUtils.cancel()
    }
}
