/*
 * Draws one bar per page and colours the bar at the current position. setViewPager stores the
 * count, reads the pager's current page and adds a page listener that updates the position and
 * redraws, so the count comes from the caller, not from the pager.
 */
package com.teldavik.teldavik.view.pageindicator.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.teldavik.teldavik.R;

/**
 * A row of rounded bars, one per page, centred; the bar of the current page is in the theme
 * colour and follows the pager.
 */
public class RoundCornerIndicaor extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float density;
    private int count;
    private int current;

    public RoundCornerIndicaor(Context context) {
        this(context, null);
    }

    public RoundCornerIndicaor(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
    }

    public void setViewPager(ViewPager viewPager, int count) {
        this.count = count;
        current = viewPager.getCurrentItem();
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                current = position;
                invalidate();
            }
        });
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 20 dp per page (a 14 dp bar plus a 6 dp gap) and 8 dp of height, trimmed by the
        // parent's spec.
        setMeasuredDimension(resolveSize((int) (count * 20 * density), widthMeasureSpec),
                resolveSize((int) (8 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = 14 * density, h = 4 * density, gap = 6 * density;
        // Centres the row: three pages span 3 × 14 + 2 × 6 = 54 dp, so the first bar starts half
        // the leftover width in; with zero pages nothing is drawn.
        float left = (getWidth() - count * w - (count - 1) * gap) / 2, top = (getHeight() - h) / 2;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == current ? getResources().getColor(R.color.toolbar_color) : 0xFFCCCCCC);
            rect.set(left, top, left + w, top + h);
            // A corner radius of half the bar height rounds the ends fully.
            canvas.drawRoundRect(rect, h / 2, h / 2, paint);
            left += w + gap;
        }
    }
}
