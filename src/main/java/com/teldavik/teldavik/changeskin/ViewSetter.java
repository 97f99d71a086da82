package com.teldavik.teldavik.changeskin;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;

/**
 * Applies one theme attribute to one view when Colorful switches the theme.
 */
public abstract class ViewSetter {
    protected View mView;
    protected int mViewId;
    protected int mAttrResId;

    public ViewSetter(View view, int attrResId) {
        mView = view;
        mAttrResId = attrResId;
    }

    public ViewSetter(int viewId, int attrResId) {
        mViewId = viewId;
        mAttrResId = attrResId;
    }

    /** The colour the theme gives the attribute. */
    protected int getColor(Resources.Theme theme) {
        TypedValue value = new TypedValue();
        theme.resolveAttribute(mAttrResId, value, true);
        return value.data;
    }

    public abstract void setValue(Resources.Theme theme, int themeId);
}
