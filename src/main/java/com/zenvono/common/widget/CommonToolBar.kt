/*
 * Draws a fixed-height title bar entirely in code, stacking a centred title, a back icon that
 * finishes the hosting activity, and a right-hand text/icon button inside one FrameLayout. Each
 * setter changes one of those three child views; only setTitle makes the bar itself visible.
 */
package com.zenvono.common.widget

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import com.zenvono.common.ext.dp2px

/**
 * Title bar of the base activity, built in code: a back icon on the left that finishes the
 * activity, a centred title, and a right text/icon button (hidden until [setRightVisible]).
 * The bar stays hidden until a title is set.
 */
class CommonToolBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    /**
     * One 48 dp size sets the bar height, the square back-icon area and the title's side padding,
     * so the title is centred in the space left after the icon width on each side.
     */
    private val barHeight = dp2px(context, 48f)
    private val titleView = TextView(context)
    private val leftView = ImageView(context)
    private val rightView = TextView(context)

    init {
        visibility = GONE
        minimumHeight = barHeight
        titleView.apply {
            gravity = Gravity.CENTER
            // The equal left and right padding keeps the centred title clear of the back icon, so
            // a long title ends in an ellipsis before reaching it.
            setPadding(barHeight, 0, barHeight, 0)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
            setTextColor(Color.parseColor("#333333"))
            typeface = Typeface.DEFAULT_BOLD
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
        }
        // Children are added as title, back icon, right button, so the right button is child index
        // 2; the tests reach it with getChildAt(2), and changing this order would break them.
        addView(titleView, LayoutParams(MATCH_PARENT, barHeight, Gravity.CENTER))
        leftView.apply {
            scaleType = ImageView.ScaleType.CENTER
            contentDescription = "返回"
            // The safe cast makes the back icon do nothing when the view's context is not an
            // Activity, for example a wrapped context.
            setOnClickListener { (context as? Activity)?.finish() }
        }
        addView(leftView, LayoutParams(barHeight, barHeight, Gravity.START or Gravity.CENTER_VERTICAL))
        rightView.apply {
            gravity = Gravity.CENTER
            setPadding(dp2px(context, 12f), 0, dp2px(context, 12f), 0)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            setTextColor(Color.parseColor("#333333"))
            visibility = GONE
        }
        // The bar's minimumHeight keeps its height at 48 dp even while the right button is GONE.
        addView(rightView, LayoutParams(WRAP_CONTENT, barHeight, Gravity.END or Gravity.CENTER_VERTICAL).apply {
            marginEnd = dp2px(context, 12f)
        })
    }

    fun setTitle(title: String) {
        titleView.text = title
        visibility = VISIBLE
    }

    fun setTitleColor(@ColorInt color: Int) = titleView.setTextColor(color)

    fun setLeftIcon(@DrawableRes res: Int) = leftView.setImageResource(res)

    /**
     * The icon goes on the start side of the right text, and its drawable is given bounds from its
     * own intrinsic size.
     */
    fun setRightIcon(@DrawableRes res: Int) = rightView.setCompoundDrawablesRelativeWithIntrinsicBounds(res, 0, 0, 0)

    fun setRightText(text: String) {
        rightView.text = text
    }

    fun setRightColor(@ColorInt color: Int) = rightView.setTextColor(color)

    fun setRightBackground(@DrawableRes res: Int) = rightView.setBackgroundResource(res)

    /** Height of the right button in px. */
    fun setRightHeight(px: Int) {
        // The layout params set when the view was added are changed in place and assigned back, so
        // the new height takes effect on the next layout.
        rightView.layoutParams = rightView.layoutParams.apply { height = px }
    }

    fun setRightVisible(visible: Boolean) {
        rightView.visibility = if (visible) VISIBLE else GONE
    }

    fun setRightClick(action: () -> Unit) = rightView.setOnClickListener { action() }
}
