package com.eldatro.app.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * Long post text in list rows, shown folded to a few lines; the detail screen shows it in full.
 */
class ExpandTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    init {
        maxLines = 4
        ellipsize = TextUtils.TruncateAt.END
    }
}
