/*
 * Pans a single child both ways through this view's scroll offsets, clamped to 0..child size minus
 * view size. Touches go to the child until it calls interceptTouchEventToDrag(true).
 * onInterceptTouchEvent then claims the rest of that gesture, and the next ACTION_DOWN hands
 * touches back to the child. The average point of the fingers drives scrollTo, and a release
 * starts an OverScroller fling that computeScroll steps on each frame.
 */
package com.teldavik.teldavik.view.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.OverScroller;

import com.teldavik.teldavik.view.controler.DraggableParent;

/**
 * Scrolls its one child in both directions. It takes a gesture over only when the child's touch
 * listener asks for it through interceptTouchEventToDrag (two fingers on the paper); each new
 * gesture starts with the child.
 */
public class FreeScrollView extends FrameLayout implements DraggableParent {
    private final OverScroller scroller;
    /**
     * Set by the child during a gesture, read on every intercept check, and cleared on each
     * ACTION_DOWN.
     */
    private boolean intercept;
    private boolean smoothScrollingEnabled = true;
    private boolean flingEnabled = true;
    /**
     * Cleared on release or cancel, so the first move of the next drag only records a position
     * instead of scrolling from a stale lastX/lastY.
     */
    private boolean dragging;
    private float lastX, lastY;
    private VelocityTracker velocityTracker;

    public FreeScrollView(Context context) {
        this(context, null);
    }

    public FreeScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
    }

    public void setSmoothScrollingEnabled(boolean enabled) {
        smoothScrollingEnabled = enabled;
    }

    public void setFlingEnabled(boolean enabled) {
        flingEnabled = enabled;
    }

    @Override
    public void interceptTouchEventToDrag(boolean intercept) {
        this.intercept = intercept;
    }

    public void smoothScrollTo(int x, int y) {
        // Clamped first: with a 2000 px child in a 1000 px view, smoothScrollTo(1500, -20) ends at
        // (1000, 0).
        x = clamp(x, maxX());
        y = clamp(y, maxY());
        if (smoothScrollingEnabled) {
            scroller.startScroll(getScrollX(), getScrollY(), x - getScrollX(), y - getScrollY());
            postInvalidateOnAnimation();
        } else {
            scrollTo(x, y);
        }
    }

    private int maxX() {
        // Zero with no child or a child no wider than this view, so clamping then pins x at 0.
        return getChildCount() == 0 ? 0 : Math.max(0, getChildAt(0).getWidth() - getWidth());
    }

    private int maxY() {
        return getChildCount() == 0 ? 0 : Math.max(0, getChildAt(0).getHeight() - getHeight());
    }

    private static int clamp(int value, int max) {
        return Math.max(0, Math.min(value, max));
    }

    @Override
    protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed,
                                           int parentHeightMeasureSpec, int heightUsed) {
        // UNSPECIFIED in both directions lets the child grow larger than this view; capped at the
        // view's size, it would leave nothing to scroll.
        child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            intercept = false;
            scroller.forceFinished(true);
        }
        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        // On ACTION_POINTER_UP the lifting finger is still in the event, so it is left out; the
        // centroid then follows the fingers that stay, and the next move does not jump.
        int skip = ev.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? ev.getActionIndex() : -1;
        float x = 0, y = 0;
        int n = 0;
        for (int i = 0; i < ev.getPointerCount(); i++) {
            if (i != skip) {
                x += ev.getX(i);
                y += ev.getY(i);
                n++;
            }
        }
        x /= Math.max(n, 1);
        y /= Math.max(n, 1);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    // Finger movement is reversed: moving the fingers 30 px right lowers scrollX
                    // by 30, so the content follows them.
                    scrollTo(clamp(getScrollX() + (int) (lastX - x), maxX()), clamp(getScrollY() + (int) (lastY - y), maxY()));
                }
                dragging = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                if (flingEnabled && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    // Velocity is negated for the same reason, and the fling is bounded to the
                    // scroll range; ACTION_CANCEL ends the drag without a fling.
                    scroller.fling(getScrollX(), getScrollY(), (int) -velocityTracker.getXVelocity(),
                            (int) -velocityTracker.getYVelocity(), 0, maxX(), 0, maxY());
                    postInvalidateOnAnimation();
                }
                velocityTracker.recycle();
                velocityTracker = null;
                dragging = false;
                break;
            default:
                // Down and pointer changes only re-seed lastX/lastY below, so adding or lifting a
                // finger does not move the content.
                dragging = true;
                break;
        }
        lastX = x;
        lastY = y;
        return true;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }
}
