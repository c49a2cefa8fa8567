package com.zenvono.common.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo

@Suppress("DEPRECATION")
object NetworkUtil {

    /** True when a network is connected. */
    fun isNetworkAvailable(context: Context): Boolean = activeNetwork(context)?.isConnected == true

    /** True when the connected network is the mobile (cellular) one. */
    fun isMobileNetwork(context: Context): Boolean =
        activeNetwork(context)?.let { it.isConnected && it.type == ConnectivityManager.TYPE_MOBILE } == true

    private fun activeNetwork(context: Context): NetworkInfo? =
        (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
}
