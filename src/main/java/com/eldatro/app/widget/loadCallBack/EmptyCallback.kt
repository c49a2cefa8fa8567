/*
 * Sets LoadSir's empty state to the empty-page layout.
 */
package com.eldatro.app.widget.loadCallBack

import com.kingja.loadsir.callback.Callback
import com.eldatro.app.R

class EmptyCallback : Callback() {
    override fun onCreateView(): Int = R.layout.layout_callback_empty
}
