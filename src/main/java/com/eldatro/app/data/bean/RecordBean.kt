package com.eldatro.app.data.bean

import java.io.Serializable

/**
 * time and the totals are copied in from the month group the record belongs to.
 */
data class RecordBean(
    val id: String = "",
    val created_at: String = "",
    val type: String = "",
    val money: String = "",
    val poundage: String = "",
    val status: Int = 0,
    val data: WithdrawalAccount = WithdrawalAccount(),
    var time: String = "",
    var total_arrival: String = "",
    var total_withdrawal: String = ""
) : Serializable

data class WithdrawalAccount(
    val account: String = "",
    val name: String = "",
    val bank_name: String = "",
    val bank_no: String = ""
) : Serializable
