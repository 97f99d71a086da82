package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

/** Stand-in for Baidu Mobile Statistics' StatService: there is no statistics server, so page visits are not counted and events go to the log. */
public class StatService {
    public static void onResume(Object page) {
    }

    public static void onPause(Object page) {
    }

    public static void onEvent(Context context, String eventId, String label, int count) {
        Log.d("StatService", eventId + " " + label + " " + count);
    }
}
