package com.eldatro.app.data.bean

import java.io.Serializable

/**
 * start_time and end_time are "yyyy-MM-dd HH:mm:ss"; status is "wait", "process" or "end".
 */
data class LiveBean(
    val room_id: Int = 0,
    val name: String = "",
    val feeds_img: String = "",
    val anchor_name: String = "",
    val start_time: String = "",
    val end_time: String = "",
    val status: String = ""
) : Serializable
