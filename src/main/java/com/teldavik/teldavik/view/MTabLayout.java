/*
 * Passes both constructors to TabLayout and adds no behaviour of its own, so it acts exactly like
 * the library tab strip.
 */
package com.teldavik.teldavik.view;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;

/**
 * Tab strip of the video detail pages.
 */
public class MTabLayout extends TabLayout {

    public MTabLayout(Context context) {
        super(context);
    }

    public MTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
