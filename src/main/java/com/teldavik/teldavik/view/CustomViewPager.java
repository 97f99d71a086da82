/*
 * ViewPager whose swipe handling depends on isScrollable, false by default. Page changes made from
 * code are not blocked because only touch events are filtered.
 */
package com.teldavik.teldavik.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {
    /**
     * Whether this ViewPager is scrollable
     */
    public boolean isScrollable = false;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override public boolean onTouchEvent(MotionEvent ev) {
        return isScrollable && super.onTouchEvent(ev);
    }

    @Override public boolean onInterceptTouchEvent(MotionEvent ev) {
        return isScrollable && super.onInterceptTouchEvent(ev);
    }

    /**
     * Returns false for both directions whatever isScrollable is, so views asking whether this
     * pager can scroll sideways never defer to it.
     */
    @Override public boolean canScrollHorizontally(int direction) {
        return false;
    }
}
