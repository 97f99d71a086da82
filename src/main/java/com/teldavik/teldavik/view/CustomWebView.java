package com.teldavik.teldavik.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * WebView that reports a horizontal swipe: to the right for the previous question, to the left
 * for the next one. A swipe must cover a fifth of the width and be mostly horizontal.
 */
public class CustomWebView extends WebView {

    public interface onMoveListener {
        void movePrivous();

        void moveNext();
    }

    private onMoveListener moveListener;
    private float downX, downY;

    public CustomWebView(Context context) {
        super(context);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnMoveListener(onMoveListener listener) {
        moveListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && moveListener != null) {
            float dx = event.getX() - downX;
            float dy = event.getY() - downY;
            if (Math.abs(dx) > getWidth() / 5f && Math.abs(dx) > 2 * Math.abs(dy)) {
                if (dx > 0) {
                    moveListener.movePrivous();
                } else {
                    moveListener.moveNext();
                }
            }
        }
        return super.onTouchEvent(event);
    }
}
