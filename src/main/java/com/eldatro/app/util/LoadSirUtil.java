/*
 * Switches a LoadSir LoadService between its callback pages and its success content by posting
 * each change to the main thread after a delay. showSuccess waits 500 ms by default while
 * showCallback uses no delay. A success posted right after a callback therefore still lands last.
 */
package com.eldatro.app.util;

import android.os.Handler;
import android.os.Looper;

import com.kingja.loadsir.callback.Callback;

public class LoadSirUtil {

    private static final int DELAY_MILLIS = 500;

    public static void showCallback(final com.kingja.loadsir.core.LoadService<?> loadService, final Class<? extends Callback> callback) {
        showCallbackDelayed(loadService, callback, 0L);
    }

    public static void showCallbackDelayed(
            final com.kingja.loadsir.core.LoadService<?> loadService,
            final Class<? extends Callback> callback,
            long delayMillis
    ) {
        // A new Handler on the main Looper lets this be called from any thread. The Handler is not
        // kept, so the post cannot be removed, and even a 0 delay runs later rather than inline.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                loadService.showCallback(callback);
            }
        }, delayMillis);
    }

    public static void showSuccess(final com.kingja.loadsir.core.LoadService<?> loadService) {
        showSuccessDelayed(loadService, DELAY_MILLIS);
    }

    public static void showSuccessDelayed(final com.kingja.loadsir.core.LoadService<?> loadService, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                loadService.showSuccess();
            }
        }, delayMillis);
    }

}
