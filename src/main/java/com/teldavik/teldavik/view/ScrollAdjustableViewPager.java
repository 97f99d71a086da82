/*
 * Named setter over MViewPager's isScrollable flag: false stops swipe paging, true restores it;
 * nothing else is added.
 */
package com.teldavik.teldavik.view;

import android.content.Context;
import android.util.AttributeSet;

public class ScrollAdjustableViewPager extends MViewPager {

    public ScrollAdjustableViewPager(Context context) {
        super(context);
    }

    public ScrollAdjustableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollable(boolean scrollable) {
        isScrollable = scrollable;
    }
}
