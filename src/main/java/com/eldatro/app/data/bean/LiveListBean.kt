package com.eldatro.app.data.bean

import java.io.Serializable

/**
 * A list of live rooms as LiveBean, empty by default.
 */
data class LiveListBean(val data: List<LiveBean> = listOf()) : Serializable
