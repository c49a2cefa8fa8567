// Stand-in for WheelPicker's WheelView (com.github.gzuliyujiang.wheelview.widget): one turning column, the
// platform NumberPicker showing each item's text.
package com.github.gzuliyujiang.wheelview.widget;

import android.content.Context;
import android.widget.NumberPicker;

public class WheelView extends NumberPicker {

    public WheelView(Context context) {
        super(context);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    /** Text size in pixels. */
    public void setTextSize(int px) {
        setTextSize((float) px);
    }
}
