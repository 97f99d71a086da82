/*
 * Watches touch events on their way to the child views and reports taps to an optional
 * OnSimulateClickListener. It always returns the FrameLayout default from interception, so the
 * children still get the gesture. Each intercepted event is first passed to the optional
 * OnInterceptTouchEventListener. When touchClick is set, every intercepted event of any action is
 * sent to onClick. Otherwise down, move and up are tracked so that only a gesture staying within
 * touch slop counts as a tap.
 */
package com.teldavik.teldavik.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class LivingClassPrimaryLayout extends FrameLayout {

    private OnSimulateClickListener clickListener;
    private OnInterceptTouchEventListener listener;

    /**
     * While true, and a click listener is set, the tap test is skipped and the tracking fields are
     * not updated.
     */
    public boolean touchClick;

    private float downX;
    private float downY;
    private int touchSlop;
    /**
     * Set once the pointer passes the slop after a down. It blocks the tap report at the next up,
     * and is cleared on down and on up.
     */
    private boolean hasMoveOut;

    public LivingClassPrimaryLayout(Context context) {
        this(context, null);
    }

    public LivingClassPrimaryLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LivingClassPrimaryLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Scaled touch slop is in pixels for this screen's density, the same units as the event
        // coordinates.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (listener != null) {
            listener.onInterceptTouchEvent(ev);
        }
        if (clickListener != null && touchClick) {
            clickListener.onClick(ev);
            return super.onInterceptTouchEvent(ev);
        } else {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getX();
                    downY = ev.getY();
                    hasMoveOut = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!hasMoveOut && Math.abs(ev.getX() - downX) > touchSlop || Math.abs(ev.getY() - downY) > touchSlop) {
                        hasMoveOut = true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // For example, with a slop of 24, a down at (100,100) and an up at (110,120)
                    // are both within 24, so the gesture counts as a tap.
                    boolean isClick = Math.abs(ev.getX() - downX) <= touchSlop && Math.abs(ev.getY() - downY) <= touchSlop;
                    if (clickListener != null && !hasMoveOut && isClick) {
                        clickListener.onClick(ev);
                    }
                    hasMoveOut = false;
                    break;
            }

            return super.onInterceptTouchEvent(ev);
        }
    }

    public void setOnInterceptTouchEventListener(OnInterceptTouchEventListener listener) {
        this.listener = listener;
    }

    public void setOnSimulateClickListener(OnSimulateClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnSimulateClickListener {
        void onClick(MotionEvent ev);
    }

    public interface OnInterceptTouchEventListener {
        void onInterceptTouchEvent(MotionEvent ev);
    }
}
