/*
 * Connects a CourseActivity to its layout. bind looks up each of the five views by resource id
 * under source, casts it to the field's type and stores it on target; unbind sets the same five
 * fields back to null. The quoted field text is what ButterKnife reports when a required view is
 * absent, so bind must run only after the layout holding these ids has been set, as CourseActivity
 * does right after setContentView.
 */
package com.teldavik.teldavik.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.teldavik.teldavik.R;

public class CourseActivity$$ViewBinder<T extends com.teldavik.teldavik.activity.CourseActivity> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.course_tab_layout, "field 'tabLayout'");
    target.tabLayout = finder.castView(view, R.id.course_tab_layout, "field 'tabLayout'");
    view = finder.findRequiredView(source, R.id.course_view_pager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.course_view_pager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.course_price_wrapper, "field 'priceWrapper'");
    target.priceWrapper = finder.castView(view, R.id.course_price_wrapper, "field 'priceWrapper'");
    view = finder.findRequiredView(source, R.id.course_price_buy, "field 'buyText'");
    target.buyText = finder.castView(view, R.id.course_price_buy, "field 'buyText'");
    view = finder.findRequiredView(source, R.id.course_price_text, "field 'priceText'");
    target.priceText = finder.castView(view, R.id.course_price_text, "field 'priceText'");
  }

  @Override
  public void unbind(T target) {
    target.tabLayout = null;
    target.viewPager = null;
    target.priceWrapper = null;
    target.buyText = null;
    target.priceText = null;
  }
}
