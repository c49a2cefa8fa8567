/*
 * Flips an ImageView's selected state, so repeated calls alternate between selected and
 * unselected.
 */
package com.eldatro.app.ui.activity

import android.widget.ImageView

object ToggleSelectedAction : (ImageView) -> Unit {
    override fun invoke(imageView: ImageView) = toggleSelected(imageView)

    fun toggleSelected(imageView: ImageView) {
        imageView.isSelected = !imageView.isSelected

    }
}
