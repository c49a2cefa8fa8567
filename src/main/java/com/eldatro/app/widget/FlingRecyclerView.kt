/*
 * Caps each fling velocity at ±8000 before RecyclerView handles it, which limits how far a fast
 * swipe can scroll.
 */
package com.eldatro.app.widget

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.max
import kotlin.math.min

class FlingRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs) {

    companion object {
        private const val FLING_SCALE_DOWN_FACTOR = 0.5F
        private const val FLING_MAX_VELOCITY = 8000
    }

    override fun fling(velocityX: Int, velocityY: Int): Boolean {
        return super.fling(solveVelocity(velocityX), solveVelocity(velocityY))
    }

    /**
     * Positive values are capped at 8000 and all others floored at -8000. For example, 12000
     * becomes 8000, -9000 becomes -8000, and 300 or 0 pass unchanged.
     */
    private fun solveVelocity(velocity: Int): Int {
        return if (velocity > 0) {
            min(velocity, FLING_MAX_VELOCITY)
        } else {
            max(velocity, -FLING_MAX_VELOCITY)
        }
    }
}
