/*
 * Shows one forum post and its replies. onCreate reads the post from the "post_content" intent
 * extra. initData then hands that post to a SpitslotPostAdapter with no replies yet, so the list
 * first shows only the post row. A GET request for the replies is queued through YVolley. Its JSON
 * is parsed with Gson and passed to the adapter, while a failed request only shows a toast.
 */
package com.teldavik.teldavik.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.teldavik.teldavik.R;
import com.teldavik.teldavik.adapter.SpitslotPostAdapter;
import com.teldavik.teldavik.config.ServerUrls;
import com.teldavik.teldavik.model.spitslot.posts.SpitslotPostData;
import com.teldavik.teldavik.model.spitslot.reply.SpitslotReply;
import com.teldavik.teldavik.utils.GeneralUtil;
import com.teldavik.teldavik.utils.YVolley;

public class PostActivity extends BaseActivity {
    private SpitslotPostData data;
    private RecyclerView recyclerView;
    private SpitslotPostAdapter adapter;
    private SpitslotReply reply;
    private StringRequest request;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post);
        data = getIntent().getParcelableExtra("post_content");
        setTitle("详情");
        initView();
        // initView must run first, because initData attaches the adapter to the RecyclerView that
        // initView looks up.
        initData();
    }

    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.activity_post_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    private void initData() {
        adapter = new SpitslotPostAdapter(this, data, reply);
        recyclerView.setAdapter(adapter);
        url = assembleUrl(data.tid);
        request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Gson gson = new Gson();
                reply = gson.fromJson(response, SpitslotReply.class);
                Log.i("swifter", reply.toString());
                // setReplyData stores the parsed reply and redraws, so the list grows from one row
                // to one plus the number of replies.
                adapter.setReplyData(reply);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(PostActivity.this, "加载失败", Toast.LENGTH_LONG).show();
            }
        });
        YVolley.getInstance(this).addToRequestQueue(request);
    }

    /**
     * Builds the reply query from the post's tid, so tid "42" gives SPITSLOT_REPLY_URL followed by
     * "?tid=42". When GeneralUtil.isEmpty reports tid as empty, the result is null.
     */
    private String assembleUrl(String tid) {
        return GeneralUtil.isEmpty(tid) ? null : ServerUrls.SPITSLOT_REPLY_URL + "?tid=" + tid;
    }

}
