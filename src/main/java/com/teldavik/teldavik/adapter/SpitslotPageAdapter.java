/*
 * Supplies pages to a pager, one page per entry in the fragment's spitslotCategory.data. Each page
 * view comes from the shared SpitslotPageManager, and each tab title comes from the entry's name.
 */
package com.teldavik.teldavik.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.teldavik.teldavik.fragment.main.SpitslotFragment;
import com.teldavik.teldavik.model.spitslot.classes.SpitslotCategory;
import com.teldavik.teldavik.page.spitslot.SpitslotPageManager;

public class SpitslotPageAdapter extends PagerAdapter {
    private Activity activity;
    private SpitslotCategory category;
    private SpitslotPageManager pageManager;

    public SpitslotPageAdapter(SpitslotFragment fragment) {
        this.category = fragment.spitslotCategory;
        this.activity = fragment.getActivity();
        pageManager = SpitslotPageManager.getInstance(activity, category);
    }

    @Override
    public int getCount() {
        return category.data.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // isViewFromObject compares by identity, so the object returned must be the very view
        // added to the container. This needs getPage to give the same view for the same position
        // on both calls.
        container.addView(pageManager.getPage(position));
        return pageManager.getPage(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return category.data.get(position).name;
    }
}
