package com.eldatro.app.data.bean

import java.io.Serializable

/**
 * Wraps a list of meetings, with an empty list by default.
 */
data class MeetingListBean(val data: List<MeetingBean> = listOf()) : Serializable
