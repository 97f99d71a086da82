/*
 * Lets the top child be dragged left by up to the first child's width through a ViewDragHelper,
 * then settles it fully open or closed. The drag callback keeps the offset in surfaceLeft and
 * onLayout reapplies it, so a relayout does not snap the row shut; computeScroll drives each
 * settle. Dragging and open/close need at least two children.
 */
package com.teldavik.teldavik.view.recycleview;

import android.content.Context;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Row whose last child (the surface) slides left to uncover the first child (the bottom view,
 * kept at the right edge under it). A drag past half the bottom width opens the row.
 */
public class SwipeLayout extends FrameLayout {
    private final ViewDragHelper dragHelper;
    private int surfaceLeft;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                return getChildCount() > 1 && child == getSurfaceView();
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                return getBottomWidth();
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // Keeps the offset between minus the bottom width and zero: with a 120 px bottom
                // view, left stays in -120..0.
                return Math.max(-getBottomWidth(), Math.min(0, left));
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                surfaceLeft = left;
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                // A leftward fling opens and a rightward one closes; with no velocity the
                // half-width rule applies, e.g. with 120 px a release at -70 opens and at -50
                // closes.
                boolean open = xvel < 0 || (xvel == 0 && surfaceLeft < -getBottomWidth() / 2);
                dragHelper.settleCapturedViewAt(open ? -getBottomWidth() : 0, 0);
                invalidate();
            }
        });
    }

    private View getSurfaceView() {
        return getChildAt(getChildCount() - 1);
    }

    private int getBottomWidth() {
        return getChildCount() > 1 ? getChildAt(0).getWidth() : 0;
    }

    public boolean isOpen() {
        // Any non-zero offset counts, including a partly dragged or still settling row.
        return surfaceLeft != 0;
    }

    public void open() {
        slideTo(-getBottomWidth());
    }

    public void close() {
        slideTo(0);
    }

    private void slideTo(int left) {
        // smoothSlideViewTo returns true only when the surface has to move, and the invalidate
        // then lets computeScroll drive the slide.
        if (getChildCount() > 1 && dragHelper.smoothSlideViewTo(getSurfaceView(), left, 0)) {
            invalidate();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (getChildCount() > 1) {
            View bottomView = getChildAt(0);
            int w = right - left;
            bottomView.layout(w - bottomView.getMeasuredWidth(), bottomView.getTop(), w, bottomView.getBottom());
            // Moves the surface by the difference between its laid-out left and the stored offset.
            getSurfaceView().offsetLeftAndRight(surfaceLeft - getSurfaceView().getLeft());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        if (dragHelper.getViewDragState() == ViewDragHelper.STATE_DRAGGING) {
            // Once dragging, the parent is told not to intercept, so a list's vertical scroll
            // cannot take over the gesture.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            postInvalidateOnAnimation();
        }
    }
}
