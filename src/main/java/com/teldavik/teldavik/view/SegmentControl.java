/*
 * Measures and draws a segmented switch and turns taps into a selected index. onMeasure sizes
 * every segment to the widest text plus the gap on each side, onDraw splits the framed width
 * evenly, and onTouchEvent maps the lift point back with the same even split. setText and
 * setmHorizonGap request a new layout because the width depends on them.
 */
package com.teldavik.teldavik.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.teldavik.teldavik.R;

/**
 * Row of segments in a rounded frame; the selected one is filled. Texts come from the "texts"
 * attribute ("a|b") or setText; a tap on another segment selects it and tells the listener.
 */
public class SegmentControl extends View {

    public interface OnSegmentControlClickListener {
        void onSegmentControlClick(int index);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float density;
    /**
     * Empty until set, which makes onDraw draw nothing and taps do nothing.
     */
    private String[] texts = new String[0];
    /**
     * Starts at 0, the first segment; only a tap changes it.
     */
    private int selected;
    private int mHorizonGap;
    private OnSegmentControlClickListener listener;

    public SegmentControl(Context context) {
        this(context, null);
    }

    public SegmentControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        mHorizonGap = (int) (10 * density);
        paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SegmentControl);
        String s = a.getString(R.styleable.SegmentControl_texts);
        a.recycle();
        if (s != null) {
            // The pipe is escaped because split takes a regular expression; "A|B|C" gives three
            // segments.
            texts = s.split("\\|");
        }
    }

    public void setText(String... texts) {
        this.texts = texts;
        requestLayout();
        invalidate();
    }

    public void setmHorizonGap(int gap) {
        mHorizonGap = gap;
        requestLayout();
    }

    public void setOnSegmentControlClickListener(OnSegmentControlClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float w = 0;
        for (String t : texts) {
            w = Math.max(w, paint.measureText(t));
        }
        // E.g. widest text 40 px, gap 10 px, three texts: (40 + 20) × 3 = 180 px plus padding,
        // which resolveSize then fits to the parent's spec.
        int width = (int) ((w + 2 * mHorizonGap) * texts.length) + getPaddingLeft() + getPaddingRight();
        int height = (int) (paint.descent() - paint.ascent() + 12 * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (texts.length == 0) {
            return;
        }
        int color = getResources().getColor(R.color.toolbar_color);
        float line = density;
        // Insetting by half the 1 dp line keeps the frame's stroke inside the padded area.
        rect.set(getPaddingLeft() + line / 2, getPaddingTop() + line / 2,
                getWidth() - getPaddingRight() - line / 2, getHeight() - getPaddingBottom() - line / 2);
        float seg = rect.width() / texts.length, radius = 4 * density;
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(line);
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setStyle(Paint.Style.FILL);
        float left = rect.left;
        canvas.save();
        // Clipping to the selected slice and filling the whole rounded frame rounds only the
        // corners that fall on the frame's ends.
        canvas.clipRect(left + seg * selected, rect.top, left + seg * (selected + 1), rect.bottom);
        canvas.drawRoundRect(rect, radius, radius, paint);
        canvas.restore();
        float y = rect.centerY() - (paint.descent() + paint.ascent()) / 2;
        for (int i = 0; i < texts.length; i++) {
            if (i > 0) {
                // Dividers are thin filled rectangles centred on each inner boundary, drawn in the
                // theme colour restored at the end of the previous pass.
                canvas.drawRect(left + seg * i - line / 2, rect.top, left + seg * i + line / 2, rect.bottom, paint);
            }
            paint.setColor(i == selected ? 0xFFFFFFFF : color);
            canvas.drawText(texts[i], left + seg * i + seg / 2, y, paint);
            paint.setColor(color);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && texts.length > 0) {
            // E.g. width 300, no padding, three texts, lift at x 150: 150 × 3 / 300 = 1.5,
            // truncated to segment 1.
            int index = (int) ((event.getX() - getPaddingLeft()) * texts.length
                    / (getWidth() - getPaddingLeft() - getPaddingRight()));
            // Tapping the segment already selected does not call the listener.
            if (index >= 0 && index < texts.length && index != selected) {
                selected = index;
                invalidate();
                if (listener != null) {
                    listener.onSegmentControlClick(index);
                }
            }
        }
        // Consuming every event, the down included, is what lets the view receive the later
        // ACTION_UP.
        return true;
    }
}
