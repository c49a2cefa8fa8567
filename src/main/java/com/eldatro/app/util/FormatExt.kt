package com.eldatro.app.util

import com.kingja.loadsir.core.LoadService

/**
 * Money text with two decimals and the trailing zeros dropped: "12.50" gives "12.5", "" gives "0".
 */
fun String.formatAmount(): String = FormatUtil.trimTrailingZeros(FormatUtil.formatTwoDecimals(parseDouble()))

fun String.parseDouble(): Double = FormatUtil.parseDouble(this)

fun Double.formatTwoDecimals(): String = FormatUtil.formatTwoDecimals(this)

fun String.trimTrailingZeros(): String = FormatUtil.trimTrailingZeros(this)

/**
 * Shows the content the LoadService wraps.
 */
fun LoadService<*>.showContent() = showSuccess()
