/*
 * Fills a SwipingVideoDetailLayout's tabLayout and viewPager from the required views with their
 * ids under the source, and unbind sets both back to null.
 */
package com.teldavik.teldavik.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.teldavik.teldavik.R;

public class SwipingVideoActivity$SwipingVideoDetailLayout$$ViewBinder<T extends SwipingVideoActivity.SwipingVideoDetailLayout> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is missing from the
    // inflated layout, so both views must exist there.
    view = finder.findRequiredView(source, R.id.page_swiping_video_tab, "field 'tabLayout'");
    target.tabLayout = finder.castView(view, R.id.page_swiping_video_tab, "field 'tabLayout'");
    view = finder.findRequiredView(source, R.id.page_swiping_video_viewpager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.page_swiping_video_viewpager, "field 'viewPager'");
  }

  @Override public void unbind(T target) {
    target.tabLayout = null;
    target.viewPager = null;
  }
}
