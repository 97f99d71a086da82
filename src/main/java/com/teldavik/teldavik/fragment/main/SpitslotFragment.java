/*
 * Fetches the help category list once with an HTTP post, caches it on the YApp singleton and
 * builds scrollable tabs and a pager from it. While loading, only the progress bar shows; on
 * failure, a tappable status text starts the request again. comeToShow() is the entry point, and
 * the requesting flag keeps calls from overlapping. The add-post button opens the editor with the
 * current page's category id. When the editor returns the expected result, SpitslotPageManager
 * reloads that page's posts.
 */
package com.teldavik.teldavik.fragment.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.teldavik.teldavik.R;
import com.teldavik.teldavik.YApp;
import com.teldavik.teldavik.activity.MyPostsActivity;
import com.teldavik.teldavik.activity.Y_EditPostActivity;
import com.teldavik.teldavik.adapter.SpitslotViewPageAdapter;
import com.teldavik.teldavik.api.ApiConstants;
import com.teldavik.teldavik.model.y_spitslot.classes.HelpCategory;
import com.teldavik.teldavik.page.spitslot.SpitslotPageManager;
import com.teldavik.teldavik.utils.AsyncHttpClientHelper;
import com.teldavik.teldavik.utils.GeneralUtil;

import cz.msebera.android.httpclient.Header;

public class SpitslotFragment extends MainFragment {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ProgressBar progressBar;
    private TextView textView;
    private ImageView addPost;
    /**
     * Set to true when a post starts and cleared in both onSuccess and onFailure, so repeated
     * comeToShow calls or taps on the status text cannot start a second request while one is
     * pending.
     */
    private boolean requesting;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_spitslot);
        tabLayout = (TabLayout) mRootView.findViewById(R.id.spitslot_tablayout);
        viewPager = (ViewPager) mRootView.findViewById(R.id.spitslot_viewpager);
        progressBar = (ProgressBar) mRootView.findViewById(R.id.spitslot_progressBar);
        textView = (TextView) mRootView.findViewById(R.id.spitslot_textstatus);
        addPost = (ImageView) mRootView.findViewById(R.id.toolbar_create_post);
        // Fills the field declared further down, which setListener needs, so initView must run
        // before setListener.
        myPostsText = (TextView) ButterKnife.findById(mRootView, R.id.spit_toolbar_left);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    /**
     * Hides the tabs, pager and progress bar and shows only the status text. With isRetry the text
     * gains a second line prompting a tap, which setListener wires back to
     * requestSpitslotCategory; every caller here passes true.
     */
    private void loadingFailure(boolean isRetry){
        tabLayout.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
        textView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        if (isRetry)
            textView.setText(mActivity.getResources().getText(R.string.loading_failure)+"\n点击重新加载");
        else
            textView.setText(R.string.loading_failure);
    }

    private void loadingSuccess(){
        tabLayout.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.VISIBLE);
        textView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        initializeCategory();
    }

    private void requestSpitslotCategory(){
        // With a cached category the network is skipped, and the UI is rebuilt only while the
        // progress bar is still showing, so later calls do not recreate the pager adapter.
        if(YApp.getInstance().helpCategory!=null){
            if(progressBar.isShown())
                loadingSuccess();
        }else if(!requesting){
            requesting = true;
            tabLayout.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            RequestParams requestParams = GeneralUtil.generateRequestParams(mActivity);
            AsyncHttpClientHelper.createInstance().
                    post(ApiConstants.HELP_CATEGORY_URL, requestParams, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                            // The flag is cleared before parsing, so a parse failure still leaves
                            // the status text able to start a new request.
                            requesting = false;
                            try {
                                String s = new String(response);
                                HelpCategory helpCategory = new Gson().fromJson(s, HelpCategory.class);
                                // Only status 0 is cached and shown; any other status, or an
                                // exception while decoding or parsing the body, falls through to
                                // the retry state.
                                if (helpCategory.status ==0 ) {
                                    YApp.getInstance().helpCategory = helpCategory;
                                    loadingSuccess();
                                }else {
                                    loadingFailure(true);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                loadingFailure(true);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                            requesting = false;
                            e.printStackTrace();
                            loadingFailure(true);
                        }
                    });
        }
    }
    private TextView myPostsText;
    @Override
    protected void setListener() {
        myPostsText.setOnClickListener(v -> {
            startActivity(MyPostsActivity.class);
        });
        textView.setOnClickListener(v -> requestSpitslotCategory());
        addPost.setOnClickListener(v -> {
            // Taps are ignored until the categories have loaded; the pager's current index is then
            // used directly as the index into helpCategory.data.
            if (YApp.getInstance().helpCategory!=null){
                Intent intent = new Intent(mActivity, Y_EditPostActivity.class);
                intent.putExtra("Y_EditPostActivity_INTENT_DATA_CLASSID", ""+ YApp.getInstance().helpCategory.data[viewPager.getCurrentItem()].id);
                // This request code must match the check in onActivityResult.
                startActivityForResult(intent, 10080);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Posts are reloaded for the current page only when this request returns result code
        // 10010; super is called for every result either way.
        if (requestCode == 10080){
            if (resultCode == 10010){
                SpitslotPageManager.getInstance(mActivity).forceRequestPosts(viewPager.getCurrentItem());
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initializeCategory(){
        // A fresh adapter is built on each call, which is why requestSpitslotCategory avoids
        // calling this again once content is shown.
        viewPager.setAdapter(new SpitslotViewPageAdapter(mActivity));
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Neighbouring tabs scroll smoothly, farther ones jump without animation: with
                // page 2 current, tab 3 animates, while tab 5 fails 2 >= 4 and switches instantly.
                if (viewPager.getCurrentItem()>= tab.getPosition()-1 && viewPager.getCurrentItem()<=tab.getPosition()+1){
                    viewPager.setCurrentItem(tab.getPosition());
                }else {
                    viewPager.setCurrentItem(tab.getPosition(), false);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Forwards every page change to the shared page manager, keyed by pager position.
                SpitslotPageManager.getInstance(mActivity).onSelect(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Nothing tells the page manager about the first page, because this listener is attached
        // after the adapter is set, so page 0 is selected explicitly.
        SpitslotPageManager.getInstance(mActivity).onSelect(0);
    }

    @Override
    public void comeToShow(){
        requestSpitslotCategory();
    }
}
