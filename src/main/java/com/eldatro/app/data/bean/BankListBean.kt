package com.eldatro.app.data.bean

import java.io.Serializable

/**
 * Wraps the bank-card list, which defaults to an empty ArrayList.
 */
data class BankListBean(val data: ArrayList<BankBean> = arrayListOf()) : Serializable
