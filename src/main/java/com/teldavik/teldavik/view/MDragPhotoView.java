/*
 * Passes both constructors to PhotoView and adds no behaviour, so zooming and panning are entirely
 * the library's.
 */
package com.teldavik.teldavik.view;

import android.content.Context;
import android.util.AttributeSet;

import uk.co.senab.photoview.PhotoView;

/**
 * Zoomable picture of the full-screen picture pages.
 */
public class MDragPhotoView extends PhotoView {

    public MDragPhotoView(Context context) {
        super(context);
    }

    public MDragPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
