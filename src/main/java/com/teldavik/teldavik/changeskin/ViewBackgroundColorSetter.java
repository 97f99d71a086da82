/*
 * Paints a view's background with the colour that the inherited getColor resolves from the
 * supplied theme; a null view makes setValue a no-op.
 */
package com.teldavik.teldavik.changeskin;

import android.content.res.Resources;
import android.view.View;

public class ViewBackgroundColorSetter extends ViewSetter {
    
    public ViewBackgroundColorSetter(View view, int attrColorId) {
        super(view,attrColorId);
    }
    
    public ViewBackgroundColorSetter(int viewId, int attrColorId) {
        super(viewId,attrColorId);
    }
    
    @Override
    public void setValue(Resources.Theme theme, int themeId) {
        if(mView != null){
            mView.setBackgroundColor(getColor(theme));
        }
    }

}
