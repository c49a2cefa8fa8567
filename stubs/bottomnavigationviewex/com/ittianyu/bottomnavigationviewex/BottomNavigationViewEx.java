// Stand-in for BottomNavigationViewEx (com.ittianyu.bottomnavigationviewex), written from the app's
// callers: Material's BottomNavigationView with the shifting switches the app turns off.
package com.ittianyu.bottomnavigationviewex;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public class BottomNavigationViewEx extends BottomNavigationView {

    public BottomNavigationViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Material's own item animation stays as it is; the stand-in has no other animation to switch. */
    public BottomNavigationViewEx enableAnimation(boolean enable) {
        return this;
    }

    /** Off: every item shows its label; on: only the selected one does. */
    public BottomNavigationViewEx enableShiftingMode(boolean enable) {
        setLabelVisibilityMode(enable ? LABEL_VISIBILITY_SELECTED
                : LABEL_VISIBILITY_LABELED);
        return this;
    }

    /** Off: the items keep their places when one is selected. */
    public BottomNavigationViewEx enableItemShiftingMode(boolean enable) {
        setItemHorizontalTranslationEnabled(enable);
        return this;
    }
}
