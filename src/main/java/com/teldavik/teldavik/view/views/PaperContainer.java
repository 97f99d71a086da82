/*
 * initSize stores a pixel size and calls requestLayout; onMeasure then forces those exact sizes
 * onto the specs before FrameLayout measures its children.
 */
package com.teldavik.teldavik.view.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.teldavik.teldavik.view.model.ScreenInfo;

/**
 * Drawing sheet twice the screen's width and height (w, h), scrolled around inside a
 * FreeScrollView; before initSize it sizes like a FrameLayout.
 */
public class PaperContainer extends FrameLayout {
    public int w;
    public int h;

    public PaperContainer(Context context) {
        super(context);
    }

    public PaperContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initSize(Activity activity) {
        ScreenInfo screen = new ScreenInfo(activity);
        // A 1080 x 1920 screen gives a 2160 x 3840 sheet.
        w = screen.getWidthPixels() * 2;
        h = screen.getHeightPixels() * 2;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only w is tested; initSize sets both together, so w > 0 means h has been set too.
        if (w > 0) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
