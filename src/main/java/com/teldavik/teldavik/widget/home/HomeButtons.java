package com.teldavik.teldavik.widget.home;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Row of entry buttons in the home header; its buttons come from the layout.
 */
public class HomeButtons extends LinearLayout {

    public HomeButtons(Context context) {
        super(context);
    }

    public HomeButtons(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
