package com.teldavik.teldavik.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class CustomViewPager extends ViewPager {
    /**
     * Whether this ViewPager is scrollable
     */
    public boolean isScrollable = false;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Always reports that it cannot scroll horizontally, in either direction and on every page.
     */
    @Override public boolean canScrollHorizontally(int direction) {
        return false;
    }
}
