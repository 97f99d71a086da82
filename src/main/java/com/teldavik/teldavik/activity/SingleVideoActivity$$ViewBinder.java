/*
 * Fills the five view fields of SingleVideoActivity from its inflated layout and clears them
 * again. ButterKnife.bind(this) in the activity's onCreate reaches bind after setContentView. Each
 * id is looked up with findRequiredView and then cast to the field's type. The quoted field name
 * is the text used in the error when a view is missing or has the wrong type.
 */
package com.teldavik.teldavik.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.teldavik.teldavik.R;

public class SingleVideoActivity$$ViewBinder<T extends com.teldavik.teldavik.activity.SingleVideoActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Lookups run against the activity's content view, so they only succeed once
        // setContentView has inflated activity_single_video.
        view = finder.findRequiredView(source, R.id.single_tab_layout, "field 'tabLayout'");
        target.tabLayout = finder.castView(view, R.id.single_tab_layout, "field 'tabLayout'");
        view = finder.findRequiredView(source, R.id.single_view_pager, "field 'viewPager'");
        target.viewPager = finder.castView(view, R.id.single_view_pager, "field 'viewPager'");
        view = finder.findRequiredView(source, R.id.single_price_wrapper, "field 'priceWrapper'");
        target.priceWrapper = finder.castView(view, R.id.single_price_wrapper, "field 'priceWrapper'");
        view = finder.findRequiredView(source, R.id.single_price_buy, "field 'buyText'");
        target.buyText = finder.castView(view, R.id.single_price_buy, "field 'buyText'");
        view = finder.findRequiredView(source, R.id.single_price_text, "field 'priceText'");
        target.priceText = finder.castView(view, R.id.single_price_text, "field 'priceText'");
    }

    @Override
    public void unbind(T target) {
        // Unbind nulls exactly the five fields bind assigned, so the activity no longer holds
        // references to those views.
        target.tabLayout = null;
        target.viewPager = null;
        target.priceWrapper = null;
        target.buyText = null;
        target.priceText = null;
    }
}
