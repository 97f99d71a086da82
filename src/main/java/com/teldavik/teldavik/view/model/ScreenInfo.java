/*
 * Reads the default display's width and height in pixels once, at construction. Later size or
 * orientation changes are not picked up.
 */
package com.teldavik.teldavik.view.model;

import android.app.Activity;
import android.util.DisplayMetrics;

public class ScreenInfo {
    private int widthPixels;
    private int heightPixels;

    public ScreenInfo(Activity activity) {
        readMetrics(activity);
    }

    private void readMetrics(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        // getMetrics fills dm in place, and the two pixel fields are copied out of it.
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        this.widthPixels = dm.widthPixels;
        this.heightPixels = dm.heightPixels;
    }

    public int getWidthPixels() {
        return widthPixels;
    }

    public int getHeightPixels() {
        return heightPixels;
    }
}
