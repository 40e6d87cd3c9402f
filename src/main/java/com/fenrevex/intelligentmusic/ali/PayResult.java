/*
 * Copies two strings out of the result map once, in the constructor. A null map leaves both
 * getters returning null, and a missing key does the same for that one field.
 */
package com.fenrevex.intelligentmusic.ali;

import java.util.Map;

/**
 * The map that PayTask.payV2 returns, read by key: "resultStatus" ("9000" is paid) and "result"
 * (the signed answer to check on the server).
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
