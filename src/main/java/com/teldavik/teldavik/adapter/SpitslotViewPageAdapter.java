/*
 * Feeds a ViewPager with one page per entry in the app-wide helpCategory data, taking each page's
 * view from the SpitslotPageManager singleton and each title from the matching entry's name.
 * instantiateItem returns the page view itself as the key, which is why isViewFromObject compares
 * by identity.
 */
package com.teldavik.teldavik.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.teldavik.teldavik.YApp;
import com.teldavik.teldavik.model.y_spitslot.classes.HelpCategory;
import com.teldavik.teldavik.page.spitslot.SpitslotPageManager;

public class SpitslotViewPageAdapter extends PagerAdapter {

    private HelpCategory helpCategory;
    private SpitslotPageManager pageManager;

    public SpitslotViewPageAdapter(Activity activity) {
        // Holds the object present at construction; if the app later assigns a new helpCategory,
        // this adapter keeps the old one.
        helpCategory = YApp.getInstance().helpCategory;
        pageManager = SpitslotPageManager.getInstance(activity);
    }

    @Override
    public int getCount() {
        return helpCategory.data == null ? 0 : helpCategory.data.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    //实例化 类似listview里面的  Item
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = pageManager.getPage(position);
        // A view can have only one parent, and addView throws if it is still attached elsewhere,
        // so a view handed back by getPage is detached first.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return helpCategory.data[position].name;
    }
}
