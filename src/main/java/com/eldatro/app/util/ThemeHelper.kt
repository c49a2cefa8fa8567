package com.eldatro.app.util

import android.content.Context
import android.content.res.ColorStateList
import androidx.core.content.ContextCompat
import com.kingja.loadsir.core.LoadService
import com.eldatro.app.R

/**
 * The app has one theme, coloured with R.color.the_theme_color.
 */
object ThemeHelper {
    const val THEME_DEFAULT = 0

    fun getCurTheme(ctx: Context): Int = THEME_DEFAULT

    /**
     * The state views already use the theme colour, so nothing changes for the one theme there is.
     */
    fun setNavTheme(theme: Int, loadService: LoadService<*>) {
    }

    fun getTintList(ctx: Context): ColorStateList =
        ColorStateList.valueOf(ContextCompat.getColor(ctx, R.color.the_theme_color))
}
