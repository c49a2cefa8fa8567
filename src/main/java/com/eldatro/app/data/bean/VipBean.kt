package com.eldatro.app.data.bean

import java.io.Serializable

/**
 * A VIP level and its price, the price kept as a string.
 */
data class VipBean(val vip: Int = 0, val price: String = "") : Serializable
