/*
 * Wires the activity's pager and content wrapper fields to their layout views and later clears
 * them. bind looks up each required view by id and casts it to the field's type, and unbind nulls
 * both fields.
 */
package com.teldavik.teldavik.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.teldavik.teldavik.R;

public class StudyPlanLevelActivity$$ViewBinder<T extends com.teldavik.teldavik.activity.StudyPlanLevelActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.study_plan_view_pager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.study_plan_view_pager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.study_plan_wrapper, "field 'contentWrapper'");
    target.contentWrapper = finder.castView(view, R.id.study_plan_wrapper, "field 'contentWrapper'");
  }

  /**
   * Drops both view references so the activity no longer holds them after unbinding.
   */
  @Override public void unbind(T target) {
    target.viewPager = null;
    target.contentWrapper = null;
  }
}
