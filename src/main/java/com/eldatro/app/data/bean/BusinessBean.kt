package com.eldatro.app.data.bean

import java.io.Serializable

/**
 * A business post. like and is_like are non-null types; Gson may still leave them null, so callers
 * check them first.
 */
data class BusinessBean(
    val id: Int = 0,
    val customer: Customer = Customer(),
    val customer_id: Int = 0,
    val show_time: String = "",
    val information: String = "",
    val show_status: String = "",
    val status: Int = 0,
    val show_image: List<String>? = null,
    var like: ArrayList<Like> = arrayListOf(),
    var is_like: IsLike = IsLike()
) : Serializable
