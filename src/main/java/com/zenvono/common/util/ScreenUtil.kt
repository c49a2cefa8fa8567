package com.zenvono.common.util

import android.content.Context

object ScreenUtil {

    /** Width of the display in px. */
    fun screenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    /** Height of the system status bar in px. */
    fun statusBarHeight(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }
}
