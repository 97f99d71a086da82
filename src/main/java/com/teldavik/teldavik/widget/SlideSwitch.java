/*
 * Draws a rounded track with a white knob at one end and reports only changes the user makes:
 * touches end in change(), which updates the state and calls the listener.
 */
package com.teldavik.teldavik.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.teldavik.teldavik.R;

/**
 * On/off switch. A tap toggles it, a sideways slide sets it by direction; either tells the
 * listener open() or close(). setState only changes what is shown.
 */
public class SlideSwitch extends View {

    public interface SlideListener {
        void open();

        void close();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean isOpen;
    private float downX;
    private SlideListener listener;

    public SlideSwitch(Context context) {
        super(context);
    }

    public SlideSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setState(boolean open) {
        isOpen = open;
        invalidate();
    }

    public void setSlideListener(SlideListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        // Asks for 50 x 28 dp, e.g. 100 x 56 px at density 2; resolveSize lets an exact or smaller
        // parent spec win.
        setMeasuredDimension(resolveSize((int) (50 * d), widthMeasureSpec), resolveSize((int) (28 * d), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight(), w = getWidth(), r = h / 2, inset = h / 10;
        paint.setColor(isOpen ? getResources().getColor(R.color.toolbar_color) : 0xFFCCCCCC);
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setColor(0xFFFFFFFF);
        // The knob sits one radius in from the open or closed end and is inset by a tenth of the
        // height, so at 56 px high its radius is 22.4 px.
        canvas.drawCircle(isOpen ? w - r : r, r, r - inset, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            // Keeps a scrolling parent from taking the gesture while the finger is on the switch.
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float dx = event.getX() - downX;
            // More than a quarter of the width, e.g. 25 px on a 100 px switch, counts as a slide:
            // rightward opens, leftward closes, and a slide toward the current state does nothing.
            if (Math.abs(dx) > getWidth() / 4f) {
                change(dx > 0);
            } else {
                performClick();
            }
        }
        return true;
    }

    @Override
    public boolean performClick() {
        change(!isOpen);
        return super.performClick();
    }

    private void change(boolean open) {
        // Returning here keeps the listener from hearing about a change that did not happen.
        if (open == isOpen) {
            return;
        }
        setState(open);
        if (listener != null) {
            if (open) {
                listener.open();
            } else {
                listener.close();
            }
        }
    }
}
