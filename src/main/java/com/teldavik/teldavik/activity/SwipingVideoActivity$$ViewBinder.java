/*
 * Sets a SwipingVideoActivity's outerViewPager from the required swiping_video_view_pager view
 * found in the source, cast to the field's type, and unbind sets it back to null.
 */
package com.teldavik.teldavik.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.teldavik.teldavik.R;

public class SwipingVideoActivity$$ViewBinder<T extends SwipingVideoActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.swiping_video_view_pager, "field 'outerViewPager'");
    target.outerViewPager = finder.castView(view, R.id.swiping_video_view_pager, "field 'outerViewPager'");
  }

  @Override public void unbind(T target) {
    target.outerViewPager = null;
  }
}
