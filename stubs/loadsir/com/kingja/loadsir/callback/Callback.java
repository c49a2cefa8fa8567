// Stand-in for LoadSir's Callback (com.kingja.loadsir): one load state (loading, error, empty ...)
// whose view is the layout that onCreateView() names. Written from the app's callers.
package com.kingja.loadsir.callback;

import android.content.Context;
import android.view.View;

public abstract class Callback {

    /** Told when a non-success state's view is tapped. */
    public interface OnReloadListener {
        void onReload(View v);
    }

    /** The layout resource id of this state's view. */
    public abstract int onCreateView();

    /** Returning true keeps the tap from reaching the OnReloadListener. */
    public boolean onReloadEvent(Context context, View view) {
        return false;
    }
}
