/*
 * Shows the user's live video sessions as a list. onCreate binds the views, installs the adapter
 * and posts one request; the JSON reply is parsed by Gson into MyLiveVideo and, when its status is
 * "0", kept in videos, which the adapter reads for the row count and every row. Each row shows
 * title, start and end time, price and a state label computed from start time, duration and server
 * time. Clickable rows hand their entry to YApp and open LivingVideoActivity. A blocking progress
 * dialog covers the request.
 */
package com.teldavik.teldavik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.teldavik.teldavik.R;
import com.teldavik.teldavik.YApp;
import com.teldavik.teldavik.api.ApiConstants;
import com.teldavik.teldavik.model.pay.MyLiveVideo;
import com.teldavik.teldavik.utils.AsyncHttpClientHelper;
import com.teldavik.teldavik.utils.GeneralUtil;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;

public class MyLiveVideoActivity extends BaseActivity {
    private LiveVideoAdapter adapter;
    private MyLiveVideo videos;
    private AlertDialog progressDialog;
    @Bind(R.id.live_video_recyclerview)
    RecyclerView recyclerView;
    @Bind(R.id.live_video_no_text)
    TextView noText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_video);
        setTitle("我的直播");
        requestBackButton();
        // Binding must come before the layout manager and adapter are set, since recyclerView is
        // null until ButterKnife fills it.
        ButterKnife.bind(MyLiveVideoActivity.this);
        adapter = new LiveVideoAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        requestVideoList();
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog if the activity is destroyed while the request is still running, so
        // its window does not outlive the activity.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    private void requestVideoList() {
        RequestParams params = GeneralUtil.generateRequestParams(this);
        // The dialog uses the single_progress layout and cannot be cancelled, so the user waits
        // until one of the callbacks dismisses it.
        progressDialog = new AlertDialog.Builder(this, R.style.CustomDialogStyle).setView(R.layout.single_progress).create();
        progressDialog.setCancelable(false);
        progressDialog.show();
        AsyncHttpClientHelper.createInstance().post(ApiConstants.MY_LIVE_VIDEO_URL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // The body is decoded with the platform default charset before Gson parses it.
                    String s = new String(responseBody);
                    MyLiveVideo videoTemp = new Gson().fromJson(s, MyLiveVideo.class);
                    // videos is replaced only on status "0"; since getItemCount reads videos, the
                    // count checked next already reflects the new data.
                    if(videoTemp.status.equals("0")){
                        videos = videoTemp;
                        if(adapter.getItemCount() != 0){
                            noText.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            adapter.notifyDataSetChanged();
                        }else{
                            noText.setVisibility(View.VISIBLE);
                        }
                    }else{
                        Toast.makeText(MyLiveVideoActivity.this, "获取信息失败", Toast.LENGTH_LONG).show();
                        noText.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(MyLiveVideoActivity.this, "获取信息失败", Toast.LENGTH_LONG).show();
                    noText.setVisibility(View.VISIBLE);
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                noText.setVisibility(View.VISIBLE);
                Toast.makeText(MyLiveVideoActivity.this, "获取信息失败", Toast.LENGTH_LONG).show();
                progressDialog.dismiss();
            }
        });
    }

    class LiveVideoAdapter extends RecyclerView.Adapter{
        private LiveVideoAdapter() {}

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only ever returns VideoViewHolder.
            bindVideo((VideoViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateViewHolder(parent, viewType);
        }

        /**
         * itemType is ignored, as there is one row type; passing false for attachToRoot lets
         * RecyclerView add the view itself.
         */
        public VideoViewHolder inflateViewHolder(ViewGroup parent, int itemType) {
            View viewItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_video, parent, false);
            VideoViewHolder vh = new VideoViewHolder(viewItem);
            return vh;
        }
        public void bindVideo(VideoViewHolder holder, final int position) {
            // A recycled holder may have been made non-clickable by the ended branch below, so
            // clickability is restored first.
            holder.itemView.setClickable(true);
            holder.titleView.setText(videos.data[position].video.title);
            String tempTime = "开播时间：" + new SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(Long.valueOf(videos.data[position].startTime));
            // The end time adds duration seconds times 1000 to the millisecond start time: a
            // duration of "3600" adds 3,600,000 ms, so a 19:00 start shows 20:00.
            tempTime += "--" + new SimpleDateFormat("HH:mm").format(Long.valueOf(videos.data[position].startTime + Long.parseLong(videos.data[position].video.duration)*1000));
            holder.timeView.setText(tempTime);
            // The price is truncated to an int and divided by 100.0: "1999" gives 19.99, "50.7"
            // gives 0.5, and "0" gives "0.0", which selects the free label instead of the yen
            // amount.
            String tmpPrice = (int) Double.parseDouble(videos.data[position].video.price) / 100.0 + "";
            holder.priceView.setText("0.0".equals(tmpPrice) ? "免费" : Html.fromHtml("&yen " + tmpPrice));
            // States by server time: before start it is not started; from start until start plus
            // duration it is live; after that it is ended or replay depending on the url. With a
            // 10:00 start and duration 3600, 10:30 is live, while 11:00 fails the strict end check
            // and falls through.
            if(videos.data[position].startTime > videos.data[position].serverTime){
                holder.typeView.setText("暂未开始");
                holder.typeView.setBackgroundResource(R.drawable.live_video_type_background_unstart);
            }else if(videos.data[position].startTime <= videos.data[position].serverTime &&
                    videos.data[position].startTime + Long.parseLong(videos.data[position].video.duration)*1000 > videos.data[position].serverTime){
                holder.typeView.setText("立即听课");
                holder.typeView.setBackgroundResource(R.drawable.live_video_type_background_immediately);
            }else if(TextUtils.isEmpty(videos.data[position].video.url)){
                holder.typeView.setText("已经结束");
                holder.typeView.setBackgroundResource(R.drawable.live_video_type_background_over);
                holder.itemView.setOnClickListener(null);
                holder.itemView.setClickable(false);
                // Returning here skips the click listener, leaving an ended row without a url
                // inert.
                return;
            }else{
                holder.typeView.setText("课程回放");
                holder.typeView.setBackgroundResource(R.drawable.live_video_type_background_replay);

            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the one captured at bind time; rebinding a recycled holder
                    // installs a new listener with the new position.
                    openLiveVideo(position, v);
                }
            });

        }

        private void openLiveVideo(final int position, View view) {
            //点击录播进入视频播放页面
            Intent intent = new Intent(MyLiveVideoActivity.this, LivingVideoActivity.class);
            // The selected entry is handed over through YApp.getInstance().setTempIntent rather
            // than as an Intent extra.
            YApp.getInstance().setTempIntent(videos.data[position]);
            MyLiveVideoActivity.this.startActivity(intent);

        }

        @Override
        public int getItemCount() {
            // Stays zero until a successful response sets videos, so the list is empty before
            // then.
            return videos == null ? 0 : videos.data.length;
        }

        class VideoViewHolder extends RecyclerView.ViewHolder{
            public TextView titleView;
            public TextView timeView;
            public TextView priceView;
            public TextView typeView;

            public VideoViewHolder(View itemView) {
                super(itemView);

                // Each child view is looked up once per holder and reused every time the holder is
                // rebound.
                titleView = ButterKnife.findById(itemView, R.id.live_video_title);
                timeView = ButterKnife.findById(itemView, R.id.live_video_time);
                priceView = ButterKnife.findById(itemView, R.id.live_video_price);
                typeView = ButterKnife.findById(itemView, R.id.live_video_type);
            }
        }
    }
}
