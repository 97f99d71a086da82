/*
 * Builds a detail screen from one inflated layout: a title frame, a purchase bar with price and
 * buy labels, and a tab strip bound to a view pager whose pages are DetailViewPage objects. The
 * constructor looks up every view once. setPages must then be called before the pager shows
 * anything, because the adapter reads the pages array and reports zero items while it is null.
 * Each page selection, including the first page at setup, calls that page's onSelected.
 */
package com.teldavik.teldavik.page.detail;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.teldavik.teldavik.R;

public class DetailPage {
    private ViewPager viewPager;
    public FrameLayout titleLayout;
    private View rootView;
    private DetailViewPage[] pages;
    private TabLayout tabLayout;
    private LinearLayout contentLayout;
    private Context context;
    public RelativeLayout priceWrapper;
    public TextView price;
    public TextView buyButton;

    public DetailPage(Context context) {
        this.context = context;
        // Inflated with no parent, so the root layout's own layout params are dropped; the caller
        // attaches the view from getRootView.
        rootView = LayoutInflater
                .from(context)
                .inflate(R.layout.page_detail_base, null);
        contentLayout = (LinearLayout) rootView
                .findViewById(R.id.page_detail_base_content);

        titleLayout = (FrameLayout) rootView
                .findViewById(R.id.page_detail_base_title_frame);

        tabLayout = (TabLayout) contentLayout
                .findViewById(R.id.page_detail_base_tablayout);

        viewPager = (ViewPager) contentLayout
                .findViewById(R.id.page_detail_base_viewpager);

        priceWrapper = (RelativeLayout) ButterKnife.findById(rootView, R.id.video_purchase_wrapper);
        price = (TextView) ButterKnife.findById(priceWrapper, R.id.video_purchase_price);
        buyButton = (TextView) ButterKnife.findById(priceWrapper, R.id.video_purchase_text);

    }

    public View getRootView() {
        return rootView;
    }

    public void setTitleLayout(View titleView) {
        titleLayout.removeAllViews();
        titleLayout.addView(titleView);
    }

    public void setTitleLayoutGone() {
        titleLayout.setVisibility(View.GONE);
    }

    public void setPages(DetailViewPage... pages) {
        this.pages = pages;
        viewPager.setAdapter(new PageAdapter());
        // Keeps two pages on each side of the current one alive, so with three pages none is
        // destroyed while swiping.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                pages[position].onSelected();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The change listener fires only when the page changes, so the first page is selected by
        // hand here; called with no pages, indexing 0 throws ArrayIndexOutOfBoundsException.
        pages[0].onSelected();
    }

    public void requestDetailLayoutGone() {
        contentLayout.setVisibility(View.GONE);
    }

    public DetailViewPage[] getPages() {
        return pages;
    }

    private class PageAdapter extends PagerAdapter{
        /**
         * Asks the page for its view each time the pager builds this slot, adds it to the
         * container and returns the view itself as the key that isViewFromObject compares by
         * identity.
         */
        public Object instantiateItem(ViewGroup container, int position) {
            View view = pages[position].onPreLoad();
            container.addView(view);
            return view;
        }

        public void destroyItem(ViewGroup container, int position, Object view) {
            container.removeView((View) view);
        }

        public CharSequence getPageTitle(int position) {
            return pages[position].getTitle();
        }

        public int getCount() {
            return pages == null ? 0 : pages.length;
        }

        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
