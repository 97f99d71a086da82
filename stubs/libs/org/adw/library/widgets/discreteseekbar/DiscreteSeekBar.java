package org.adw.library.widgets.discreteseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Stand-in for the DiscreteSeekBar library: a seek bar over whole values from min to max. A drag
 * moves the thumb to the touched value, reports it to the OnProgressChangeListener (fromUser true;
 * setProgress reports fromUser false) and shows the value in a bubble (mIndicator) above the thumb.
 */
public class DiscreteSeekBar extends View {
    private int min = 0, max = 100, progress = 0;
    private int thumbColor = 0xff009688, thumbPressedColor = 0xff009688, rippleColor = 0x66009688;
    private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG), scrubber = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumb = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dp;
    private boolean dragging;
    private OnProgressChangeListener listener;
    public final Indicator mIndicator;

    public DiscreteSeekBar(Context context) {
        this(context, null);
    }

    /**
     * This stub takes no values from the layout: attrs goes only to View, so min, max, progress
     * and the colours start at the defaults above and change only through the setters, whereas the
     * library reads its dsb_min, dsb_max and dsb_value layout attributes.
     */
    public DiscreteSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        dp = getResources().getDisplayMetrics().density;
        track.setColor(Color.GRAY);
        track.setStrokeWidth(2 * dp);
        scrubber.setColor(thumbColor);
        scrubber.setStrokeWidth(4 * dp);
        mIndicator = new Indicator();
    }

    public interface OnProgressChangeListener {
        void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser);

        void onStartTrackingTouch(DiscreteSeekBar seekBar);

        void onStopTrackingTouch(DiscreteSeekBar seekBar);
    }

    /** The bubble that shows the value above the thumb while it is dragged. */
    public class Indicator {
        private final TextView text = new TextView(getContext());
        private final GradientDrawable background = new GradientDrawable();
        private final PopupWindow popup = new PopupWindow(text, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        Indicator() {
            background.setColor(thumbColor);
            background.setCornerRadius(14 * dp);
            text.setBackground(background);
            text.setTextColor(Color.WHITE);
            text.setGravity(Gravity.CENTER);
            text.setMinWidth((int) (28 * dp));
            text.setPadding((int) (6 * dp), (int) (4 * dp), (int) (6 * dp), (int) (4 * dp));
        }

        public void setColor(int color) {
            background.setColor(color);
        }

        void show() {
            text.setText(String.valueOf(progress));
            text.measure(0, 0);
            int[] at = new int[2];
            getLocationInWindow(at);
            int x = at[0] + (int) thumbX() - text.getMeasuredWidth() / 2, y = at[1] - text.getMeasuredHeight();
            if (popup.isShowing()) popup.update(x, y, -1, -1);
            else if (getWindowToken() != null) popup.showAtLocation(DiscreteSeekBar.this, Gravity.NO_GRAVITY, x, y);
        }

        void hide() {
            popup.dismiss();
        }
    }

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        this.listener = listener;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int value) {
        setProgress(value, false);
    }

    private void setProgress(int value, boolean fromUser) {
        value = Math.max(min, Math.min(max, value));
        if (value != progress) {
            progress = value;
            if (listener != null) listener.onProgressChanged(this, value, fromUser);
            invalidate();
        }
    }

    public void setMax(int max) {
        this.max = max;
        if (min > max) min = max;
        setProgress(progress);
        invalidate();
    }

    public void setMin(int min) {
        this.min = min;
        if (max < min) max = min;
        setProgress(progress);
        invalidate();
    }

    public void setTrackColor(int color) {
        track.setColor(color);
        invalidate();
    }

    public void setScrubberColor(int color) {
        scrubber.setColor(color);
        invalidate();
    }

    public void setThumbColor(int color, int pressedColor) {
        thumbColor = color;
        thumbPressedColor = pressedColor;
        invalidate();
    }

    public void setRippleColor(int color) {
        rippleColor = color;
        invalidate();
    }

    private float left() {
        return getPaddingLeft() + 12 * dp;
    }

    private float width() {
        return getWidth() - getPaddingRight() - 12 * dp - left();
    }

    private float thumbX() {
        return left() + (max == min ? 0 : width() * (progress - min) / (max - min));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (32 * dp) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f, x = thumbX();
        canvas.drawLine(left(), y, left() + width(), y, track);
        canvas.drawLine(left(), y, x, y, scrubber);
        if (dragging) {
            thumb.setColor(rippleColor);
            canvas.drawCircle(x, y, 12 * dp, thumb);
        }
        thumb.setColor(dragging ? thumbPressedColor : thumbColor);
        canvas.drawCircle(x, y, (dragging ? 8 : 6) * dp, thumb);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                dragging = true;
                if (listener != null) listener.onStartTrackingTouch(this);
                // the touch point is also the first move
            case MotionEvent.ACTION_MOVE:
                if (width() > 0) setProgress(min + Math.round((event.getX() - left()) / width() * (max - min)), true);
                mIndicator.show();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                mIndicator.hide();
                invalidate();
                if (listener != null) listener.onStopTrackingTouch(this);
                return true;
        }
        return true;
    }
}
