package com.teldavik.teldavik.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.teldavik.teldavik.view.CircleView;

/**
 * Round progress ring (0-100) of the task cards and picture pages.
 */
public class CircleProgressIndicator extends CircleView {

    public CircleProgressIndicator(Context context) {
        super(context);
    }

    public CircleProgressIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
