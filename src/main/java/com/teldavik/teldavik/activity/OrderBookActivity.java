/*
 * Shows three fragments as swipeable pages in a ViewPager, with a TabLayout whose tabs take their
 * titles from the pager's adapter. The home button closes the screen.
 */
package com.teldavik.teldavik.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;

import com.teldavik.teldavik.R;
import com.teldavik.teldavik.fragment.OrderBookFragment;
import com.teldavik.teldavik.fragment.VideoCachedFragment;
import com.teldavik.teldavik.fragment.VideoCachingFragment;

import java.util.ArrayList;
import java.util.List;

public class OrderBookActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        if (viewPager != null)
            setupViewPager(viewPager);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        // Tabs are built from the adapter's page count and titles, so the adapter must already be
        // set by setupViewPager.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean tag;
        switch (item.getItemId()) {
            // Consumes the up/home action by closing the activity; every other item falls through
            // to the superclass.
            case android.R.id.home:
                finish();
                tag = true;
                break;
            default:
                tag = super.onOptionsItemSelected(item);
                break;
        }
        return tag;
    }

    /**
     * The order of addFragment calls fixes the tab positions: the first call is page 0, the second
     * is page 1 and the third is page 2.
     */
    private void setupViewPager(ViewPager viewPager) {
        TabAdapter adapter = new TabAdapter(getSupportFragmentManager());
        adapter.addFragment(new VideoCachedFragment(), "全部");
        adapter.addFragment(new VideoCachingFragment(), "待付款");
        adapter.addFragment(new OrderBookFragment(), "已付款");
        viewPager.setAdapter(adapter);
    }

    /**
     * Keeps fragments and titles in two parallel lists. addFragment appends to both, so index i in
     * each describes the same page.
     */
    static class TabAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            // The pager asks only for positions from 0 to getCount() - 1, so get never goes out of
            // range.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // Equals the number of addFragment calls, three in setupViewPager.
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
