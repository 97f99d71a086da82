package com.gensee.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for the Gensee document view. The stand-in rooms and recordings share no documents,
 * so it shows the default image until the document is closed.
 */
public class GSDocViewGx extends ImageView {
    public GSDocViewGx(Context context) {
        super(context);
    }

    public GSDocViewGx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDefImg(Bitmap bitmap, boolean fit) {
        setScaleType(fit ? ScaleType.FIT_CENTER : ScaleType.CENTER);
        setImageBitmap(bitmap);
    }

    public void closeDoc() {
        setImageDrawable(null);
    }

    /** Drawn with the window, not on its own surface, so its order follows the layout. */
    public void setZOrderOnTop(boolean onTop) {
    }
}
