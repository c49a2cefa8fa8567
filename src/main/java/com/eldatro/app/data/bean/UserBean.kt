package com.eldatro.app.data.bean

import java.io.Serializable

/**
 * The signed-in user as the profile endpoint returns it; login responses add the token.
 */
data class UserBean(
    val user_id: Int = 0,
    var nickname: String = "",
    var avatar: String = "",
    val phone: String = "",
    val level: Int = 0,
    val vip: Int = 0,
    val is_boss: Int = 0,
    val wallet: Wallet? = null,
    val auth: AuthBean? = null,
    val token: String = ""
) : Serializable

data class Wallet(val balance: String = "", val withdrawal: String = "") : Serializable
