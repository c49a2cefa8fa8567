package com.eldatro.app.data.bean

import java.io.Serializable

/**
 * type is "vip", "elementary" or "meeting"; status 0 unpaid, 1 paid, otherwise cancelled;
 * count_down is in seconds.
 */
data class OrderBean(
    val id: Int = 0,
    val order_no: String = "",
    val money: String = "",
    val created_at: String = "",
    val pay_at: String = "",
    val type: String = "",
    val status: Int = 0,
    val count_down: Int = 0,
    val project: OrderProject = OrderProject()
) : Serializable

data class OrderProject(val project_name: String = "", val home_page: String = "") : Serializable
