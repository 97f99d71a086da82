/*
 * Forwards PhotoView taps to a PDFLollipopActivity.PdfPagerAdapter: create pairs the adapter with
 * one PhotoView, and onViewTap calls handleTap with that view, the tapped view and the tap
 * coordinates.
 */
package com.teldavik.teldavik.activity;

import android.view.View;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

final class PdfPhotoTapListener implements PhotoViewAttacher.OnViewTapListener {
    private final PDFLollipopActivity.PdfPagerAdapter owner;
    private final PhotoView view;

    private PdfPhotoTapListener(PDFLollipopActivity.PdfPagerAdapter adapter, PhotoView view) {
        this.owner = adapter;
        this.view = view;
    }

    public static PhotoViewAttacher.OnViewTapListener create(PDFLollipopActivity.PdfPagerAdapter adapter, PhotoView view) {
        return new PdfPhotoTapListener(adapter, view);
    }

    @Override
    public void onViewTap(View tapView, float x, float y) {
        // The captured view comes before the callback's view; the two are separate parameters, so
        // swapping them changes what handleTap receives.
        owner.handleTap(view, tapView, x, y);
    }
}
