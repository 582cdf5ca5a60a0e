/*
 * Parses the authorisation result map. resultStatus is copied as is. result_code is found by
 * splitting result on "&" and taking the pair with that prefix. A null map, an empty result or no
 * matching pair leaves the code null.
 */
package com.evvivik.findwood.Uilts;

import android.text.TextUtils;

import java.util.Map;

/**
 * The map Alipay's authV2 returns: resultStatus ("9000" done) and result, whose result_code
 * ("200" authorised) is read out of the "&"-joined result text.
 */
public class AuthResult {
    private final String resultStatus;
    private String resultCode;

    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        resultStatus = rawResult == null ? null : rawResult.get("resultStatus");
        String result = rawResult == null ? null : rawResult.get("result");
        if (TextUtils.isEmpty(result)) {
            return;
        }
        // If result_code appears more than once, the last one wins.
        for (String pair : result.split("&")) {
            if (pair.startsWith("result_code=")) {
                resultCode = value(pair.substring("result_code=".length()), removeBrackets);
            }
        }
    }

    private static String value(String value, boolean removeBrackets) {
        // Example: "\"200\"" with removeBrackets true becomes "200". The length check leaves a
        // lone quote character unchanged.
        if (removeBrackets && value.startsWith("\"") && value.endsWith("\"") && value.length() > 1) {
            return value.substring(1, value.length() - 1);
        }
        return value;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }
}
