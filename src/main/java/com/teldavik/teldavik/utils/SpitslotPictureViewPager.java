/*
 * A ViewPager whose touch handling catches an IllegalArgumentException thrown by the base class,
 * prints it, and reports the event as unhandled instead of letting it propagate.
 */
package com.teldavik.teldavik.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class SpitslotPictureViewPager extends ViewPager {

    public SpitslotPictureViewPager(Context context) {
        super(context);
    }

    public SpitslotPictureViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Stays false when super throws, so the event counts as not consumed.
        boolean result = false;
        try {
            result = super.onTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }

        return result;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // false on an exception means the pager does not intercept, so the touch stays with the
        // child views.
        boolean result = false;

        try {
            result = super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
        return result;
    }


}
