package com.eldatro.app.data.bean

import java.io.Serializable

/**
 * A list of orders as OrderBean, with an empty list by default.
 */
data class OrderListBean(val data: List<OrderBean> = listOf()) : Serializable
