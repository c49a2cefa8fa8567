package com.eldatro.app.data.bean

import java.io.Serializable

/**
 * A list of meeting sign records, with an empty list by default.
 */
data class SignRecordListBean(val data: List<SignRecord> = listOf()) : Serializable
