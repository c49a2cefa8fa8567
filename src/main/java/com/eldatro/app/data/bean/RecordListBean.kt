package com.eldatro.app.data.bean

import java.io.Serializable

/**
 * Records grouped by month; each RecordGroup carries its time and totals beside its own list of
 * RecordBean entries.
 */
data class RecordListBean(val data: List<RecordGroup> = listOf()) : Serializable

data class RecordGroup(
    val time: String = "",
    val total_arrival: String = "",
    val total_withdrawal: String = "",
    val list: List<RecordBean> = listOf()
) : Serializable
