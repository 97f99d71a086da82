/*
 * Writes info-level log lines, under a fixed tag by default; String.valueOf turns a null message
 * into the text "null".
 */
package com.teldavik.teldavik.utils;

import android.util.Log;

public class MLogUtils {
    private static final String TAG = "teldavik";

    public static void Log(String msg) {
        Log(TAG, msg);
    }

    public static void Log(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    /** Logs a response body. */
    public static void LogR(String response) {
        Log("response", response);
    }
}
