/*
 * Copies four views from the activity's layout into the target's fields. For each one,
 * findRequiredView looks the view up by id in source and fails with the quoted field description
 * if it is absent, and castView then casts it to the field's type. bind must run before those
 * fields are read, and unbind sets all four back to null so the activity no longer holds the
 * views.
 */
package com.teldavik.teldavik.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.teldavik.teldavik.R;

public class VodVideoActivity$$ViewBinder<T extends VodVideoActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.live_video_viewpager, "field 'viewpager'");
    target.viewpager = finder.castView(view, R.id.live_video_viewpager, "field 'viewpager'");
    view = finder.findRequiredView(source, R.id.live_video_tablayout, "field 'tablayout'");
    target.tablayout = finder.castView(view, R.id.live_video_tablayout, "field 'tablayout'");
    view = finder.findRequiredView(source, R.id.live_video_back, "field 'back'");
    target.back = finder.castView(view, R.id.live_video_back, "field 'back'");
    view = finder.findRequiredView(source, R.id.live_video_title_wrapper, "field 'title_wrapper'");
    target.title_wrapper = finder.castView(view, R.id.live_video_title_wrapper, "field 'title_wrapper'");
  }

  @Override public void unbind(T target) {
    target.viewpager = null;
    target.tablayout = null;
    target.back = null;
    target.title_wrapper = null;
  }
}
