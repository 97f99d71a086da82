/*
 * Shows the cached and caching videos as two pages of a ViewPager, linked to a TabLayout that
 * takes its tab labels from the adapter's page titles. The adapter keeps fragments and titles in
 * two lists that stay aligned by index. The home action closes the screen.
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
import com.teldavik.teldavik.fragment.VideoCachedFragment;
import com.teldavik.teldavik.fragment.VideoCachingFragment;

import java.util.ArrayList;
import java.util.List;

public class VideoCacheActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);

        // An empty title keeps the action bar free of text above the tabs.
        setTitle("");

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        // The pager is set up only if the layout contains it.
        if (viewPager != null) {
            setupViewPager(viewPager);
        }

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        // setupWithViewPager builds one tab per adapter page, in order, using getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;
        switch (item.getItemId()) {
            // The home (up) button finishes the activity. Other items go to the default handling.
            case android.R.id.home:
                finish();
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

    private void setupViewPager(ViewPager viewPager) {
        TitledFragmentAdapter adapter = new TitledFragmentAdapter(getSupportFragmentManager());
        adapter.addFragment(new VideoCachedFragment(), "已缓存");
        adapter.addFragment(new VideoCachingFragment(), "正在缓存");
        viewPager.setAdapter(adapter);
    }

    /**
     * Holds fragments and titles in parallel lists. addFragment appends to both, so index i in
     * each list refers to the same page, and getItem and getPageTitle both rely on that.
     */
    static class TitledFragmentAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TitledFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the fragment instance that was added at this position rather than creating a
            // new one.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // The page count is the number of added fragments: two here, cached first and then
            // caching.
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
