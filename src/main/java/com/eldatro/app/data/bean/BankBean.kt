package com.eldatro.app.data.bean

import java.io.Serializable

/**
 * name and isSelect are set on the client only.
 */
data class BankBean(
    val id: Int = 0,
    val bank_name: String = "",
    val bank_no: String = "",
    val bank_code: String = "",
    val user_name: String = "",
    var name: String = "",
    var isSelect: Boolean = false
) : Serializable
