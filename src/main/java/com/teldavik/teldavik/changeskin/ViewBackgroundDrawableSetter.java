/*
 * Sets a view's background to the drawable that a theme attribute points to, and skips null views.
 */
package com.teldavik.teldavik.changeskin;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.View;

public final class ViewBackgroundDrawableSetter extends ViewSetter {
    
    public ViewBackgroundDrawableSetter(View view, int attrDrawableId) {
        super(view, attrDrawableId);

    }
    public ViewBackgroundDrawableSetter(int viewId, int attrDrawableId) {
        super(viewId, attrDrawableId);
    
    }
    
    @Override
    public void setValue(Resources.Theme theme, int themeId) {
        if(mView != null){
            // Reads the attribute from the themeId style resource itself, not from the theme's
            // current values. getResourceId yields 0 when the attribute is absent, and
            // getDrawable(0) then throws Resources.NotFoundException.
            TypedArray ta = theme.obtainStyledAttributes(themeId, new int[] { mAttrResId });
            int resId = ta.getResourceId(0, 0);
            Drawable d = mView.getResources().getDrawable(resId);
            ta.recycle();
            mView.setBackgroundDrawable(d);
        }
    }

}
