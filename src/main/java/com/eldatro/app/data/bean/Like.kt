package com.eldatro.app.data.bean

import java.io.Serializable

/**
 * A like: its id, the liking customer and that customer's id.
 */
data class Like(val id: Int = 0, val customer: Customer = Customer(), val customer_id: Int = 0) : Serializable
