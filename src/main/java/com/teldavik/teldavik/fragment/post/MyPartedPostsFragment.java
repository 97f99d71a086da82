/*
 * Shows a paged, pull-to-refresh list of posts for the current user id, fetched by form POST ten
 * at a time. The inner adapter owns all loading: a swipe refresh, the first layout pass, scrolling
 * to the footer row and the footer's retry button each call loadPosts. loadPosts hands the parsed
 * result back to the main thread through the swipe layout. postsList and pageIndex belong to the
 * fragment but are read and written by the adapter. loadState decides both how the footer looks
 * and whether scrolling may start another page. Tapping a row opens the post detail screen, and
 * tapping a thumbnail opens the picture viewer.
 */
package com.teldavik.teldavik.fragment.post;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.teldavik.teldavik.R;
import com.teldavik.teldavik.YApp;
import com.teldavik.teldavik.activity.LivingVideoActivity;
import com.teldavik.teldavik.activity.Y_PostActivity;
import com.teldavik.teldavik.activity.Y_SpitslotPicturesActivity;
import com.teldavik.teldavik.adapter.LoadingMoreState;
import com.teldavik.teldavik.api.ApiConstants;
import com.teldavik.teldavik.model.y_spitslot.posts.SpitslotPost;
import com.teldavik.teldavik.model.y_spitslot.posts.SpitslotPostData;
import com.teldavik.teldavik.utils.EmojiUtil;
import com.teldavik.teldavik.utils.GeneralUtil;
import com.teldavik.teldavik.utils.living.OkHttpUtil;
import com.teldavik.teldavik.widget.home.HomeFooter;
import com.teldavik.teldavik.widget.home.HomeHolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**帖子*/

public class MyPartedPostsFragment extends Fragment {
    /**
     * These bound views are set by the view binder in onCreateView and nulled in onDestroyView, so
     * they are only usable while the view exists.
     */
    @Bind(R.id.fragment_parted_no_text)
    TextView noText;
    @Bind(R.id.fragment_parted_recycle)
    RecyclerView recycleView;
    @Bind(R.id.fragment_parted_swipe)
    SwipeRefreshLayout swipeLayout;

    /**
     * Holds the posts loaded so far, in page order. The adapter's row count and footer position
     * are derived from this list.
     */
    List<SpitslotPostData> postsList;
    /**
     * Holds the next page number to request. The adapter constructor and each refresh set it to 1,
     * and each successful response adds one.
     */
    int pageIndex;
    /**
     * Sent as pageSize. A response with fewer items than this marks the list as fully loaded.
     */
    private final int PAGE_SIZE = 10;
    private PartedPostsAdapter adapter;
    private LinearLayoutManager layoutManager;

    public static MyPartedPostsFragment newInstance() {
        return new MyPartedPostsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_parted_posts, container, false);
        // Binding must happen before initView, because initView uses the bound views.
        ButterKnife.bind(this, view);
        initView();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the view fields. This is why the network callbacks check swipeLayout for
        // null before posting.
        ButterKnife.unbind(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports this page to the statistics service. It is paired with onPause below.
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    /**
     * Creates a fresh list and adapter each time the view is created, so a recreated view starts
     * again from page 1.
     */
    private void initView() {
        postsList = new ArrayList<>();
        adapter = new PartedPostsAdapter(getContext());
        layoutManager = new LinearLayoutManager(getContext());
        recycleView.setLayoutManager(layoutManager);
        recycleView.setAdapter(adapter);
        recycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Loads the next page only when the footer row, at index postsList.size(), is the
                // last visible item and loadState is 103. Because loadPosts switches to 102 at
                // once, repeated scroll events do not start parallel requests.
                if (adapter.loadState == 103
                        && layoutManager.findLastVisibleItemPosition() == postsList.size())
                    adapter.loadPosts(false);
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        swipeLayout.setOnRefreshListener(() -> adapter.loadPosts(true));
        // Waits for the first layout pass before showing the spinner and loading page 1. The
        // listener removes itself first, so this happens only once per view.
        swipeLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                swipeLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                swipeLayout.setRefreshing(true);
                adapter.loadPosts(true);
            }
        });
    }

    /**
     * Adapter that shows one row per post, plus a trailing footer row that reflects loadState. It
     * also runs the paged network loading for the fragment.
     */
    class PartedPostsAdapter extends RecyclerView.Adapter implements LoadingMoreState {

        /**
         * These view-type codes are compile-time constants so they can serve as switch labels in
         * createHolder and bindHolder.
         */
        private final short postType = 1;
        private final short footerType = 2;
        /**
         * Holds the display width in pixels. It is used to size the requested thumbnail images.
         */
        private final int screenWidth;
        // Footer state: 101 all loaded, 102 loading, 103 more can be loaded, 104 loading failed
        short loadState;
        // Counts loadPosts calls so that only the latest request's response is applied.
        private int requestSeq;

        public PartedPostsAdapter(Context context) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point point = new Point();
            display.getSize(point);
            screenWidth = point.x;
            // The first request made by the adapter asks for page 1, and the footer starts in the
            // can-load-more state.
            pageIndex = 1;
            loadState = 103;
        }

        /**
         * Inflates a post row or a footer row. Any other viewType leaves the holder null. The
         * footer gets the retry callback and its all-loaded text here.
         */
        public HomeHolder createHolder(ViewGroup parent, int viewType) {
            HomeHolder holder = null;
            switch (viewType) {
                case postType:
                    LayoutInflater inflater_post = LayoutInflater.from(MyPartedPostsFragment.this.getContext());
                    View v_post = inflater_post.inflate(R.layout.item_mine_post, parent, false);
                    holder = new PartedPostHolder(v_post);
                    break;
                case footerType:
                    LayoutInflater inflater_footer = LayoutInflater.from(MyPartedPostsFragment.this.getContext());
                    View v_footer = inflater_footer.inflate(R.layout.item_home_footer, parent, false);
                    HomeFooter.HomeFooterHolder footerHolder = new HomeFooter.HomeFooterHolder(v_footer, this::onRetryClick);
                    holder = footerHolder;
                    footerHolder.getView().setCompleteText("没有更多帖子了");
                    break;
            }
            return holder;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        /**
         * Retries the current pageIndex. pageIndex only advances after a successful response, so a
         * failed page is requested again rather than skipped.
         */
        private void onRetryClick(View v) {
            loadPosts(false);
        }

        /**
         * Fills a post row from postsList at the same position, or updates the footer to the
         * current loadState.
         */
        public void bindHolder(HomeHolder holder, int position) {
            switch (getItemViewType(position)) {
                case postType: {
                    PartedPostHolder partedPostHolder = (PartedPostHolder) holder;
                    partedPostHolder.nameText.setText(postsList.get(position).nick_name);
                    partedPostHolder.timeText.setText(postsList.get(position).create_time);
                    partedPostHolder.replyCountText.setText(postsList.get(position).comment_count);
                    partedPostHolder.titleText.setText(postsList.get(position).title);
                    partedPostHolder.contentText.setText(EmojiUtil.parseEmoji(getContext(), postsList.get(position).content));
                    // The title and content views are hidden when the text they display is empty,
                    // so a post without one of them leaves no blank gap.
                    if (GeneralUtil.isEmpty(partedPostHolder.titleText.getText().toString()))
                        partedPostHolder.titleText.setVisibility(View.GONE);
                    else
                        partedPostHolder.titleText.setVisibility(View.VISIBLE);
                    if (GeneralUtil.isEmpty(partedPostHolder.contentText.getText().toString()))
                        partedPostHolder.contentText.setVisibility(View.GONE);
                    else
                        partedPostHolder.contentText.setVisibility(View.VISIBLE);

                    LivingVideoActivity.setIden(partedPostHolder.vipView,
                            postsList.get(position).iden, postsList.get(position).label);

                    // Holders are recycled, so thumbnails from a previously bound post are removed
                    // and the container is hidden before this post's images are added.
                    partedPostHolder.imageContainer.removeAllViews();
                    partedPostHolder.imageContainer.setVisibility(View.GONE);
                    if (postsList.get(position).image != null) {
                        int cnt = 0;
                        for (String contentUrl : postsList.get(position).image) {
                            // Requests each image with a width parameter of one third of the
                            // screen width. For example, a 1080-pixel-wide screen gives w/360.
                            String url = contentUrl + "?imageView2/1/w/" + screenWidth / 3;
                            partedPostHolder.imageContainer.setVisibility(View.VISIBLE);
                            ImageView imageView = new ImageView(getContext());
                            // Each thumbnail is 105 dp square with a 7 dp left margin, converted
                            // to pixels for the current screen density.
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(GeneralUtil.dip2px(MyPartedPostsFragment.this.getContext(), 105.0F), GeneralUtil.dip2px(MyPartedPostsFragment.this.getContext(), 105.0F));
                            params.leftMargin = GeneralUtil.dip2px(MyPartedPostsFragment.this.getContext(), 7.0F);
                            imageView.setLayoutParams(params);

                            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            partedPostHolder.imageContainer.addView(imageView);

                            // The loop index is copied into a final variable so the click lambda
                            // captures this image's index, which is the picture opened first in
                            // the viewer.
                            final int currentPicture = cnt;
                            imageView.setOnClickListener(v -> openPictures(currentPicture, position, v));

                            Glide.with(YApp.getContext()).load(url).placeholder(R.drawable.spitslot_page_default_spaceholder).into(imageView);
                            cnt++;
                        }
                    }
                    // When there is no avatar, any pending image load is cancelled and the image
                    // is cleared. Without this, a recycled row could still show, or later receive,
                    // another post's avatar.
                    if (postsList.get(position).avatar != null)
                        Glide.with(MyPartedPostsFragment.this.getContext()).load(postsList.get(position).avatar).into(partedPostHolder.avatarView);
                    else {
                        Glide.clear(partedPostHolder.avatarView);
                        partedPostHolder.avatarView.setImageDrawable(null);
                    }
                    partedPostHolder.itemView.setOnClickListener(v -> openPostDetail(position, v));
                    break;
                }
                case footerType:
                    HomeFooter.HomeFooterHolder footerHolder = (HomeFooter.HomeFooterHolder) holder;
                    footerHolder.getView().changeState(loadState);
                    break;
            }
        }

        /**
         * Passes the tapped image index, the image count and the post's full URL array to the
         * picture viewer.
         */
        final void openPictures(int position, int adapterPosition, View view) {
            Intent intent = new Intent(YApp.getContext(), Y_SpitslotPicturesActivity.class);
            intent.putExtra("Y_SpitslotPicturesActivity_PICTURES_CURRENT", position);
            intent.putExtra("Y_SpitslotPicturesActivity_COUNT", postsList.get(adapterPosition).image.length);
            intent.putExtra("Y_SpitslotPicturesActivity_PICTURES_URL", postsList.get(adapterPosition).image);
            getContext().startActivity(intent);
        }

        private void openPostDetail(int adapterPosition, View view) {
            Intent intent = new Intent(MyPartedPostsFragment.this.getContext(), Y_PostActivity.class);
            intent.putExtra("FROM_MINE", true);
            // The cast requires SpitslotPostData to implement Parcelable. Otherwise it throws
            // ClassCastException when a row is tapped.
            intent.putExtra("post_content_and_reply", (Parcelable) postsList.get(adapterPosition));
            MyPartedPostsFragment.this.startActivity(intent);
        }

        @Override
        public int getItemCount() {
            // With no posts there is no footer either. For example, 5 posts give 6 items, with the
            // footer at position 5.
            return postsList.size() == 0 ? 0 : postsList.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // Any position past the last post is the footer.
            if (position < postsList.size()) {
                return postType;
            } else {
                return footerType;
            }
        }

        /**
         * Runs one page request. It marks the footer as loading, bumps requestSeq, and for a
         * refresh resets pageIndex to 1 before sending the request.
         */
        private void loadPosts(boolean isRefresh) {
            loadState = 102;
            final int seq = ++requestSeq;
            // Redraws only the footer row, at index postsList.size(), so it shows the loading
            // state.
            notifyItemChanged(postsList.size());
            if (isRefresh)
                pageIndex = 1;
            FormBody.Builder builder = new FormBody.Builder();
            String version = GeneralUtil.getVersion(MyPartedPostsFragment.this.getContext(), true);
            // appver is sent only when a version string is available. The other three form fields
            // are always sent.
            if (version != null) builder.add("appver", version);
            builder.add("userId", YApp.getUid());
            builder.add("pageIndex", String.valueOf(pageIndex));
            builder.add("pageSize", String.valueOf(PAGE_SIZE));

            Request request = new Request.Builder()
                    .url(ApiConstants.MY_PARTED_POSTS)
                    .post(builder.build())
                    .build();
            Call call = OkHttpUtil.getInstance().getClient().newCall(request);
            // OkHttp runs these callbacks on a background thread. Each path therefore posts its
            // view work onto the swipe layout's main-thread queue.
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                    if (swipeLayout != null)
                        swipeLayout.post(this::onNetworkFailure);
                }

                // Runs on the main thread. It sets the footer to failed, stops the spinner, and
                // shows the network-failure text if nothing has been loaded.
                final void onNetworkFailure() {
                    if (seq != requestSeq) return;
                    PartedPostsAdapter.this.loadState = 104;
                    PartedPostsAdapter.this.notifyItemChanged(postsList.size());
                    if (swipeLayout.isRefreshing())
                        swipeLayout.setRefreshing(false);
                    PartedPostsAdapter.this.showEmptyText(R.string.post_no_created_posts_failure_net);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        // Reading the body as a string consumes and closes it. The JSON is parsed
                        // here, off the main thread, into a SpitslotPost.
                        String responseString = response.body().string();
                        SpitslotPost result = new Gson().fromJson(responseString, SpitslotPost.class);
                        if (swipeLayout != null)
                            swipeLayout.post(() -> handleResponse(result, isRefresh));
                    } else {
                        // Unsuccessful responses are closed explicitly, because their body is
                        // never read.
                        response.close();
                        if (swipeLayout != null)
                            swipeLayout.post(this::handleError);
                    }
                }

                // Applies a successful response only if it belongs to the latest request. For
                // example, a refresh started while a load-more is pending makes the older response
                // a no-op.
                final void handleResponse(SpitslotPost result, boolean isRefresh) {
                    if (seq != requestSeq) return;
                    if (result.status == 0) {
                        if (isRefresh)
                            postsList.clear();
                        // A refresh clears the list first, so page 1 replaces the old rows instead
                        // of being appended.
                        postsList.addAll(Arrays.asList(result.data));
                        // For example, 7 items mark the list as fully loaded (101). A full page of
                        // 10 keeps 103, so the next scroll asks for the following page.
                        if (result.data.length < PAGE_SIZE)
                            PartedPostsAdapter.this.loadState = 101;
                        else
                            PartedPostsAdapter.this.loadState = 103;
                        // The whole list is refreshed because rows may have been replaced or
                        // added, and the footer has moved.
                        PartedPostsAdapter.this.notifyDataSetChanged();
                        pageIndex = pageIndex + 1;
                        // The not-yet-created text appears only if the list is still empty after
                        // this page.
                        PartedPostsAdapter.this.showEmptyText(R.string.post_no_created_posts_until_now);
                    } else {
                        // A non-zero status keeps the current rows and pageIndex, and switches the
                        // footer to failed so it offers a retry.
                        PartedPostsAdapter.this.loadState = 104;
                        PartedPostsAdapter.this.notifyItemChanged(postsList.size());
                        PartedPostsAdapter.this.showEmptyText(R.string.post_no_created_posts_failure);
                    }
                    if (swipeLayout.isRefreshing())
                        swipeLayout.setRefreshing(false);
                }

                // Handles a non-2xx HTTP response in the same way as a non-zero status.
                final void handleError() {
                    if (seq != requestSeq) return;
                    PartedPostsAdapter.this.loadState = 104;
                    PartedPostsAdapter.this.notifyItemChanged(postsList.size());
                    if (swipeLayout.isRefreshing())
                        swipeLayout.setRefreshing(false);
                    PartedPostsAdapter.this.showEmptyText(R.string.post_no_created_posts_failure);
                }
            });
        }

        /**
         * Shows the given message only while the list is empty. Otherwise it hides the text view.
         */
        private void showEmptyText(@StringRes int stringId) {
            if (postsList.size() == 0) {
                noText.setText(stringId);
                noText.setVisibility(View.VISIBLE);
            } else
                noText.setVisibility(View.GONE);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Every holder comes from createHolder, which produces HomeHolder subclasses, so the
            // cast holds for post and footer rows.
            bindHolder((HomeHolder) holder, position);
        }

        /**
         * Looks up each view of a post row once, when the holder is created, so binding does not
         * search the view tree again.
         */
        class PartedPostHolder extends HomeHolder {
            private ImageView avatarView;
            private ImageView vipView;
            private TextView nameText;
            private TextView timeText;
            private TextView replyCountText;

            private TextView titleText;
            private TextView contentText;
            private LinearLayout imageContainer;

            public PartedPostHolder(View view) {
                super(view);
                avatarView = (ImageView) view.findViewById(R.id.item_spitslot_common_user_image);
                vipView = (ImageView) view.findViewById(R.id.item_spitslot_common_user_image_vip);
                nameText = (TextView) view.findViewById(R.id.item_spitslot_common_user_name);
                timeText = (TextView) view.findViewById(R.id.item_spitslot_common_user_time);
                replyCountText = (TextView) view.findViewById(R.id.item_spitslot_common_reply);
                titleText = (TextView) view.findViewById(R.id.item_spitslot_common_title);
                contentText = (TextView) view.findViewById(R.id.item_spitslot_common_content);
                imageContainer = (LinearLayout) view.findViewById(R.id.spitslot_item_image_container);
            }
        }
    }
}
