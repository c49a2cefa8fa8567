package com.eldatro.app.data.bean

import java.io.Serializable

/**
 * Who posted or liked: avatar, names, position and company, all empty by default.
 */
data class Customer(
    val avatar: String = "",
    val realname: String = "",
    val position: String = "",
    val company_name: String = "",
    val nickname: String = ""
) : Serializable
