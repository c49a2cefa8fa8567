package com.eldatro.app.data.bean

import java.io.Serializable

/**
 * orderInfo is the Alipay order string; the other fields make the WeChat PayReq.
 */
data class PayInfo(
    val orderInfo: String = "",
    val appid: String = "",
    val partnerid: String = "",
    val prepay_id: String = "",
    val noncestr: String = "",
    val timestamp: String = ""
) : Serializable
