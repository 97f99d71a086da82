package com.umeng.socialize;

/** Stand-in for Umeng share's PlatformConfig: the stand-in shares through Android's share sheet, which needs no platform keys. */
public class PlatformConfig {
    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setQQZone(String appId, String appKey) {
    }
}
