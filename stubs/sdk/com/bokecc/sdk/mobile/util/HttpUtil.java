package com.bokecc.sdk.mobile.util;

/** Stand-in for the CC (bokecc) SDK's HttpUtil: holds the SDK's HTTP log level (the stand-in player makes no SDK requests). */
public class HttpUtil {
    public enum HttpLogLevel { GENERAL }

    public static HttpLogLevel LOG_LEVEL = HttpLogLevel.GENERAL;
}
