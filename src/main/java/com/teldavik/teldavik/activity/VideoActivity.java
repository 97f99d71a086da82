/*
 * Uses a ClassifyPage as the whole content view and turns its category clicks into launches of
 * VideoListActivity, passing the tab and child positions as intent extras.
 */
package com.teldavik.teldavik.activity;

import android.content.Intent;
import android.os.Bundle;

import com.teldavik.teldavik.page.classify.ClassifyPage;

public class VideoActivity extends BaseActivity
        implements ClassifyPage.OnCategoryClickListener {

    private ClassifyPage page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The value 11 is passed straight to the ClassifyPage constructor.
        page = new ClassifyPage(this, 11);
        setContentView(page.getRootView());

        setTitle("视频");
        requestBackButton();

        // The listener is registered before show, so clicks made once the page is shown reach this
        // activity.
        page.setOnCategoryClickListener(this);
        page.show();
    }

    @Override
    public void onItemClick(int tabPosition, int position) {
        Intent intent = new Intent(this, VideoListActivity.class);
        intent.putExtra("tab_position_category", tabPosition);
        intent.putExtra("child_position_category", position);
        startActivity(intent);
    }

    @Override
    public void onAllClick(int tabPosition) {
        Intent intent = new Intent(this, VideoListActivity.class);
        intent.putExtra("tab_position_category", tabPosition);
        startActivity(intent);
    }

}
