package com.teldavik.teldavik.utils;

import android.content.Context;
import android.support.v7.widget.DividerItemDecoration;

/** List divider drawn with the theme's listDivider. */
public class MItemDecoration extends DividerItemDecoration {

    public MItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
