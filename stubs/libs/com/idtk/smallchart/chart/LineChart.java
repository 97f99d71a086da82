package com.idtk.smallchart.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import com.idtk.smallchart.interfaces.iData.ILineData;
import com.idtk.smallchart.render.XAxisRender;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for smallchart's LineChart: plots each ILineData as a line through its points, with
 * each point's y value above it, over a y axis from 0 and an x axis (XAxisRender) spanning the
 * points' x values.
 */
public class LineChart extends View {
    private final Paint axis = new Paint(Paint.ANTI_ALIAS_FLAG), line = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final XAxisRender xAxis = new XAxisRender(axis);
    private List<ILineData> dataList = new ArrayList<>();

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        axis.setColor(Color.GRAY);
        axis.setTextSize(12 * getResources().getDisplayMetrics().density);
    }

    public void setAxisTextSize(float size) {
        axis.setTextSize(size);
        invalidate();
    }

    public void setDataList(List<ILineData> dataList) {
        this.dataList = dataList;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = 0;
        for (ILineData d : dataList) {
            for (PointF p : d.getValue()) {
                minX = Math.min(minX, p.x);
                maxX = Math.max(maxX, p.x);
                maxY = Math.max(maxY, p.y);
            }
        }
        if (minX > maxX) return;
        if (maxX == minX) maxX = minX + 1;
        if (maxY == 0) maxY = 1;
        float t = axis.getTextSize();
        float left = getPaddingLeft() + axis.measureText(XAxisRender.format(maxY)) + t;
        float right = getWidth() - getPaddingRight() - t * 2;
        float top = getPaddingTop() + t * 2, bottom = getHeight() - getPaddingBottom() - t * 2;
        canvas.drawLine(left, top, left, bottom, axis);
        axis.setTextAlign(Paint.Align.RIGHT);
        for (int i = 0; i <= 4; i++) {
            float y = bottom - (bottom - top) * i / 4;
            canvas.drawText(XAxisRender.format(maxY * i / 4), left - t / 2, y + t / 3, axis);
        }
        xAxis.draw(canvas, left, right, bottom, minX, maxX);
        for (ILineData d : dataList) {
            Path path = new Path();
            line.setColor(d.getColor());
            line.setTextSize(d.getTextSize());
            line.setTextAlign(Paint.Align.CENTER);
            boolean first = true;
            for (PointF p : d.getValue()) {
                float x = left + (right - left) * (p.x - minX) / (maxX - minX), y = bottom - (bottom - top) * p.y / maxY;
                if (first) path.moveTo(x, y);
                else path.lineTo(x, y);
                first = false;
                line.setStyle(Paint.Style.FILL);
                canvas.drawCircle(x, y, d.getPaintWidth() * 2, line);
                canvas.drawText(XAxisRender.format(p.y), x, y - d.getTextSize() / 2, line);
            }
            line.setStyle(Paint.Style.STROKE);
            line.setStrokeWidth(d.getPaintWidth());
            canvas.drawPath(path, line);
        }
    }
}
