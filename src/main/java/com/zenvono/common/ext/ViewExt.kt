/*
 * Small View, TextView and EditText helpers: visibility setters with vararg forms, click and
 * text-change listeners, colour and drawable setters from resources, status-bar padding and hiding
 * the keyboard.
 */
package com.zenvono.common.ext

import android.app.Activity
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.zenvono.common.util.ScreenUtil

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    visibility = View.GONE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

/**
 * Each vararg form applies the single-view setter to each view given, in order.
 */
fun show(vararg views: View) = views.forEach { it.show() }

fun hide(vararg views: View) = views.forEach { it.hide() }

fun invisible(vararg views: View) = views.forEach { it.invisible() }

fun View.onClick(action: (View) -> Unit) = setOnClickListener { action(it) }

/** A click listener that ignores taps within [interval] ms of the last one it took. */
fun View.clickNoRepeat(interval: Long = 500, action: (View) -> Unit) {
    // Each call keeps its own timestamp in this closure, and starting at 0 lets the first tap
    // through.
    var last = 0L
    setOnClickListener {
        val now = System.currentTimeMillis()
        // Ignored taps leave last unchanged: with 500 ms, taps at 1000, 1300 and 1500 run the
        // action at 1000 and 1500 only.
        if (now - last >= interval) {
            last = now
            action(it)
        }
    }
}

fun TextView.textOf(): String = text.toString()

fun EditText.onTextChanged(action: (CharSequence?) -> Unit) = addTextChangedListener(object : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    // Hands action the whole new text on each change, and the other two callbacks do nothing.
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = action(s)
    override fun afterTextChanged(s: Editable?) {}
})

fun EditText.afterTextChanged(action: (String?) -> Unit) = addTextChangedListener(object : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    // A null Editable reaches action as null, and any other as its text as a String.
    override fun afterTextChanged(s: Editable?) = action(s?.toString())
})

fun TextView.setTextColorRes(@ColorRes res: Int) = setTextColor(ContextCompat.getColor(context, res))

fun TextView.setDrawableStart(@DrawableRes res: Int) = setCompoundDrawablesRelativeWithIntrinsicBounds(res, 0, 0, 0)

fun TextView.setDrawableTop(@DrawableRes res: Int) = setCompoundDrawablesRelativeWithIntrinsicBounds(0, res, 0, 0)

/** Sets the status-bar height as top padding, so the view's content starts below the status bar. */
fun View.fitStatusBar() = setPadding(paddingLeft, ScreenUtil.statusBarHeight(context), paddingRight, paddingBottom)

fun Activity.hideKeyboard() {
    // With no focused view the decor view's window token is used, so the window's keyboard still
    // closes.
    val view = currentFocus ?: window.decorView
    (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(view.windowToken, 0)
}
