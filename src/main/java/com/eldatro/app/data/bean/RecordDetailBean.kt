package com.eldatro.app.data.bean

import java.io.Serializable

/**
 * One withdrawal record in detail: money, poundage, timestamps, serial number and the payout
 * account in data; type is var.
 */
data class RecordDetailBean(
    val money: String = "",
    val poundage: String = "",
    val created_at: String = "",
    val updated_at: String = "",
    val serial_no: String = "",
    var type: String = "",
    val status: Int = 0,
    val data: WithdrawalAccount = WithdrawalAccount()
) : Serializable
