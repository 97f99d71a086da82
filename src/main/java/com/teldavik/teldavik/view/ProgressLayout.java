/*
 * Draws a two-colour bar from two stored numbers; each setter invalidates, and onDraw splits the
 * width at the current share of the maximum.
 */
package com.teldavik.teldavik.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.teldavik.teldavik.R;

/**
 * Horizontal bar: the current share of the maximum in the theme colour, the rest in grey.
 */
public class ProgressLayout extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int maxProgress;
    private int currentProgress;

    public ProgressLayout(Context context) {
        super(context);
    }

    public ProgressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        invalidate();
    }

    public void setCurrentProgress(int currentProgress) {
        this.currentProgress = currentProgress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        // Current is capped at max, the product uses long to avoid int overflow, and max at or
        // below zero gives an all-grey bar; e.g. width 200 with 3 of 4 gives 150.
        int split = maxProgress <= 0 ? 0 : (int) ((long) w * Math.min(currentProgress, maxProgress) / maxProgress);
        paint.setColor(getResources().getColor(R.color.bg_eaeaea));
        canvas.drawRect(split, 0, w, h, paint);
        // The theme part is drawn second, from the left edge to split.
        paint.setColor(getResources().getColor(R.color.toolbar_color));
        canvas.drawRect(0, 0, split, h, paint);
    }
}
