package com.eldatro.app.data.bean

import java.io.Serializable

/**
 * A bank name paired with its code, both empty by default.
 */
data class BankCateBean(val bank_name: String = "", val bank_code: String = "") : Serializable
