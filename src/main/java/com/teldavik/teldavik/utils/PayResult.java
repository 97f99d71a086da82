package com.teldavik.teldavik.utils;

import android.text.TextUtils;

/**
 * Alipay result string "resultStatus={9000};memo={...};result={...}" split into its fields.
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) return;
        for (String part : rawResult.split(";")) {
            if (part.startsWith("resultStatus")) resultStatus = value(part, "resultStatus");
            if (part.startsWith("result=")) result = value(part, "result");
            if (part.startsWith("memo")) memo = value(part, "memo");
        }
    }

    private static String value(String part, String key) {
        String v = part.substring(key.length() + 1);
        return v.startsWith("{") && v.endsWith("}") ? v.substring(1, v.length() - 1) : v;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
