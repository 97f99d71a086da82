/*
 * Formats durations as minutes and seconds and converts dp to pixels.
 */
package com.teldavik.teldavik.utils;

import android.content.Context;

public class ParamsUtil {

    /** Milliseconds as "mm:ss". */
    public static String millsecondsToStr(int ms) {
        int s = ms / 1000;
        // Minutes do not wrap at 60, so 3,725,000 ms gives "62:05".
        return String.format("%02d:%02d", s / 60, s % 60);
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
