package com.eldatro.app.jobs

import com.eldatro.app.AppTest
import com.eldatro.app.ui.activity.LoginActivity
import com.eldatro.app.util.UserStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class AccountTest : AppTest() {
    /** J3: phone + SMS code logs in, the profile comes back and the screen closes. */
    @Test
    fun logsInWithSmsCode() {
        val phone = newPhone()
        val login = open<LoginActivity>()
        type(login.mBind.edPhone, phone)
        tap(login.mBind.tvSendCode)
        waitToast("获取成功，注意短信查收")
        type(login.mBind.edCode, smsCode(phone))
        tap(login.mBind.ivSelect)
        tap(login.mBind.tvLogin)
        waitToast("登录成功")
        assertTrue(login.isFinishing)
        assertTrue(UserStore.isLogin())
        assertEquals(phone, UserStore.getUser()!!.phone)
    }
}
