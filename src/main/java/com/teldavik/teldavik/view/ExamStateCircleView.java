/*
 * Draws a correct-rate ring over a round avatar: the base view paints the image, then onDraw adds
 * an optional letter disc, a full grey ring, a coloured arc and a pill label. The setters only
 * store values and invalidate, so all geometry comes from the view size at draw time.
 */
package com.teldavik.teldavik.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Round avatar inside a ring whose arc in the border colour shows the correct rate; the rate is
 * written on a tab at the bottom. Without an avatar, setImageText draws a letter instead.
 */
public class ExamStateCircleView extends CircleImageView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private final int stroke;
    private float angle;
    private String rate;
    private String text;

    public ExamStateCircleView(Context context) {
        this(context, null);
    }

    public ExamStateCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Ring width is 3 dp, and the avatar is padded by twice that on each side.
        stroke = (int) (3 * getResources().getDisplayMetrics().density);
        setPadding(2 * stroke, 2 * stroke, 2 * stroke, 2 * stroke);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setImageText(String text) {
        this.text = text;
        invalidate();
    }

    /** angle is the arc in degrees (0-360); rate is the percentage written under the avatar. */
    public void setangle(float angle, String rate) {
        this.angle = angle;
        this.rate = rate;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // Subtracting half the stroke keeps the ring inside the view: at 100 px and density 2 the
        // stroke is 6 and r is 47.
        float r = Math.min(cx, cy) - stroke / 2f;
        if (text != null) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(getBorderColor());
            canvas.drawCircle(cx, cy, r - 1.5f * stroke, paint);
            paint.setColor(Color.WHITE);
            paint.setTextSize(r * 0.8f);
            // Shifting by half of descent plus ascent centres the glyphs vertically on cy.
            canvas.drawText(text, cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        ring.set(cx - r, cy - r, cx + r, cy + r);
        paint.setColor(0xFFEAEAEA);
        canvas.drawOval(ring, paint);
        paint.setColor(getBorderColor());
        // The arc starts at the top (-90 degrees) and runs clockwise by angle.
        canvas.drawArc(ring, -90, angle, false, paint);
        if (rate != null) {
            String label = rate + "%";
            paint.setTextSize(r * 0.4f);
            // The pill is as wide as the label plus a stroke on each side and its bottom sits on
            // the ring's outer edge; it fills in the border colour still set on paint.
            float halfW = paint.measureText(label) / 2 + stroke, bottom = cy + r + stroke / 2f;
            ring.set(cx - halfW, bottom - paint.getTextSize() - stroke, cx + halfW, bottom);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRoundRect(ring, ring.height() / 2, ring.height() / 2, paint);
            paint.setColor(Color.WHITE);
            canvas.drawText(label, cx, ring.centerY() - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }
}
