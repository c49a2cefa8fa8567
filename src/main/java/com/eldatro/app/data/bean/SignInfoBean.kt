package com.eldatro.app.data.bean

import java.io.Serializable

/**
 * Holds a single identifier string, empty by default.
 */
data class SignInfoBean(val identifier: String = "") : Serializable
