/*
 * Styles two keywords inside one text as tappable links and sets the result on the TextView. Each
 * keyword gets the theme color, a 12dp size and its own click action, drawn without an underline.
 * Only the first occurrence of each key is found and styled.
 */
package com.eldatro.app.ui.activity

import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView

import com.eldatro.app.R

fun TextView.setSpanText(
    textAll: String, key1: String, key2: String, action1: () -> Unit, action2: () -> Unit
) {
    val p1 = textAll.indexOf(key1)
    val p2 = textAll.indexOf(key2)
    val mBuilder = SpannableString(textAll)
    mBuilder.setSpan(
        ForegroundColorSpan(resources.getColor(R.color.the_theme_color)),
        p1,
        p1 + key1.length,
        Spannable.SPAN_EXCLUSIVE_INCLUSIVE
    )
    mBuilder.setSpan(
        ForegroundColorSpan(resources.getColor(R.color.the_theme_color)),
        p2,
        p2 + key2.length,
        Spannable.SPAN_EXCLUSIVE_INCLUSIVE
    )
    // With dip set to true, 12 is read as density-independent pixels, so it becomes 24 px on a
    // screen with density 2.0.
    mBuilder.setSpan(AbsoluteSizeSpan(12, true), p1, p1 + key1.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
    mBuilder.setSpan(AbsoluteSizeSpan(12, true), p2, p2 + key2.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
    mBuilder.setSpan(object : ClickableSpan() {
        override fun onClick(widget: View) {
            action1()
        }

        // Not calling super skips ClickableSpan's default link color and underline, so the
        // ForegroundColorSpan color stays visible.
        override fun updateDrawState(ds: TextPaint) {
            ds.isUnderlineText = false
        }
    }, p1, p1 + key1.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE) //不增加underline
    mBuilder.setSpan(object : ClickableSpan() {
        override fun onClick(widget: View) {
            action2()
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.isUnderlineText = false
        }
    }, p2, p2 + key2.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE) //不增加underline
    text = mBuilder
}
