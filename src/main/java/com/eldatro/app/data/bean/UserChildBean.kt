package com.eldatro.app.data.bean

import java.io.Serializable

/**
 * How many users registered under the caller.
 */
data class UserChildBean(val num: Int = 0) : Serializable
