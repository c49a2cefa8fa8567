package com.eldatro.app.data.bean

import java.io.Serializable

/**
 * All amounts are decimal strings; data holds the month's bill entries.
 */
data class WalletListBean(
    val balance: String = "",
    val all: String = "",
    val pending: String = "",
    val processed: String = "",
    val month: String = "",
    val data: List<WalletBean> = listOf()
) : Serializable

/**
 * A bill entry; money is signed, e.g. "-100.00".
 */
data class WalletBean(
    val id: Int = 0,
    val title: String = "",
    val money: String = "",
    val created_at: String = ""
) : Serializable
