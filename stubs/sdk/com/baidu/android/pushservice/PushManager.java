package com.baidu.android.pushservice;

import android.content.Context;

/** Stand-in for Baidu Push's PushManager. The app never starts Baidu push (no startWork), so it is never enabled. */
public class PushManager {
    public static boolean isPushEnabled(Context context) {
        return false;
    }
}
