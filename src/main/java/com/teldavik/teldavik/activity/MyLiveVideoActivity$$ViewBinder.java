/*
 * ButterKnife binder for MyLiveVideoActivity: bind looks up the list and empty-state views by id
 * in source and casts them into the target's fields, and unbind sets both fields back to null.
 */
package com.teldavik.teldavik.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.teldavik.teldavik.R;

public class MyLiveVideoActivity$$ViewBinder<T extends MyLiveVideoActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given field description when the id is absent from source.
    view = finder.findRequiredView(source, R.id.live_video_recyclerview, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.live_video_recyclerview, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.live_video_no_text, "field 'noText'");
    target.noText = finder.castView(view, R.id.live_video_no_text, "field 'noText'");
  }

  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.noText = null;
  }
}
