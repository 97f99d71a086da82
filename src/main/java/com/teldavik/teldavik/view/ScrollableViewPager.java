/*
 * Adds only setCanScroll, which writes MViewPager's isScrollable flag and so turns swipe paging
 * off or on.
 */
package com.teldavik.teldavik.view;

import android.content.Context;
import android.util.AttributeSet;

public class ScrollableViewPager extends MViewPager {

    public ScrollableViewPager(Context context) {
        super(context);
    }

    public ScrollableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScroll(boolean canScroll) {
        isScrollable = canScroll;
    }
}
