// Stand-in for Alipay's PayTask (com.alipay.sdk.app): plays an Alipay payment that the user
// cancels (resultStatus 6001); only a test's own call of setTestPaid(true) makes it answer paid (9000).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile boolean testPaid;

    public PayTask(Activity activity) {
    }

    /** Test switch: true makes payments answer paid, false (the default) cancelled. */
    public static void setTestPaid(boolean paid) {
        testPaid = paid;
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", testPaid ? "9000" : "6001");
        result.put("memo", testPaid ? "" : "用户取消");
        result.put("result", "");
        return result;
    }
}
