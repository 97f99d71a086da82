package com.idtk.smallchart.data;

import android.graphics.Color;
import android.graphics.PointF;

import com.idtk.smallchart.interfaces.iData.ILineData;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for smallchart's LineData: the points of one line with its colour, stroke width and
 * the size of the value labels.
 */
public class LineData implements ILineData {
    private List<PointF> value = new ArrayList<>();
    private int color = Color.BLACK;
    private float paintWidth = 2, textSize = 24;

    public void setValue(List<PointF> value) {
        this.value = value;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setPaintWidth(float paintWidth) {
        this.paintWidth = paintWidth;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    @Override
    public List<PointF> getValue() {
        return value;
    }

    @Override
    public int getColor() {
        return color;
    }

    @Override
    public float getPaintWidth() {
        return paintWidth;
    }

    @Override
    public float getTextSize() {
        return textSize;
    }
}
