// Stand-in for Umeng's page analytics (com.umeng.umsdk:common): analytics are not rebuilt, so the
// session calls the app makes do nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
