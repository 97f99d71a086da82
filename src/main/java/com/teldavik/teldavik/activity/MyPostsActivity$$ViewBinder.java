/*
 * Binds the two views of the posts screen: bind looks up the tab layout and the view pager by id
 * in the given source, casts each one and stores it on the target's fields, and unbind clears both
 * fields. The quoted field names are passed along with each lookup and cast to describe the field
 * being bound.
 */
package com.teldavik.teldavik.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.teldavik.teldavik.R;

public class MyPostsActivity$$ViewBinder<T extends MyPostsActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.my_post_tab, "field 'tabLayout'");
        target.tabLayout = (TabLayout) finder.castView(view, R.id.my_post_tab, "field 'tabLayout'");
        view = finder.findRequiredView(source, R.id.my_post_view_pager, "field 'viewPager'");
        target.viewPager = (ViewPager) finder.castView(view, R.id.my_post_view_pager, "field 'viewPager'");
    }

    @Override
    public void unbind(T target) {
        target.tabLayout = null;
        target.viewPager = null;
    }
}
