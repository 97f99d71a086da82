/*
 * Shows a paged list of videos for the category held in the app-wide reference, appending each
 * fetched page to an in-memory list that a RecyclerView adapter renders with one footer row at the
 * end. onCreate sets the title, filter and adapter, then initRequestParameters resets paging and
 * installs a scroll listener. onResume, filter clicks, search and swipe-to-refresh all go through
 * requestVideoList, whose response handler updates the list. The handler, the scroll listener and
 * the footer share loadState, needPageLoading and pageIndex: needPageLoading marks a fresh
 * first-page load that clears the list, and loadState both gates further page requests and chooses
 * the footer text.
 */
package com.teldavik.teldavik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.teldavik.teldavik.R;
import com.teldavik.teldavik.YApp;
import com.teldavik.teldavik.api.ApiConstants;
import com.teldavik.teldavik.model.video.classes.VideoCategory;
import com.teldavik.teldavik.model.video.list.VideoInfo;
import com.teldavik.teldavik.model.video.list.VideoList;
import com.teldavik.teldavik.utils.AsyncHttpClientHelper;
import com.teldavik.teldavik.utils.GeneralUtil;

import cz.msebera.android.httpclient.Header;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class VideoListActivity extends ListActivity {

    /**
     * Paging states. LOADING and COMPLETE stop the scroll listener from issuing requests, FAILURE
     * gives a tap-to-retry footer, and SUCCESS lets the next scroll to the footer fetch another
     * page.
     */
    private static final int LOAD_STATE_IDLE = 0;
    private static final int LOAD_STATE_LOADING = 1;
    private static final int LOAD_STATE_COMPLETE = 2;
    private static final int LOAD_STATE_FAILURE = 3;
    private static final int LOAD_STATE_SUCCESS = 4;
    /**
     * Labels for filter group 0, matched by index to filterParameters, which holds the orderBy
     * value sent for each label; both arrays must keep the same length and order, and index 0
     * sends an empty orderBy.
     */
    private String[] filter1 = new String[]{"综合排序", "播放最多", "最近更新"};
    private String[] filterParameters = new String[]{"", "play", "creatTime"};
    private VideoCategory videos;
    private boolean needPageLoading;
    private boolean swipeRefresh;
    private List<VideoInfo> videoList;
    private int loadState;
    private VideoList list;
    private int pageIndex;
    private int pageSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The reference must already be populated, because tab and child index straight into its
        // data arrays here and in requestVideoList.
        videos = YApp.getInstance().videoReference;
        // child takes precedence over tab; when both are -1 the title is left unchanged.
        if (child != -1) {
            setTitle(videos.data[tab].child[child].name);
        } else if (tab != -1) {
            setTitle(videos.data[tab].name);
        }
        addFilter(0, filter1);
        setFilterClick();
        setRecyclerViewAdapter(new VideoAdapter());
        // Sets needPageLoading, so the onResume that follows onCreate issues the first request.
        initRequestParameters();
    }

    private void requestVideoList() {
        RequestParams params = GeneralUtil.generateRequestParams(this);
        // swipeRefresh is consumed once here, so only the request that a refresh triggers restarts
        // at page 1.
        if (swipeRefresh) {
            pageIndex = 1;
            swipeRefresh = false;
        }
        if (needPageLoading) {
            pageIndex = 1;
        }
        // pageIndex is sent as a string; after two successful pages it reads 3.
        params.put("pageIndex", "" + pageIndex);
        params.put("pageSize", "" + pageSize);
        // A child selection filters by classicId and a tab-only selection by topclassicId; with
        // both at -1 no category parameter is sent.
        if (child != -1) {
            params.put("classicId", videos.data[tab].child[child].id);
        } else if (tab != -1) {
            params.put("topclassicId", videos.data[tab].id);
        }
        if (!GeneralUtil.isEmpty(getSearchString())) {
            params.put("keyWord", getSearchString());
        }
        params.put("orderBy", filterParameters[filterChild]);
        params.put("orderDesc", "desc");
        AsyncHttpClientHelper
                .createInstance()
                .post(ApiConstants.VIDEO_LIST_URL, params, new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        Gson gson = new Gson();
                        try {
                            // A body that fails to parse marks the footer as failed and returns
                            // without touching the list or pageIndex.
                            list = gson.fromJson(new String(responseBody), VideoList.class);
                        } catch (Exception e) {
                            loadState = LOAD_STATE_FAILURE;
                            recyclerAdapter.notifyDataSetChanged();
                            return;
                        }
                        // First-page branch. The list is cleared before the status is checked, so
                        // a rejected first page leaves it empty; on status 0 loadState becomes
                        // LOADING, so the append block below handles this same response.
                        if (needPageLoading) {
                            videoList.clear();
                            if (list.status != 0) {
                                setFailureTip(list.message);
                                VideoListActivity.this.onFailure();
                                if (swipeRefreshLayout.isRefreshing()) {
                                    swipeRefreshLayout.setRefreshing(false);
                                    Toast.makeText(VideoListActivity.this, list.message, Toast.LENGTH_SHORT).show();
                                }
                                return;
                            } else {
                                VideoListActivity.this.onSuccess();
                                loadState = LOAD_STATE_LOADING;
                                needPageLoading = false;
                            }
                        }
                        // Refresh branch, reached only if the first-page branch did not return. It
                        // clears the list and, on status 0, enters the append block. On a rejected
                        // status it leaves loadState as it was.
                        if (swipeRefreshLayout.isRefreshing()) {
                            Log.i("swifter", "swipeRefreshLayout.... status = " + list.status);
                            videoList.clear();
                            if (list.status == 0) {
                                VideoListActivity.this.onSuccess();
                                loadState = LOAD_STATE_LOADING;
                                pageIndex = 1;
                            } else {
                                setFailureTip(list.message);
                                VideoListActivity.this.onFailure();
                            }
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        // Append step. pageIndex advances only on status 0. A page shorter than
                        // pageSize ends paging: with pageSize 20, a page of 13 gives COMPLETE, and
                        // a page of 20 gives SUCCESS, so the next scroll fetches more. Statuses
                        // 49, 41 and 1 also end paging, and any other status shows the retry
                        // footer.
                        if (loadState == LOAD_STATE_LOADING) {
                            Log.i("swifter", "LOAD_STATE_LOADING.... status = " + list.status);
                            if (list.status == 0) {
                                pageIndex++;
                                if (list.data.length < pageSize) {
                                    loadState = LOAD_STATE_COMPLETE;
                                } else {
                                    loadState = LOAD_STATE_SUCCESS;
                                }
                                videoList.addAll(Arrays.asList(list.data));
                            } else if (list.status == 49 ||
                                    list.status == 41 ||
                                    list.status == 1) {
                                loadState = LOAD_STATE_COMPLETE;
                            } else {
                                loadState = LOAD_STATE_FAILURE;
                            }
                        }
                        // Runs on every non-returning path, so the footer rebinds to the new
                        // loadState.
                        recyclerAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        // A transport failure leaves pageIndex unchanged, so a retry asks for the
                        // same page again.
                        setFailureTip("获取信息失败");
                        // A failed first load empties the list, and the adapter then reports zero
                        // items.
                        if (needPageLoading) {
                            videoList.clear();
                            VideoListActivity.this.onFailure();
                        }
                        if (loadState == LOAD_STATE_LOADING) {
                            loadState = LOAD_STATE_FAILURE;
                        }
                        // A failed refresh discards the current list instead of keeping the stale
                        // one.
                        if (swipeRefreshLayout.isRefreshing()) {
                            videoList.clear();
                            VideoListActivity.this.onFailure();
                            swipeRefreshLayout.setRefreshing(false);
                            loadState = LOAD_STATE_FAILURE;
                        }
                        recyclerAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Resets paging to page 1 with 20 items per page and an empty list. The scroll listener is
     * added on each call, so calling this again would add a second listener.
     */
    private void initRequestParameters() {
        needPageLoading = true;
        loadState = LOAD_STATE_IDLE;
        videoList = new LinkedList<>();
        pageIndex = 1;
        pageSize = 20;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The footer sits at position videoList.size(), so reaching it as the last visible
                // item asks for the next page. loadState is set after the call because the post is
                // asynchronous; the flag blocks duplicate requests from the scroll events that
                // follow.
                if (loadState != LOAD_STATE_LOADING &&
                        loadState != LOAD_STATE_COMPLETE) {
                    if (layoutManager.findLastVisibleItemPosition() ==
                            videoList.size()) {
                        requestVideoList();
                        loadState = LOAD_STATE_LOADING;
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only while a first load is still pending, so coming back from a detail screen after a
        // successful load does not refetch.
        if (needPageLoading) {
            requestVideoList();
            onLoading();
        }
    }

    @Override
    void onFilterClick(int group, int child) {
        // A new ordering or search term restarts at page 1 and clears the list when the response
        // arrives.
        needPageLoading = true;
        requestVideoList();
        onLoading();
    }

    @Override
    void onSearchEntered(String str) {
        needPageLoading = true;
        requestVideoList();
        onLoading();
    }

    @Override
    void onSwipeRefresh() {
        // onLoading is not called here, so the current list stays visible until the response
        // replaces it.
        swipeRefresh = true;
        requestVideoList();
    }

    private class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * View types for the adapter: every position except the last uses the item type, and the
         * last uses the footer.
         */
        private final int itemViewType = 2;
        private final int footerViewType = 3;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView;
            RecyclerView.ViewHolder holder = null;
            switch (viewType) {
                case itemViewType:
                    itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_video, null);
                    TypedValue value = new TypedValue();
                    // Gives each row the theme's selectableItemBackground, so it shows touch
                    // feedback.
                    getTheme().resolveAttribute(R.attr.selectableItemBackground, value, true);
                    itemView.setBackgroundResource(value.resourceId);
                    holder = new VideoItemHolder(itemView);
                    break;
                case footerViewType:
                    itemView = View.inflate(parent.getContext(), R.layout.item_recycler_footer, null);
                    holder = new FootViewHolder(itemView);
                    break;
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            switch (getItemViewType(position)) {
                case itemViewType:
                    VideoItemHolder myHolder = (VideoItemHolder) holder;
                    myHolder.itemView.setClickable(true);
                    myHolder.titleView.setText(videoList.get(position).title);
                    myHolder.introductionView.setText(videoList.get(position).introduction);
                    myHolder.createTimeView.setText(videoList.get(position).create_time);
                    int dip = GeneralUtil.dip2px(VideoListActivity.this, 120.0F);
                    // The image URL gets a width suffix equal to 120dp in pixels, and the same
                    // drawable is shown while loading and on error.
                    Glide.with(VideoListActivity.this).load(videoList.get(position).image + "?imageView2/2/w/" + dip).placeholder(R.drawable.video_list_no_loading).error(R.drawable.video_list_no_loading).into(myHolder.imageView);
                    myHolder.itemView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(VideoListActivity.this, SingleVideoActivity.class);
                            // The clicked VideoInfo is passed to the detail screen as a Gson JSON
                            // string under this key.
                            intent.putExtra("com.teldavik.teldavik.activity.SingleVideoActivity.VIDEO_DATA", new Gson().toJson(videoList.get(position)));
                            startActivity(intent);
                        }
                    });
                    break;
                case footerViewType:
                    final FootViewHolder footHolder = (FootViewHolder) holder;
                    // SUCCESS has no case, so the footer keeps whatever progress and text it last
                    // had.
                    switch (loadState) {
                        case LOAD_STATE_IDLE:
                        case LOAD_STATE_LOADING:
                            footHolder.progress.setVisibility(View.VISIBLE);
                            footHolder.footer.setText("正在加载");
                            footHolder.itemView.setClickable(false);
                            break;
                        case LOAD_STATE_COMPLETE:
                            footHolder.progress.setVisibility(View.GONE);
                            footHolder.footer.setText("没有更多了");
                            footHolder.itemView.setClickable(false);
                            break;
                        case LOAD_STATE_FAILURE:
                            footHolder.progress.setVisibility(View.GONE);
                            footHolder.footer.setText("加载失败,点击重新加载");
                            footHolder.itemView.setClickable(true);
                            // Retry requests the page that failed, since pageIndex was not
                            // advanced. It then shows the loading footer and disables further taps
                            // until the next bind.
                            footHolder.itemView.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    requestVideoList();
                                    loadState = LOAD_STATE_LOADING;
                                    notifyDataSetChanged();
                                    footHolder.itemView.setClickable(false);
                                }
                            });
                            break;
                    }
                    break;
            }
        }

        @Override
        public int getItemCount() {
            // The footer is added only when there are videos: 20 videos give 21 items with the
            // footer at position 20, and an empty list gives 0 items.
            return videoList.size() == 0 ? 0 : videoList.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            return position == videoList.size() ? footerViewType : itemViewType;
        }

        class VideoItemHolder extends RecyclerView.ViewHolder {

            public TextView titleView;
            public TextView introductionView;
            public TextView createTimeView;
            public ImageView imageView;

            public VideoItemHolder(View view) {
                super(view);
                // Looks up the row's image, title, introduction and creation-time views once per
                // holder, so binding does not repeat findViewById.
                imageView = ((ImageView) view.findViewById(R.id.item_list_book_image));
                titleView = ((TextView) view.findViewById(R.id.item_list_book_image_title));
                introductionView = ((TextView) view.findViewById(R.id.item_list_book_image_introduce));
                createTimeView = ((TextView) view.findViewById(R.id.item_list_book_image_createtime));
            }
        }

        public class FootViewHolder extends RecyclerView.ViewHolder {

            public TextView footer;
            public ProgressBar progress;

            public FootViewHolder(View view) {
                super(view);
                progress = ((ProgressBar) view.findViewById(R.id.refresh_load_footer_progress));
                footer = ((TextView) view.findViewById(R.id.refresh_load_footer_text));
            }
        }
    }

}
