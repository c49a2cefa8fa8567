package com.eldatro.app.data.bean

import java.io.Serializable

/**
 * fee is a decimal string, "0" for a free meeting; is_join 1 means joined (paid).
 */
data class MeetingBean(
    val id: Int = 0,
    val title: String = "",
    val home_page: String = "",
    val start_time: String = "",
    val address: String = "",
    val end_time: String = "",
    val detail: String = "",
    val fee: String = "",
    val is_join: Int = 0
) : Serializable
