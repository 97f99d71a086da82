/*
 * Fills a SwipingVideoPage's top and bottom areas, price bar, price text and buy text from five
 * required views under the source, and sets them back to null on unbind.
 */
package com.teldavik.teldavik.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.teldavik.teldavik.R;

public class SwipingVideoActivity$SwipingVideoPage$$ViewBinder<T extends SwipingVideoActivity.SwipingVideoPage> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when an id is missing; the top and
    // bottom areas are cast to FrameLayout, the price bar to RelativeLayout and the two texts to
    // TextView.
    view = finder.findRequiredView(source, R.id.page_swiping_video_top, "field 'topLayout'");
    target.topLayout = finder.castView(view, R.id.page_swiping_video_top, "field 'topLayout'");
    view = finder.findRequiredView(source, R.id.page_swiping_video_bottom, "field 'bottomLayout'");
    target.bottomLayout = finder.castView(view, R.id.page_swiping_video_bottom, "field 'bottomLayout'");
    view = finder.findRequiredView(source, R.id.price_wrapper, "field 'priceWrapper'");
    target.priceWrapper = finder.castView(view, R.id.price_wrapper, "field 'priceWrapper'");
    view = finder.findRequiredView(source, R.id.swiping_video_price, "field 'priceText'");
    target.priceText = finder.castView(view, R.id.swiping_video_price, "field 'priceText'");
    view = finder.findRequiredView(source, R.id.swiping_video_buy, "field 'buyText'");
    target.buyText = finder.castView(view, R.id.swiping_video_buy, "field 'buyText'");
  }

  /**
   * After this call none of the page's fields holds a view.
   */
  @Override public void unbind(T target) {
    target.topLayout = null;
    target.bottomLayout = null;
    target.priceWrapper = null;
    target.priceText = null;
    target.buyText = null;
  }
}
