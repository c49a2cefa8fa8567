/*
 * Reports whether a Context is still usable for UI work: an Activity, or a ContextWrapper whose
 * direct base is an Activity, counts as alive only while it is neither finishing nor destroyed,
 * and every other context counts as alive.
 */
package com.eldatro.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public class ContextChecker {
    public static boolean isContextAlive(Context context) {
        // Activity is itself a ContextWrapper, so this test must come before the wrapper branch.
        if (context instanceof Activity) {
            return !isActivityFinished((Activity) context);
        } else if (context instanceof ContextWrapper) {
            if (((ContextWrapper) context).getBaseContext() instanceof Activity) {
                Activity activity = (Activity) ((ContextWrapper) context).getBaseContext();
                return !isActivityFinished(activity);
            }
            // Only one level is unwrapped, so a wrapper around another wrapper counts as alive.
            return true;
        }
        return true;
    }
    private static boolean isActivityFinished(Activity activity) {
        if (activity == null) {
            return true;
        }
        if (activity.isFinishing()) {
            return true;
        }
        return activity.isDestroyed();
    }
}
