package com.eldatro.app.data.bean

import java.io.Serializable

/**
 * customer_id 0 means not liked.
 */
data class IsLike(val id: Int = 0, var customer_id: Int = 0, val news_id: Int = 0) : Serializable
