/*
 * Shows two tabs of the user's posts, created and participated, in a ViewPager linked to a
 * TabLayout, and drives an edit mode on the created tab from the toolbar's right text button. The
 * pager adapter stores the fragment instances it creates or restores in createdFragment and
 * partedFragment, and the button handler and back handling read createdFragment. The button's
 * label switches between edit and cancel together with createdFragment.editing. It is hidden on
 * the second tab and shown again on the first. A delete callback from the created fragment sets
 * the label back to edit.
 */
package com.teldavik.teldavik.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.teldavik.teldavik.R;
import com.teldavik.teldavik.fragment.post.MyCreatedPostsFragment;
import com.teldavik.teldavik.fragment.post.MyPartedPostsFragment;
import com.teldavik.teldavik.utils.YToast;

public class MyPostsActivity extends BaseActivity implements MyCreatedPostsFragment.DeleteListener {

    @Bind(R.id.my_post_tab)
    TabLayout tabLayout;
    @Bind(R.id.my_post_view_pager)
    ViewPager viewPager;

    MyCreatedPostsFragment createdFragment;
    MyPartedPostsFragment partedFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_posts);
        // Must run after setContentView so the layout's views exist; it fills tabLayout and
        // viewPager through the generated binder.
        ButterKnife.bind(this);
        setTitle("我的帖子");
        requestBackButton(view -> onBackPressed());
        requestTextRight(R.string.edit, view -> handleTextRight());

        // The adapter is set before setupWithViewPager so the tabs can be built from getPageTitle.
        viewPager.setAdapter(new PostsPagerAdapter(getSupportFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Edit mode only applies to created posts, so the right button is hidden on the
                // participated tab.
                if (position == 0) {
                    textRight.setVisibility(View.VISIBLE);
                } else {
                    textRight.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        // While tab 0 is in edit mode, back leaves edit mode instead of closing the screen.
        // createdFragment is assigned in instantiateItem, so this needs page 0 to have been instantiated.
        if (viewPager.getCurrentItem() == 0 && createdFragment.isEditing()) {
            textRight.setText(R.string.edit);
            createdFragment.editing(false);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The label and the fragment's editing flag are always flipped together, so the label can be
     * read as the current mode; when the created list is empty a toast is shown and edit mode is
     * never entered.
     */
    private void handleTextRight() {
        if (createdFragment.isPostsEmpty()) {
            YToast.showShort(this, "当前没有帖子，无法进行操作");
            return;
        }
        if (createdFragment.isEditing()) {
            // 有数据的情况下才进行处理
            textRight.setText(R.string.edit);
            createdFragment.editing(false);
        } else {
            textRight.setText(R.string.cancel);
            createdFragment.editing(true);
        }
    }

    /**
     * Called by the created-posts fragment after a delete; only the label is reset here.
     */
    @Override
    public void onDeleteClickListener() {
        textRight.setText(R.string.edit);
    }

    /**
     * Fixed two-page adapter: position 0 holds created posts and position 1 holds participated
     * posts.
     */
    private class PostsPagerAdapter extends FragmentPagerAdapter {

        public PostsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Only called when the FragmentManager has no fragment for this position yet; any
            // other position returns null.
            Fragment fragment = null;
            switch (position) {
                case 0:
                    createdFragment = MyCreatedPostsFragment.newInstance();
                    fragment = createdFragment;
                    break;
                case 1:
                    partedFragment = MyPartedPostsFragment.newInstance();
                    fragment = partedFragment;
            }
            return fragment;
        }

        /**
         * FragmentPagerAdapter reuses a fragment already held by the FragmentManager, for example
         * after the activity is recreated, without calling getItem, so the fields are reassigned
         * here to the instance actually shown.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if (position == 0) {
                createdFragment = (MyCreatedPostsFragment) fragment;
            } else if (position == 1) {
                partedFragment = (MyPartedPostsFragment) fragment;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Must match the cases handled in getItem and getPageTitle.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title = null;
            switch (position) {
                case 0:
                    title = "我发布的帖子";
                    break;
                case 1:
                    title = "我参与的帖子";
                    break;
            }
            return title;
        }
    }
}
