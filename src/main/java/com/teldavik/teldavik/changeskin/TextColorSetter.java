/*
 * Applies a theme colour attribute as a TextView's text colour, and does nothing when the view
 * reference is null, for example after an id lookup found nothing.
 */
package com.teldavik.teldavik.changeskin;

import android.content.res.Resources;
import android.widget.TextView;

public class TextColorSetter extends ViewSetter {
    
    
    public TextColorSetter(TextView view, int attrColorId) {
        super(view,attrColorId);
    }
    
    public TextColorSetter(int viewId, int attrColorId) {
        super(viewId,attrColorId);
    }
    
    @Override
    public void setValue(Resources.Theme theme, int themeId) {
        if(mView != null){
            ((TextView)mView).setTextColor(getColor(theme));
        }
    }

}
