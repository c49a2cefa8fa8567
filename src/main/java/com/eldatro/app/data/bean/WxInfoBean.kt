package com.eldatro.app.data.bean

import java.io.Serializable

/**
 * Answer of the WeChat login: register tells whether the WeChat user still has to bind a phone.
 */
data class WxInfoBean(
    val register: Boolean = false,
    val token: String = "",
    val userInfo: WxUserInfo = WxUserInfo()
) : Serializable

data class WxUserInfo(
    val nickname: String = "",
    val openid: String = "",
    val unionid: String = "",
    val headimgurl: String = ""
) : Serializable
