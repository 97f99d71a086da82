/*
 * Binds the three views of a picture page by resource id into the PicturePage fields photoView,
 * indicator and progress, and clears them again on unbind. Each lookup goes through ButterKnife's
 * Finder, which fails with the quoted field description if a view is missing or has the wrong
 * type.
 */
package com.teldavik.teldavik.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.teldavik.teldavik.R;

public class Y_SpitslotPicturesActivity$PicturePage$$ViewBinder<T extends Y_SpitslotPicturesActivity.PicturePage> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.page_picture_image, "field 'photoView'");
    target.photoView = finder.castView(view, R.id.page_picture_image, "field 'photoView'");
    view = finder.findRequiredView(source, R.id.page_picture_indicator, "field 'indicator'");
    target.indicator = finder.castView(view, R.id.page_picture_indicator, "field 'indicator'");
    view = finder.findRequiredView(source, R.id.page_picture_progress, "field 'progress'");
    target.progress = finder.castView(view, R.id.page_picture_progress, "field 'progress'");
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields drops the page's references to its views once it is unbound.
    target.photoView = null;
    target.indicator = null;
    target.progress = null;
  }
}
