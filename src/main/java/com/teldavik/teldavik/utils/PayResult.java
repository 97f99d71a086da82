/*
 * Parses a payment result string into its status and result values, each null when the key is
 * absent or the input is null.
 */
package com.teldavik.teldavik.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Alipay result string "resultStatus={9000};memo={...};result={...}" split into its fields.
 */
public class PayResult {
    private final String resultStatus;
    private final String result;

    public PayResult(String rawResult) {
        resultStatus = field(rawResult, "resultStatus");
        result = field(rawResult, "result");
    }

    private static String field(String raw, String key) {
        if (raw == null) return null;
        // The lazy value ends at the first } followed by ;name={ or the string's end, so
        // result={{"x":1}} yields {"x":1}.
        Matcher m = Pattern.compile("(?:^|;)" + key + "=\\{(.*?)\\}(?=;\\w+=\\{|$)", Pattern.DOTALL).matcher(raw);
        return m.find() ? m.group(1) : null;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
