package com.eldatro.app.data.bean

import java.io.Serializable

/**
 * An empty sign_time or sign_out means that step was not done.
 */
data class SignRecord(
    val meeting: MeetingBean = MeetingBean(),
    val sign_time: String = "",
    val sign_out: String = ""
) : Serializable
