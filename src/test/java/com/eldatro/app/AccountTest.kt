package com.eldatro.app

import android.app.Activity
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.eldatro.app.ui.activity.LoginActivity
import com.eldatro.app.ui.activity.PersonalActivity
import com.eldatro.app.ui.activity.PwdActivity
import com.eldatro.app.ui.activity.RegisterActivity
import com.eldatro.app.ui.activity.SetActivity
import com.eldatro.app.ui.activity.WebviewActivity
import com.eldatro.app.ui.fragment.MyFragment
import com.eldatro.app.util.UserStore
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URL
import java.time.Duration

class AccountTest : AppTest() {
    /** The first launch asks for consent; its links open the pages, agreeing goes on to the main screen. */
    @Test
    fun acceptsPrivacyOnFirstLaunch() {
        UserStore.LaunchState.setFirstLaunch(true)
        val splash = open<SplashActivity>()
        val dialog = ShadowDialog.getLatestDialog()
        tap(dialog.findViewById(R.id.tv_yinsi))
        shows(follow(splash), "隐私政策")
        tap(dialog.findViewById(R.id.tv_xieyi))
        shows(follow(splash), "用户协议")
        tap(dialog.findViewById(R.id.tv_sure))
        assertFalse(dialog.isShowing)
        assertFalse(UserStore.LaunchState.isFirstLaunch())
        assertEquals(MainActivity::class.java.name, started(splash))
        assertTrue(splash.isFinishing)
    }

    /** The agreement links on the login screen open the server's pages. */
    @Test
    fun readsAgreements() {
        val login = open<LoginActivity>()
        val text = login.mBind.tvXieyi.text as Spanned
        val links = text.getSpans(0, text.length, ClickableSpan::class.java)
        links[0].onClick(login.mBind.tvXieyi)
        shows(follow(login), "用户协议")
        links[1].onClick(login.mBind.tvXieyi)
        shows(follow(login), "隐私政策")
    }

    /** Phone + SMS code logs in, the profile comes back and the screen closes. */
    @Test
    fun logsInWithSmsCode() {
        val phone = login()
        assertTrue(UserStore.isLogin())
        assertEquals(phone, UserStore.getUser()!!.phone)
    }

    /** Once a password is set, the password mode (last phone prefilled) logs in with it. */
    @Test
    fun logsInWithPassword() {
        val phone = login()
        setPassword("abc12345")
        waitToast("设置密码成功")
        UserStore.saveUser(null)
        val login = open<LoginActivity>()
        tap(login.mBind.tvSwitch)
        assertEquals("验证码登录", login.mBind.tvSwitch.text)
        assertEquals(phone, login.mBind.edPhonePwd.text.toString())
        type(login.mBind.edPwd, "abc12345")
        tap(login.mBind.ivSelect)
        tap(login.mBind.tvLogin)
        waitToast("登录成功")
        assertTrue(login.isFinishing)
        assertEquals(phone, UserStore.getUser()!!.phone)
    }

    /** A new WeChat user binds a phone (both screens close), then WeChat alone logs in as that user. */
    @Test
    fun logsInWithWechat() {
        val first = wechat()
        waitFor { shadowOf(first).peekNextStartedActivity() != null }
        val reg = follow(first) as RegisterActivity
        assertEquals("绑定手机号", reg.mBind.tvTip.text)
        val phone = newPhone()
        register(reg, phone)
        waitToast("绑定成功")
        waitFor { reg.isFinishing && first.isFinishing }
        UserStore.saveToken(null)
        UserStore.saveUser(null)
        UserStore.setLoggedIn(false)
        val second = wechat()
        waitFor { second.isFinishing }
        assertEquals("登录成功", toast())
        assertTrue(UserStore.isLogin())
        assertEquals(phone, UserStore.getUser()!!.phone)
    }

    /** Registering from the login screen with phone + SMS code logs in and closes both screens. */
    @Test
    fun registersWithSmsCode() {
        val login = open<LoginActivity>()
        tap(login.mBind.tvRegister)
        val reg = follow(login) as RegisterActivity
        val phone = newPhone()
        register(reg, phone)
        waitToast("注册成功")
        waitFor { reg.isFinishing && login.isFinishing }
        assertTrue(UserStore.isLogin())
        assertEquals(phone, UserStore.getUser()!!.phone)
    }

    /** 忘记密码 opens the server's page. */
    @Test
    fun opensForgotPasswordPage() {
        val login = open<LoginActivity>()
        tap(login.mBind.tvForgetPwd)
        shows(follow(login), "忘记密码")
    }

    /** A new password is saved, the screen says so and closes. */
    @Test
    fun setsPassword() {
        login()
        val pwd = setPassword("abc12345")
        waitToast("设置密码成功")
        assertTrue(pwd.isFinishing)
    }

    /** 退出登录 ends the session in the app and on the server, and closes settings. */
    @Test
    fun logsOut() {
        login()
        val token = UserStore.getToken()!!
        val set = open<SetActivity>()
        assertEquals("退出登录", set.mBind.tvOut.text)
        tap(set.mBind.tvOut)
        waitFor { set.isFinishing }
        assertFalse(UserStore.isLogin())
        assertNull(UserStore.getToken())
        assertNull(UserStore.getUser())
        val profile = URL(System.getProperty("app.base.url") + "client/user/profile/detail").openConnection()
        profile.setRequestProperty("token", token)
        assertTrue(profile.getInputStream().reader().readText().contains("\"code\":10000"))
    }

    /** The confirm dialog's 取消 keeps the account; 注销账号 submits, clears the session and closes settings. */
    @Test
    fun cancelsAccount() {
        login()
        val set = open<SetActivity>()
        assertEquals(View.VISIBLE, set.mBind.llCancal.visibility)
        tap(set.mBind.tvCancal)
        val keep = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_sure)
        assertEquals("取消", keep.text)
        tap(keep)
        assertTrue(UserStore.isLogin() && !set.isFinishing)
        tap(set.mBind.tvCancal)
        val cancel = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_cancal)
        assertEquals("注销账号", cancel.text)
        tap(cancel)
        waitToast("已提交到系统，等待审核")
        waitFor { set.isFinishing }
        assertFalse(UserStore.isLogin())
        assertNull(UserStore.getToken())
    }

    /** Refusing closes the splash and nothing goes on; a later launch opens the main screen after 1 s. */
    @Test
    fun splashRefusalAndLaterLaunch() {
        UserStore.LaunchState.setFirstLaunch(true)
        val first = open<SplashActivity>()
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancal))
        assertTrue(first.isFinishing)
        assertNull(started(first))
        assertTrue(UserStore.LaunchState.isFirstLaunch())
        UserStore.LaunchState.setFirstLaunch(false)
        val later = open<SplashActivity>()
        assertNull(shadowOf(later).peekNextStartedActivity())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(MainActivity::class.java.name, started(later))
        assertTrue(later.isFinishing)
    }

    /** Login screen checks in order, both modes; a wrong code or password shows the server's refusal. */
    @Test
    fun loginChecksInput() {
        val b = open<LoginActivity>().mBind
        expect("请输入手机号") { tap(b.tvSendCode) }
        expect("请输入手机号") { tap(b.tvLogin) }
        type(b.edPhone, "12345678901")
        expect("请输入正确的手机号") { tap(b.tvSendCode) }
        expect("请输入正确的手机号") { tap(b.tvLogin) }
        val phone = newPhone()
        type(b.edPhone, phone)
        expect("请输入验证码") { tap(b.tvLogin) }
        type(b.edCode, "000000")
        expect("请勾选已阅读并同意协议") { tap(b.tvLogin) }
        expect("请勾选已阅读并同意协议") { tap(b.ivWechat) }
        tap(b.ivSelect)
        expect("验证码错误或已过期") { tap(b.tvLogin) }
        tap(b.tvSwitch)
        expect("请输入手机号") { tap(b.tvLogin) }
        type(b.edPhonePwd, "1391234567")
        expect("请输入正确的手机号") { tap(b.tvLogin) }
        type(b.edPhonePwd, phone)
        expect("请输入密码") { tap(b.tvLogin) }
        type(b.edPwd, "abc12345")
        tap(b.ivSelect)
        expect("请勾选已阅读并同意协议") { tap(b.tvLogin) }
        tap(b.ivSelect)
        expect("账号或密码错误") { tap(b.tvLogin) }
        assertFalse(UserStore.isLogin())
    }

    /** Register screen checks in order on send and submit; a wrong code is refused. */
    @Test
    fun registerChecksInput() {
        val b = open<RegisterActivity>().mBind
        expect("请输入手机号") { tap(b.tvCode) }
        expect("请输入手机号") { tap(b.tvLogin) }
        type(b.edPhone, "1391234567")
        expect("请输入正确的手机号") { tap(b.tvCode) }
        expect("请输入正确的手机号") { tap(b.tvLogin) }
        type(b.edPhone, newPhone())
        expect("请输入验证码") { tap(b.tvLogin) }
        type(b.edCode, "000000")
        expect("请勾选已阅读并同意协议") { tap(b.tvLogin) }
        tap(b.ivSel)
        expect("验证码错误或已过期") { tap(b.tvLogin) }
        assertFalse(UserStore.isLogin())
    }

    /** Set-password checks: both fields required, 6..15 characters each, and equal. */
    @Test
    fun passwordChecksInput() {
        val pwd = open<PwdActivity>()
        val done = pwd.titleBar.getChildAt(2)
        expect("请输入新的密码") { tap(done) }
        type(pwd.mBind.edPwd, "12345")
        expect("密码长度6-15个字符") { tap(done) }
        type(pwd.mBind.edPwd, "1234567890123456")
        expect("密码长度6-15个字符") { tap(done) }
        type(pwd.mBind.edPwd, "123456789012345")
        expect("请再次输入新密码") { tap(done) }
        type(pwd.mBind.edPwd2, "12345")
        expect("密码长度6-15个字符") { tap(done) }
        type(pwd.mBind.edPwd2, "123456")
        expect("两次密码输入不一致") { tap(done) }
        assertFalse(pwd.isFinishing)
    }

    /** 10000/10001/10002: the login flag drops and LoginActivity opens; an activity closes, a fragment's host stays. */
    @Test
    fun sessionErrorsLeadToLogin() {
        UserStore.saveToken("no-such-token")
        UserStore.setLoggedIn(true)
        lateinit var pwd: PwdActivity
        expect("请重新登录") { pwd = setPassword("abc12345"); waitFor { pwd.isFinishing } }
        relogin(pwd)
        UserStore.saveToken(null)
        UserStore.setLoggedIn(true)
        lateinit var personal: PersonalActivity
        expect("请先登录") { personal = open(); waitFor { personal.isFinishing } }
        relogin(personal)
        UserStore.setLoggedIn(true)
        val set = open<SetActivity>()
        expect("请重新登录") { set.showError(10002, "登录已过期，请重新登录") }
        relogin(set)
        val main = open<MainActivity>()
        UserStore.saveToken("no-such-token")
        UserStore.setLoggedIn(true)
        expect("请重新登录") {
            main.mBind.navigation.selectedItemId = R.id.menu_my
            waitFor { !UserStore.isLogin() }
        }
        assertEquals(LoginActivity::class.java.name, started(main))
        assertFalse(main.isFinishing)
    }

    /** Token and user are kept on disk: after a new start of the app they are there and the server accepts the token. */
    @Test
    fun sessionSurvivesRestart() {
        val phone = login()
        val token = UserStore.getToken()
        MMKV.initialize(File(app.cacheDir, "gone").path) // the old process and its open stores are gone
        app.onCreate()
        assertTrue(UserStore.isLogin())
        assertEquals(token, UserStore.getToken())
        assertEquals(phone, UserStore.getUser()!!.phone)
        val main = open<MainActivity>()
        waitFor { main.vm.userInfo.value != null }
        assertTrue(UserStore.isLogin())
    }

    /** Logged out, settings offers 去登录 without account deletion, and its rows and the My tab's rows open LoginActivity. */
    @Test
    fun loginGate() {
        val set = open<SetActivity>()
        assertEquals("去登录", set.mBind.tvOut.text)
        assertEquals(View.GONE, set.mBind.llCancal.visibility)
        tap(set.mBind.tvOut)
        assertEquals(LoginActivity::class.java.name, started(set))
        tap(set.mBind.tvPerson)
        assertEquals(LoginActivity::class.java.name, started(set))
        val main = open<MainActivity>()
        main.mBind.navigation.selectedItemId = R.id.menu_my
        waitFor { main.supportFragmentManager.fragments.any { it is MyFragment && it.isResumed } }
        val my = main.supportFragmentManager.fragments.filterIsInstance<MyFragment>().first()
        tap(my.mBind.tvOrder)
        assertEquals(LoginActivity::class.java.name, started(main))
        login()
        waitFor { set.mBind.tvOut.text == "退出登录" && set.mBind.llCancal.visibility == View.VISIBLE }
        tap(set.mBind.tvPerson)
        assertEquals(PersonalActivity::class.java.name, started(set))
    }

    /** Runs [action], which must show the toast [text]. */
    private fun expect(text: String, action: () -> Unit) {
        ShadowToast.reset()
        action()
        waitFor { toast() != null }
        assertEquals(text, toast())
    }

    private fun started(a: Activity) = shadowOf(a).nextStartedActivity?.component?.className

    /** [a] is a WebviewActivity whose page, as the server answers it, is titled [title]. */
    private fun shows(a: Activity, title: String) {
        val url = shadowOf((a as WebviewActivity).mBind.webView).lastLoadedUrl
        assertTrue(URL(url).readText().contains("<title>$title</title>"))
    }

    private fun relogin(a: Activity) {
        assertFalse(UserStore.isLogin())
        assertEquals(LoginActivity::class.java.name, started(a))
        assertTrue(a.isFinishing)
    }

    /** Opens PwdActivity, types [pwd] twice and taps 完成. */
    private fun setPassword(pwd: String): PwdActivity {
        val a = open<PwdActivity>()
        type(a.mBind.edPwd, pwd)
        type(a.mBind.edPwd2, pwd)
        tap(a.titleBar.getChildAt(2))
        return a
    }

    /** Fills RegisterActivity with [phone] and the code the server sends, ticks the agreement and submits. */
    private fun register(reg: RegisterActivity, phone: String) {
        type(reg.mBind.edPhone, phone)
        tap(reg.mBind.tvCode)
        waitToast("获取成功，注意短信查收")
        type(reg.mBind.edCode, smsCode(phone))
        tap(reg.mBind.ivSel)
        tap(reg.mBind.tvLogin)
    }

    /** Opens LoginActivity, ticks the agreement and taps WeChat; WeChat answers through WXEntryActivity. */
    private fun wechat(): LoginActivity {
        val login = open<LoginActivity>()
        tap(login.mBind.ivSelect)
        tap(login.mBind.ivWechat)
        follow(login)
        return login
    }
}
