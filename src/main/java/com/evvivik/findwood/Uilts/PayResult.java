/*
 * Copies resultStatus and result from the payment result map once, at construction. A null map
 * leaves both fields null, and other keys are ignored.
 */
package com.evvivik.findwood.Uilts;

import java.util.Map;

/**
 * The map Alipay's payV2 returns: resultStatus ("9000" paid), result, memo.
 */
public class PayResult {
    private final String resultStatus;
    private final String result;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult == null ? null : rawResult.get("resultStatus");
        result = rawResult == null ? null : rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
