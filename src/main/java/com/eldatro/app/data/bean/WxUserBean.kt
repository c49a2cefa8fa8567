package com.eldatro.app.data.bean

import java.io.Serializable

/**
 * The WeChat account bound for withdrawals.
 */
data class WxUserBean(
    val openid: String = ""
) : Serializable
