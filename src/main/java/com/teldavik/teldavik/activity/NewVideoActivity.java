/*
 * Loads a list of video collections from the server and shows it in a RecyclerView, with a
 * progress bar during the request and an empty image on failure or an empty result.
 * requestCollection posts the request and keeps the parsed VideoCollections in response, which the
 * adapter reads directly for its count and rows. The list is requested in onCreate, and again 500
 * ms after each later resume. Tapping a row opens CourseActivity with that collection serialized
 * to JSON.
 */
package com.teldavik.teldavik.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.teldavik.teldavik.R;
import com.teldavik.teldavik.api.ApiConstants;
import com.teldavik.teldavik.model.video.collection.VideoCollections;
import com.teldavik.teldavik.utils.AsyncHttpClientHelper;
import com.teldavik.teldavik.utils.GeneralUtil;

import cz.msebera.android.httpclient.Header;

public class NewVideoActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private VideoCollectionAdapter recyclerAdapter;
    private ProgressBar progressBar;
    private ImageView emptyImage;

    /**
     * Replaced on every successful HTTP response, even one whose status then counts as a failure;
     * the list is hidden in that case.
     */
    private VideoCollections response;

    // Set after the first resume so that later resumes reload the list
    private boolean retFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_video);
        setTitle("视频列表");

        requestBackButton();
        recyclerView = (RecyclerView) ButterKnife.findById(contentLayout, R.id.activity_newvideo_recyclerview);
        progressBar = (ProgressBar) ButterKnife.findById(contentLayout, R.id.activity_newvideo_progress);
        emptyImage = (ImageView) ButterKnife.findById(contentLayout, R.id.activity_newvideo_empty_image);

        recyclerView.addItemDecoration(new ItemDivider(this));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerAdapter = new VideoCollectionAdapter();
        recyclerView.setAdapter(recyclerAdapter);

        requestCollection();
    }

    @Override
    protected void onResume() {
        // The first resume follows onCreate, which has already requested the list, so only later
        // resumes reload it, for example on returning from CourseActivity.
        if (retFlag) {
            recyclerView.postDelayed(() -> requestCollection(), 500L);
        }
        retFlag = true;
        super.onResume();
    }

    final void requestCollection() {
        // The RecyclerView keeps its current visibility until a result arrives.
        progressBar.setVisibility(View.VISIBLE);
        emptyImage.setVisibility(View.GONE);
        AsyncHttpClientHelper.createInstance().post(ApiConstants.VIDEO_COLLECTION_URL, GeneralUtil.generateRequestParams(this), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // A malformed body or a null data array throws inside this try block and ends
                    // in loadingFailure instead of crashing.
                    response = new Gson().fromJson(new String(responseBody), VideoCollections.class);
                    // Only status 0 with at least one collection counts as success.
                    if (response.status != 0 || response.data.length == 0) {
                        loadingFailure();
                        return;
                    }
                    loadingSuccess();
                } catch (Exception e) {
                    e.printStackTrace();
                    loadingFailure();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Network and HTTP errors lead to the same empty state as a bad or empty body.
                error.printStackTrace();
                loadingFailure();
            }
        });
    }

    private void loadingSuccess() {
        progressBar.setVisibility(View.GONE);
        emptyImage.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        // The adapter rereads response, so the new data is picked up here.
        recyclerAdapter.notifyDataSetChanged();
    }

    private void loadingFailure() {
        progressBar.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        emptyImage.setVisibility(View.VISIBLE);
    }

    /**
     * getItemOffsets reserves the divider's intrinsic height below every row, and onDrawOver
     * paints the divider into that gap across the list width minus padding.
     */
    public class ItemDivider extends RecyclerView.ItemDecoration {
        private Drawable divider;

        public ItemDivider(final Context context) {
            divider = ContextCompat.getDrawable(context, R.drawable.divider_video_collection);
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            final int left = parent.getPaddingLeft();
            final int right = parent.getWidth() - parent.getPaddingRight();

            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // Example: with padding 16 on each side, a width of 1080, a child bottom of 200, a
                // bottom margin of 0 and a divider height of 2, the bounds are 16, 200, 1064, 202.
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + divider.getIntrinsicHeight();
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        }
    }

    class VideoCollectionAdapter extends RecyclerView.Adapter {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((VideoCollectionViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return newViewHolder(parent, viewType);
        }

        public VideoCollectionViewHolder newViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_collections, parent, false);

            // Resolves the theme's selectableItemBackground so each row shows the theme's pressed
            // feedback as its background.
            TypedValue outValue = new TypedValue();
            NewVideoActivity.this.getTheme().resolveAttribute(R.attr.selectableItemBackground, outValue, true);
            v.setBackgroundResource(outValue.resourceId);

            return new VideoCollectionViewHolder(v);
        }

        public void bindItem(VideoCollectionViewHolder holder, final int position) {
            // An isLive value of "0" shows the total count in white, "1" shows the update count in
            // red, and any other value hides the label; every branch sets visibility because
            // holders are reused across rows.
            if ("0".equals(response.data[position].isLive)) {
                holder.updateText.setVisibility(View.VISIBLE);
                holder.updateText.setTextColor(Color.parseColor("#ffffff"));
                holder.updateText.setText(getString(R.string.video_list_total_every_item, response.data[position].seriesCount));
            } else if ("1".equals(response.data[position].isLive)) {
                holder.updateText.setVisibility(View.VISIBLE);
                holder.updateText.setTextColor(Color.parseColor("#da7575"));
                holder.updateText.setText(getString(R.string.video_list_update_every_item, response.data[position].seriesCount));
            } else {
                holder.updateText.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(response.data[position].image)) {
                Glide.with(NewVideoActivity.this).load(response.data[position].image)
                        .placeholder(R.drawable.video_collection_default).error(R.drawable.video_collection_default).into(holder.thumbnail);
            } else {
                // An empty image URL still goes through Glide, so a reused row shows the default
                // drawable instead of an earlier row's picture.
                Glide.with(NewVideoActivity.this).load((String) null)
                        .placeholder(R.drawable.video_collection_default).error(R.drawable.video_collection_default).into(holder.thumbnail);
            }
            holder.nameText.setText(response.data[position].name);
            holder.teacherText.setText(getString(R.string.video_list_lectures_every_item, response.data[position].lecturer));
            holder.itemView.setOnClickListener(v -> {
                openCourse(position, v);
            });
            // The price is in hundredths: "1999" shows ¥19.99 and "0" shows "免费"; a value that is
            // not a number makes parseInt throw.
            int price = Integer.parseInt(response.data[position].price);
            if (price == 0) {
                holder.priceText.setText("免费");
            } else {
                holder.priceText.setText(Html.fromHtml("&yen " + (price / 100D)));
            }
        }

        private void openCourse(int position, View v) {
            Intent intent = new Intent(NewVideoActivity.this, CourseActivity.class);
            // The whole collection item travels to CourseActivity as JSON under this extra key.
            intent.putExtra("com.teldavik.teldavik.activity.CourseActivity.COURSE_DATA", new Gson().toJson(response.data[position]));
            startActivity(intent);
        }

        @Override
        public int getItemCount() {
            // Returns 0 until the first response has been parsed.
            return response == null || response.data == null ? 0 : response.data.length;
        }

        class VideoCollectionViewHolder extends RecyclerView.ViewHolder {
            public ImageView thumbnail;
            public TextView updateText;
            public TextView nameText;
            public TextView teacherText;
            public TextView priceText;

            public VideoCollectionViewHolder(View itemView) {
                super(itemView);
                itemView.setClickable(true);
                thumbnail = (ImageView) itemView.findViewById(R.id.item_video_collection_image);
                updateText = (TextView) itemView.findViewById(R.id.item_video_collection_update);
                nameText = (TextView) itemView.findViewById(R.id.item_video_collection_name);
                teacherText = (TextView) itemView.findViewById(R.id.item_video_collection_teacher);
                priceText = (TextView) ButterKnife.findById(itemView, R.id.item_video_collection_price);
            }
        }
    }
}
