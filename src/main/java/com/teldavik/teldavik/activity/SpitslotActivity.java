/*
 * Lists the posts of one forum channel, which arrives in the "channel_category" intent extra. The
 * RecyclerView first gets an adapter with no posts, so it shows only its header. initData then
 * queues a GET for the channel's first page, parses the JSON with Gson and pushes the result into
 * the adapter with postAndNotify. The same request object is queued again on each pull-to-refresh,
 * and both the success and error paths stop the refresh spinner. The right-side edit icon opens
 * PostEditActivity.
 */
package com.teldavik.teldavik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.teldavik.teldavik.R;
import com.teldavik.teldavik.adapter.SpitslotActivityRecyclerAdapter;
import com.teldavik.teldavik.config.ServerUrls;
import com.teldavik.teldavik.model.spitslot.classes.SpitslotChildCategory;
import com.teldavik.teldavik.model.spitslot.posts.SpitslotPost;
import com.teldavik.teldavik.utils.YVolley;

public class SpitslotActivity extends BaseActivity {
    private SpitslotChildCategory childCategory;
    private String iconUrl;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private SpitslotPost post;
    private StringRequest request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spitslot);
        // childCategory has to be read here, because setTitle and assembleUrl both dereference it.
        childCategory = getIntent().getParcelableExtra("channel_category");
        iconUrl = getIntent().getStringExtra("icon_url");
        setTitle(childCategory.name);
        requestBackButton();
        requestImageRight(R.drawable.edit, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(SpitslotActivity.this,PostEditActivity.class);
                SpitslotActivity.this.startActivity(intent);
            }
        });
        initView();
        initData();
    }

    private void initView(){
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_spitslot_swiperefreshlayout);
        recyclerView = (RecyclerView) findViewById(R.id.activity_spitslot_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // post is still null at this point, so the adapter counts one row, the header.
        recyclerView.setAdapter(new SpitslotActivityRecyclerAdapter(this, post, iconUrl));
    }

    private void initData(){
        // Asks for 20 posts per page and page 1; see assembleUrl for the resulting query.
        String requestUrl = assembleUrl(20, 1);
        request = new StringRequest(Request.Method.GET, requestUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Gson gson = new Gson();
                post = gson.fromJson(response, SpitslotPost.class);
                Log.i("swifter", post.total + "...." + post.code);
                ((SpitslotActivityRecyclerAdapter)recyclerView.getAdapter()).postAndNotify(post);
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                Toast.makeText(SpitslotActivity.this, "加载失败", Toast.LENGTH_LONG).show();
            }
        });
        YVolley.getInstance(this).addToRequestQueue(request);
        // The spinner is turned on by hand for the first load, since that load is not started by a
        // swipe.
        swipeRefreshLayout.setRefreshing(true);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Re-queues the request built in initData, so a refresh always asks for the same
                // page with the same URL.
                YVolley.getInstance(SpitslotActivity.this).addToRequestQueue(request);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * For fid 7 this yields SPITSLOT_POSTS_URL followed by "?fid=7&&pnum=20&&pages=1".
     */
    private String assembleUrl(int pnum, int pages) {
        return ServerUrls.SPITSLOT_POSTS_URL + "?fid=" + childCategory.fid + "&&pnum=" + pnum + "&&pages=" + pages;
    }
}
