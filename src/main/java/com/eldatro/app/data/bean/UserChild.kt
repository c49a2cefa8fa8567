package com.eldatro.app.data.bean

import java.io.Serializable

/**
 * A user registered under the caller, wrapped in user_profile. UserProfile holds the phone, names,
 * join time, avatar, level and vip.
 */
data class UserChild(val user_profile: UserProfile = UserProfile()) : Serializable

data class UserProfile(
    val phone: String = "",
    val realname: String = "",
    val nickname: String = "",
    val created_at: String = "",
    val avatar: String = "",
    val level: Int = 0,
    val vip: Int = 0
) : Serializable
