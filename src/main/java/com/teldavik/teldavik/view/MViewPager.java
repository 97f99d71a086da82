/*
 * Lets swiping be switched off through the public isScrollable flag, which the two subclasses set.
 */
package com.teldavik.teldavik.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be turned off; setCurrentItem still works.
 */
public class MViewPager extends ViewPager {
    /**
     * While false, both touch methods return false without calling the pager, so drags neither
     * page nor get consumed.
     */
    public boolean isScrollable = true;

    public MViewPager(Context context) {
        super(context);
    }

    public MViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return isScrollable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return isScrollable && super.onTouchEvent(ev);
    }
}
