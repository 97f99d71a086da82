package com.idtk.smallchart.render;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Locale;

/**
 * Stand-in for smallchart's XAxisRender: draws a chart's x axis with five evenly spaced labels,
 * each value followed by the unit that all charts share (e.g. "60分").
 */
public class XAxisRender {
    public static String unit = "";
    private final Paint paint;

    public XAxisRender(Paint paint) {
        this.paint = paint;
    }

    public void draw(Canvas canvas, float left, float right, float y, float min, float max) {
        canvas.drawLine(left, y, right, y, paint);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i <= 4; i++) {
            float x = left + (right - left) * i / 4;
            canvas.drawLine(x, y, x, y + paint.getTextSize() / 3, paint);
            canvas.drawText(format(min + (max - min) * i / 4) + unit, x, y + paint.getTextSize() * 1.4f, paint);
        }
    }

    public static String format(float v) {
        return v == (int) v ? String.valueOf((int) v) : String.format(Locale.ROOT, "%.1f", v);
    }
}
