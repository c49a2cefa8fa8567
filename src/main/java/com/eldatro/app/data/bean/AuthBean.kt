package com.eldatro.app.data.bean

import java.io.Serializable

/**
 * Verification application. type 1 is enterprise, otherwise individual; status 1 verified, 2 under
 * review, 3 failed.
 */
data class AuthBean(
    val type: Int = 0,
    val realname: String = "",
    val company_name: String = "",
    val position: String = "",
    val remark: String = "",
    val unified_code: String = "",
    val idcard_no: String = "",
    val idcard_front: String = "",
    val idcard_back: String = "",
    val status: Int = 0,
    val reason: String = ""
) : Serializable
