/*
 * Plain stand-in for the Alipay payment SDK (billing can't be had here): every payment answers
 * unpaid, with a result status other than "9000" (success). Only a test of this package may
 * set payments to answer paid, through setPaidForTest.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static boolean paidForTest;

    public PayTask(Activity activity) {
    }

    /** For tests only. */
    static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    /**
     * Returns at once; Alipay's payV2 blocks while its payment screen is open.
     */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", paidForTest ? "9000" : "6001");
        result.put("result", "");
        return result;
    }
}
