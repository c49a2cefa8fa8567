package com.eldatro.app.data.bean

import java.io.Serializable

/**
 * update 0 is optional, any other value forced.
 */
data class VersionBean(
    val version_no: String = "",
    val version: String = "",
    val explain: String = "",
    val url: String = "",
    val update: Int = 0
) : Serializable
