package com.eldatro.app.data.bean

import java.io.Serializable

/**
 * A payout choice of the withdrawal popup; res is its icon.
 */
data class WithdrawalBean(val name: String = "", var isSelect: Boolean = false, val res: Int = 0) : Serializable
