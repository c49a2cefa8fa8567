package com.eldatro.app.data.bean

import java.io.Serializable

/**
 * A list of users registered under the caller, empty by default.
 */
data class UserChildListBean(val data: List<UserChild> = listOf()) : Serializable
