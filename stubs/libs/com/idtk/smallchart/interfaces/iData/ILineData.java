package com.idtk.smallchart.interfaces.iData;

import android.graphics.PointF;

import java.util.List;

/**
 * Stand-in for smallchart's ILineData: one line of a LineChart, its points and how it is drawn.
 */
public interface ILineData {
    List<PointF> getValue();

    int getColor();

    float getPaintWidth();

    float getTextSize();
}
