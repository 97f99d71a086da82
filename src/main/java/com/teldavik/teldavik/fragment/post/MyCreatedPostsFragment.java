/*
 * Shows the posts returned for the current user id in a paged list with pull-to-refresh, and lets
 * the user select several posts and delete them in one request. The fragment owns the shared
 * state: the post list, the next page number and the edit flag. Its inner adapter reads and
 * updates that state, renders one row per post plus a trailing status footer, and sends the
 * requests. Pages are fetched with OkHttp on a background thread and applied on the UI thread by
 * posting through the RecyclerView, and replies that are out of date are dropped. A delete goes
 * through AsyncHttpClient and is followed by a refresh from page 1.
 */
package com.teldavik.teldavik.fragment.post;

import android.animation.ObjectAnimator;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.teldavik.teldavik.R;
import com.teldavik.teldavik.YApp;
import com.teldavik.teldavik.activity.LivingVideoActivity;
import com.teldavik.teldavik.activity.Y_PostActivity;
import com.teldavik.teldavik.activity.Y_SpitslotPicturesActivity;
import com.teldavik.teldavik.adapter.LoadingMoreState;
import com.teldavik.teldavik.api.ApiConstants;
import com.teldavik.teldavik.model.pay.GenericResult;
import com.teldavik.teldavik.model.y_spitslot.posts.SpitslotPost;
import com.teldavik.teldavik.model.y_spitslot.posts.SpitslotPostData;
import com.teldavik.teldavik.utils.AsyncHttpClientHelper;
import com.teldavik.teldavik.utils.EmojiUtil;
import com.teldavik.teldavik.utils.GeneralUtil;
import com.teldavik.teldavik.utils.YToast;
import com.teldavik.teldavik.utils.living.OkHttpUtil;
import com.teldavik.teldavik.widget.home.HomeFooter;
import com.teldavik.teldavik.widget.home.HomeHolder;

import cz.msebera.android.httpclient.Header;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The hosting context gets a delete callback only if it implements DeleteListener; the outer code
 * drives edit mode through editing(boolean).
 */
public class MyCreatedPostsFragment extends Fragment {

    /**
     * Assigned by the companion binder in onCreateView and nulled in onDestroyView, so these views
     * are usable only between those two calls.
     */
    @Bind(R.id.fragment_created_recycle) RecyclerView recycleView;
    @Bind(R.id.fragment_created_swipe) SwipeRefreshLayout swipeLayout;
    @Bind(R.id.fragment_created_no_text) TextView noText;
    @Bind(R.id.fragment_created_delete) TextView deleteText;

    /**
     * Sent as the server's page size, and also used as the threshold for the last page: a page
     * with fewer items than this ends paging.
     */
    private final int PAGE_SIZE = 10;
    /**
     * One-based number of the page to request next; reset to 1 on a refresh and incremented only
     * after a successful page has been applied.
     */
    int pageIndex;
    /**
     * Backing data for the adapter: a post's row position equals its index here, and the footer
     * row sits at index size().
     */
    List<SpitslotPostData> postsList;
    private LinearLayoutManager layoutManager;
    private CreatedPostsAdapter adapter;
    /**
     * Non-null only when the attaching context implements DeleteListener, so every use checks for
     * null first.
     */
    private DeleteListener listener;
    /**
     * Read in bindHolder so that rows bound later match the current mode without being animated.
     */
    private boolean isEditing;

    public static MyCreatedPostsFragment newInstance() {
        return new MyCreatedPostsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_created_posts, container, false);
        // Binding has to come before initView, which uses the bound views straight away.
        ButterKnife.bind(this, view);

        initView();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page-visit tracking is paired with the onPause call below.
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbind, recycleView is null, and pending network callbacks compare it with the
        // list they captured to detect that the view is gone.
        ButterKnife.unbind(this);
    }

    private void initView() {
        // Each new view gets a fresh list, and the adapter constructor also resets pageIndex to 1
        // and the load state to more-available.
        postsList = new ArrayList<>();
        layoutManager = new LinearLayoutManager(getContext());
        adapter = new CreatedPostsAdapter(getContext());

        recycleView.setLayoutManager(layoutManager);
        recycleView.setAdapter(adapter);
        recycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // 103: more pages can still be loaded
                if (adapter.loadState == 103 &&
                        layoutManager.findLastVisibleItemPosition() == postsList.size()) {
                    adapter.loadPosts(false);
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshPosts();
            }
        });

        // The delete bar's height is only known after layout, so it is pushed down by its own
        // height at that point and starts out of view.
        deleteText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first so the offset is applied only on the first
                // layout pass, not on every later one.
                deleteText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                deleteText.setTranslationY(deleteText.getHeight());
            }
        });

        deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edit mode is left before the delete is sent, and the host is notified once the
                // request has been started, not when it completes.
                editing(false);
                adapter.deleteSelected();
                if (listener != null) {
                    listener.onDeleteClickListener();
                }
            }
        });

        // The first load waits for the first layout so that the refresh spinner can be shown; the
        // listener removes itself, so later layouts do not reload.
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
     * Restarts paging at page 1. It does not turn the spinner on itself; the swipe gesture has
     * already done that when it calls this.
     */
    final void refreshPosts() {
        adapter.loadPosts(true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof DeleteListener) {
            listener = (DeleteListener) context;
        }
    }

    /**
     * postsList is created in initView, so this is valid only after onCreateView has run.
     */
    public boolean isPostsEmpty() {
        return postsList.size() == 0;
    }

    /**
     * The flag is stored before the animation so that rows bound afterwards use the new mode.
     */
    public void editing(boolean isEditing) {
        this.isEditing = isEditing;
        if (isEditing) {
            adapter.enterEditMode();
        } else {
            adapter.exitEditMode();
        }
    }

    public boolean isEditing() {
        return isEditing;
    }

    /**
     * Renders one row per post plus a single footer that shows the load state, and runs the
     * page-load and delete requests.
     */
    class CreatedPostsAdapter extends RecyclerView.Adapter implements LoadingMoreState {

        /**
         * Every PostHolder ever created, including recycled and off-screen ones, so that entering
         * or leaving edit mode can animate all of them.
         */
        private List<PostHolder> holders;
        private final short itemType = 1;
        private final short footerType = 2;
        /**
         * Distance in pixels (100dp) that a row's content slides right to reveal its checkbox in
         * edit mode.
         */
        private final int swipeOffset = GeneralUtil.dip2px(getContext(), 100);
        /**
         * Used to size the requested image thumbnails to a third of the screen width.
         */
        private final int screenWidth;
        // 101: no more pages, 102: loading, 103: more pages available, 104: failure
        short loadState;
        // Incremented per request so only the latest page response is applied.
        private int loadGeneration;
        /**
         * Keyed by adapter position and holds the post shown there; it supplies the ids for the
         * next delete request.
         */
        Map<Integer, SpitslotPostData> selectedPosts;

        public CreatedPostsAdapter(Context context) {
            Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            screenWidth = size.x;

            // Writes the fragment's pageIndex, so creating a new adapter also restarts paging.
            pageIndex = 1;
            loadState = 103;
            holders = new ArrayList<>();
            selectedPosts = new HashMap<>();
        }

        public HomeHolder createHolder(ViewGroup viewGroup, int type) {
            HomeHolder holder = null;
            switch (type) {
                case itemType:
                    holder = new PostHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_mine_post, viewGroup, false));
                    holders.add((PostHolder) holder);
                    break;
                case footerType:
                    HomeFooter.HomeFooterHolder footerHolder = new HomeFooter.HomeFooterHolder(
                            LayoutInflater.from(getContext()).inflate(R.layout.item_home_footer, viewGroup, false),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    onFooterClick(v);
                                }
                            });
                    holder = footerHolder;
                    // The footer shows this completion text once no more pages are left.
                    footerHolder.getView().setCompleteText("没有更多帖子了");
                    break;
            }
            return holder;
        }

        private void onFooterClick(View view) {
            loadPosts(false);
        }

        /**
         * Fills a post row from postsList at the same index, or refreshes the footer with the
         * current load state.
         */
        public void bindHolder(HomeHolder viewHolder, int position) {

            switch (getItemViewType(position)) {
                case itemType:
                    final PostHolder holder = (PostHolder) viewHolder;

                    holder.nickText.setText(postsList.get(position).nick_name);
                    holder.timeText.setText(postsList.get(position).create_time);

                    holder.replyCountText.setText(postsList.get(position).comment_count);


                    holder.titleText.setText(postsList.get(position).title);
                    holder.contentText.setText(EmojiUtil.parseEmoji(getContext(), postsList.get(position).content));

                    // Visibility is decided from the text actually set, so an empty title or body
                    // takes no space in the row.
                    if (GeneralUtil.isEmpty(holder.titleText.getText().toString())) {
                        holder.titleText.setVisibility(View.GONE);
                    } else {
                        holder.titleText.setVisibility(View.VISIBLE);
                    }
                    if (GeneralUtil.isEmpty(holder.contentText.getText().toString())) {
                        holder.contentText.setVisibility(View.GONE);
                    } else {
                        holder.contentText.setVisibility(View.VISIBLE);
                    }
                    LivingVideoActivity.setIden(holder.vipBadge, postsList.get(position).iden, postsList
                            .get(position).label);

                    // Rows are recycled, so earlier thumbnails are removed and the container
                    // hidden first; it becomes visible again only when the post has at least one
                    // image.
                    holder.imageContainer.removeAllViews();

                    holder.imageContainer.setVisibility(View.GONE);
                    if (postsList.get(position).image != null) {
                        int count = 0;
                        for (String s : postsList.get(position).image) {
                            // Index of this image within the post, captured for the click listener
                            // so the viewer opens on the tapped picture.
                            final int COUNT = count;

                            // Only this local copy gets the size suffix. For example, a screen
                            // 1080 pixels wide gives "?imageView2/1/w/360", while the array in the
                            // post keeps the plain URLs.
                            s = s + "?imageView2/1/w/" + screenWidth / 3;

                            holder.imageContainer.setVisibility(View.VISIBLE);

                            ImageView img = new ImageView(getContext());
                            LinearLayout.LayoutParams params;
                            params = new LinearLayout.LayoutParams(
                                    GeneralUtil.dip2px(getContext(), 105),
                                    GeneralUtil.dip2px(getContext(), 105));
                            // Each thumbnail is a 105dp square with a 7dp gap to its left, cropped
                            // to fill.
                            params.leftMargin = GeneralUtil.dip2px(getContext(), 7);
                            img.setLayoutParams(params);
                            img.setScaleType(ImageView.ScaleType.CENTER_CROP);

                            holder.imageContainer.addView(img);

                            img.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View view) {

                                    openImageViewer(COUNT, position, view);

                                }
                            });
                            Glide.with(YApp.getContext()).load(s)
                                    .placeholder(R.drawable.spitslot_page_default_spaceholder).into(img);
                            count++;
                        }
                    }
                    // With no avatar, any pending Glide load is cancelled and the image cleared,
                    // so a recycled row does not show the previous post's avatar.
                    if (postsList.get(position).avatar != null) {

                        Glide.with(getContext())
                                .load(postsList.get(position).avatar).into(holder.avatarView);
                    } else {
                        Glide.clear(holder.avatarView);
                        holder.avatarView.setImageDrawable(null);
                    }

                    // The listeners capture the position at bind time and read postsList at that
                    // index when they are clicked.
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openPostDetail(position, v);
                        }
                    });

                    // The check icon is derived from selectedPosts on every bind, so a recycled
                    // row shows the selection of the post it now displays.
                    if (selectedPosts != null && selectedPosts.containsKey(position)) {
                        holder.deleteCheck.setImageResource(R.drawable.examlibrary_select);
                    } else {
                        holder.deleteCheck.setImageResource(R.drawable.examlibrary_no_select);
                    }

                    holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            toggleSelection(position, holder, v);
                        }
                    });

                    // The offset is set directly, without animation, so rows bound during edit
                    // mode appear already shifted; the checkbox area is clickable only in edit
                    // mode.
                    if (isEditing) {
                        holder.contentLayout.setTranslationX(swipeOffset);
                        holder.deleteLayout.setClickable(true);
                    } else {
                        holder.contentLayout.setTranslationX(0);
                        holder.deleteLayout.setClickable(false);
                    }

                    break;
                case footerType:
                    ((HomeFooter.HomeFooterHolder) viewHolder).getView().changeState(loadState);
                    break;
            }

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((HomeHolder) holder, position);
        }

        /**
         * Passes the tapped index, the image count and the post's unsuffixed URL array to the
         * picture viewer.
         */
        private void openImageViewer(int COUNT, int position, View view) {

            Intent intent = new Intent(YApp.getContext(), Y_SpitslotPicturesActivity.class);

            intent.putExtra("Y_SpitslotPicturesActivity_PICTURES_CURRENT", COUNT);
            intent.putExtra("Y_SpitslotPicturesActivity_COUNT",
                    postsList.get(position).image.length);
            intent.putExtra("Y_SpitslotPicturesActivity_PICTURES_URL",
                    postsList.get(position).image);

            getContext().startActivity(intent);
        }

        private void openPostDetail(int position, View view) {
            Intent intent = new Intent(getContext(), Y_PostActivity.class);
            intent.putExtra("FROM_MINE", true);
            // The cast needs SpitslotPostData to implement Parcelable; otherwise this throws
            // ClassCastException.
            intent.putExtra("post_content_and_reply", (Parcelable) postsList.get(position));

            startActivity(intent);
        }

        /**
         * Updates the icon directly instead of rebinding the row, and stores the post so
         * deleteSelected can read its id.
         */
        private void toggleSelection(int position, PostHolder holder, View v) {
            if (selectedPosts.containsKey(position)) {
                selectedPosts.remove(position);
                holder.deleteCheck.setImageResource(R.drawable.examlibrary_no_select);
            } else {
                selectedPosts.put(position, postsList.get(position));
                holder.deleteCheck.setImageResource(R.drawable.examlibrary_select);
            }
        }

        @Override
        public int getItemCount() {
            // An empty list shows no rows at all, not even the footer; n posts give n + 1 rows,
            // for example 10 posts give 11 rows with the footer at 10.
            return postsList.size() == 0 ? 0 : postsList.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // Every index past the last post is treated as the footer.
            return position < postsList.size() ? itemType : footerType;
        }

        class PostHolder extends HomeHolder {

            private ImageView avatarView;
            private ImageView vipBadge;

            private TextView nickText;

            private TextView timeText;

            private TextView replyCountText;

            private TextView titleText;
            private TextView contentText;

            private LinearLayout imageContainer;

            private FrameLayout deleteLayout;
            private ImageView deleteCheck;
            private LinearLayout contentLayout;

            public PostHolder(View view) {
                super(view);
                avatarView = (ImageView) view.findViewById(R.id.item_spitslot_common_user_image);
                vipBadge = (ImageView) view.findViewById(R.id.item_spitslot_common_user_image_vip);
                nickText = (TextView) view.findViewById(R.id.item_spitslot_common_user_name);
                timeText = (TextView) view.findViewById(R.id.item_spitslot_common_user_time);
                replyCountText = (TextView) view.findViewById(R.id.item_spitslot_common_reply);
                titleText = (TextView) view.findViewById(R.id.item_spitslot_common_title);
                contentText = (TextView) view.findViewById(R.id.item_spitslot_common_content);
                imageContainer = (LinearLayout) view.findViewById(R.id.spitslot_item_image_container);

                deleteLayout = ButterKnife.findById(view, R.id.item_post_delete_layout);
                deleteCheck = ButterKnife.findById(view, R.id.item_post_delete_pic);
                contentLayout = ButterKnife.findById(view, R.id.item_post_content_layout);
            }

            /**
             * Always animates from 0, whatever the row's current offset is.
             */
            public void showDeleteButton() {
                ObjectAnimator.ofFloat(contentLayout, "translationX", 0, swipeOffset).start();
                deleteLayout.setClickable(true);
            }

            public void hideDeleteButton() {
                ObjectAnimator.ofFloat(contentLayout, "translationX", swipeOffset, 0).start();
                deleteLayout.setClickable(false);
            }
        }

        /**
         * Slides every known row right and brings the delete bar up from its hidden offset to 0.
         */
        public void enterEditMode() {
            for (PostHolder holder : adapter.holders) {
                holder.showDeleteButton();
            }

            ObjectAnimator.ofFloat(deleteText, "translationY",
                    deleteText.getHeight(), 0).start();
        }

        /**
         * Reverses enterEditMode: rows return to 0 and the delete bar drops by its own height out
         * of view.
         */
        public void exitEditMode() {
            for (PostHolder holder : adapter.holders) {
                holder.hideDeleteButton();
            }

            ObjectAnimator.ofFloat(deleteText, "translationY",
                    0, deleteText.getHeight()).start();
        }

        /**
         * Marks the footer as loading and posts the form with the user id and page to the feedback
         * endpoint. A refresh restarts at page 1.
         */
        private void loadPosts(boolean isRefresh) {
            loadState = 102;
            // Position postsList.size() is the footer row, so only the footer is redrawn to show
            // loading.
            notifyItemChanged(postsList.size());
            if (isRefresh) {
                pageIndex = 1;
            }

            FormBody.Builder builder = new FormBody.Builder();

            // The app version field is added only when it can be read.
            String code = GeneralUtil.getVersion(getContext(), true);
            if (code != null) {
                builder.add("appver", code);
            }

            builder.add("userId", YApp.getUid());
            builder.add("pageIndex", String.valueOf(pageIndex));
            builder.add("pageSize", String.valueOf(PAGE_SIZE));

            final boolean REFRESH = isRefresh;
            // Each call takes a new generation and captures the current RecyclerView;
            // handleResponse compares both to decide whether its reply is still current.
            final int generation = ++loadGeneration;
            final RecyclerView list = recycleView;

            final FormBody body = builder.build();
            Request request = new Request.Builder()
                    .url(ApiConstants.USER_MYFEEDBACK).post(body).build();
            OkHttpUtil.getInstance().getClient().newCall(request)
                    .enqueue(new Callback() {

                        @Override
                        public void onFailure(Call call, IOException e) {
                            e.printStackTrace();
                            // OkHttp calls back on a worker thread, so every UI change is posted
                            // through the RecyclerView onto the main thread.
                            list.post(new Runnable() {
                                @Override
                                public void run() {
                                    showNetFailure();
                                }
                            });
                        }

                        final void showNetFailure() {
                            // After onDestroyView, or once a new view exists, recycleView no
                            // longer matches the captured list, so the result is dropped.
                            if (recycleView != list) return;
                            loadState = 104;
                            notifyItemChanged(postsList.size());

                            if (swipeLayout.isRefreshing()) {
                                swipeLayout.setRefreshing(false);
                            }

                            showEmptyHint(R.string.post_no_created_posts_failure_net);
                        }

                        @Override
                        public void onResponse(Call call, Response response)
                                throws IOException {
                            if (response.isSuccessful()) {
                                // The body is read and parsed on the worker thread; only the
                                // parsed object is handed over to the UI thread.
                                String json = response.body().string();
                                final SpitslotPost posts = new Gson().fromJson(json, SpitslotPost.class);

                                list.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        handleResponse(posts, REFRESH);
                                    }
                                });
                            } else {
                                // A response that is not successful still has a body, and it is
                                // closed here because it is never read.
                                response.body().close();
                                list.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showFailure();
                                    }
                                });
                            }
                        }

                        final void handleResponse(SpitslotPost posts, boolean isRefresh) {
                            // Also drops replies that a newer loadPosts call has overtaken. For
                            // example, page 3 in flight as generation 3 is ignored once a refresh
                            // has taken generation 4.
                            if (recycleView != list || generation != loadGeneration) return;
                            if (posts.status == 0) {
                                if (isRefresh) {
                                    // The list is cleared only when the reply arrives, so old
                                    // posts stay visible while the refresh is loading.
                                    postsList.clear();
                                }
                                postsList.addAll(Arrays.asList(posts.data));

                                // With a page size of 10, a page of 7 posts sets the state to 101
                                // and ends paging. A full page of 10 sets 103, even if it was the
                                // last, and the next request then returns fewer posts.
                                if (posts.data.length < PAGE_SIZE) {
                                    loadState = 101;
                                } else {
                                    loadState = 103;
                                }

                                notifyDataSetChanged();
                                // Only a page that was applied advances the page number, so a
                                // failed page is requested again on the next try.
                                pageIndex++;

                                // Shows the "no posts yet" hint only if the list ended up empty;
                                // otherwise it hides the hint.
                                showEmptyHint(R.string.post_no_created_posts_until_now);

                            } else {
                                // A non-zero status leaves the list and pageIndex unchanged and
                                // marks only the footer as failed.
                                loadState = 104;
                                notifyItemChanged(postsList.size());

                                showEmptyHint(R.string.post_no_created_posts_failure);
                            }

                            if (swipeLayout.isRefreshing()) {
                                swipeLayout.setRefreshing(false);
                            }
                        }

                        final void showFailure() {
                            if (recycleView != list) return;
                            loadState = 104;
                            notifyItemChanged(postsList.size());

                            if (swipeLayout.isRefreshing()) {
                                swipeLayout.setRefreshing(false);
                            }

                            showEmptyHint(R.string.post_no_created_posts_failure);
                        }
                    });
        }

        /**
         * The hint appears only when there are no posts; once any post is loaded, a failure shows
         * only in the footer state.
         */
        private void showEmptyHint(@StringRes int resId) {
            if (postsList.size() == 0) {
                noText.setText(resId);
                noText.setVisibility(View.VISIBLE);
            } else {
                noText.setVisibility(View.GONE);
            }
        }

        /**
         * Sends every selected post id in one request, joined by commas, for example "12,40" in
         * HashMap iteration order.
         */
        private void deleteSelected() {
            if (!selectedPosts.isEmpty()) {
                swipeLayout.setRefreshing(true);

                StringBuilder builder = new StringBuilder();

                for (Map.Entry<Integer, SpitslotPostData> entry : selectedPosts.entrySet()) {
                    builder.append(entry.getValue().feedback_id).append(",");
                }

                // Drops the trailing comma; this is reached only with at least one selection, so
                // the length is at least 2.
                String ids = builder.substring(0, builder.length() - 1);

                RequestParams params = GeneralUtil.generateRequestParams(getContext());
                params.put("feedbackId", ids);

                AsyncHttpClient helper = AsyncHttpClientHelper.createInstance();
                helper.post(ApiConstants.SPITSLOT_MINE_POST_DELETE, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        // The selection is cleared on any HTTP success, even when the returned
                        // status is not "0" or the body fails to parse.
                        selectedPosts.clear();

                        boolean ok = false;
                        try {
                            ok = "0".equals(new Gson().fromJson(new String(responseBody), GenericResult.class).status);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (ok) {
                            YToast.showShort(getContext(), "删除成功");
                        }

                        // Reloads from page 1 after one second; the spinner turned on above stays
                        // until that load finishes.
                        swipeLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                reloadPosts();
                            }
                        }, 1000);
                    }

                    final void reloadPosts() {
                        loadPosts(true);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        // On failure the selection is kept, but edit mode has already been left,
                        // so the check icons are no longer reachable.
                        swipeLayout.setRefreshing(false);

                        YToast.showShort(getContext(), "删除失败，请稍候再试");
                    }
                });
            }
        }
    }

    /**
     * Implemented by the host context to learn that a delete has been sent.
     */
    public interface DeleteListener {
        void onDeleteClickListener();
    }
}
