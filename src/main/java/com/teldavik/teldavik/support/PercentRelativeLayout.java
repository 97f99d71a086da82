package com.teldavik.teldavik.support;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The support library's percent layout; its LayoutParams are reached through this name too.
 */
public class PercentRelativeLayout extends android.support.percent.PercentRelativeLayout {

    public PercentRelativeLayout(Context context) {
        super(context);
    }

    public PercentRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
