/*
 * Builds one scrollable page of posts for a single category: a swipe-to-refresh list whose rows
 * are pinned posts first, then ordinary posts, then one footer that shows loading, failure or end
 * of list. Both swipe refresh and scrolling onto the footer go through requestPosts, which posts
 * the category id, page index and page size to the list endpoint. The reply is parsed with Gson
 * and handed to onPostsLoaded or onStatusError, which update the shared post lists, pageIndex and
 * loadState before asking the adapter to redraw. The adapter reads those same fields directly, so
 * they must be updated before notifyDataSetChanged. Static helpers turn web links in a TextView
 * into spans that open an in-app web view.
 */
package com.teldavik.teldavik.page.spitslot;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Parcelable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.teldavik.teldavik.R;
import com.teldavik.teldavik.YApp;
import com.teldavik.teldavik.activity.LivingVideoActivity;
import com.teldavik.teldavik.activity.WebViewActivity;
import com.teldavik.teldavik.activity.Y_PostActivity;
import com.teldavik.teldavik.activity.Y_SpitslotPicturesActivity;
import com.teldavik.teldavik.api.ApiConstants;
import com.teldavik.teldavik.model.y_spitslot.classes.HelpCategoryTab;
import com.teldavik.teldavik.model.y_spitslot.posts.SpitslotPost;
import com.teldavik.teldavik.model.y_spitslot.posts.SpitslotPostData;
import com.teldavik.teldavik.utils.AsyncHttpClientHelper;
import com.teldavik.teldavik.utils.EmojiUtil;
import com.teldavik.teldavik.utils.GeneralUtil;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class SpitslotPage {
    private HelpCategoryTab category;
    private Context context;
    private ViewGroup pageView;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private SpitslotRecyclerAdapter adapter;
    /**
     * Holds posts whose is_top is "1"; they fill the first rows, and commonPosts follows them, so
     * row positions are computed across both lists.
     */
    private List<SpitslotPostData> topPosts;
    private List<SpitslotPostData> commonPosts;
    /**
     * Set on each accepted reply; onSelected compares it with cacheTimeout to decide whether a
     * shown page is stale.
     */
    private long lastRefreshTime;
    /**
     * Next page to ask for when scrolling; starts at 1 and is incremented once per accepted reply,
     * and a refresh resets it to 1.
     */
    private int pageIndex;
    private int pageSize;
    /**
     * Always one of the four state constants below; the scroll listener, the footer and
     * onPostsLoaded all branch on it.
     */
    private int loadState;
    /**
     * Five minutes, 300000 ms.
     */
    private final long cacheTimeout = 1000 * 60 * 5;
    private final int stateLoading = 1;
    private final int stateFailed = 2;
    private final int stateHasMore = 3;
    private final int stateNoMore = 4;

    public SpitslotPage(Context context, HelpCategoryTab category) {
        this.context = context;
        this.category = category;

        // initViews must run first because initData attaches the adapter to the RecyclerView found
        // there.
        initViews();
        initData();
    }

    private void initViews() {
        // Inflated without a parent; the host that calls onPreload attaches the root view itself.
        pageView = (ViewGroup) LayoutInflater.from(context).inflate(
                R.layout.page_spitslot_base, null);
        refreshLayout = (SwipeRefreshLayout) pageView
                .findViewById(R.id.page_spitslot_swiperefreshlayout);
        recyclerView = (RecyclerView) pageView
                .findViewById(R.id.page_spitslot_recyclerview);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(
                context);
        recyclerView.setLayoutManager(layoutManager);
        refreshLayout.setOnRefreshListener(() -> {
            refresh();

        });

        recyclerView
                .addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx,
                                           int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        // Skips while a request is in flight or after the server has signalled the
                        // end, so scrolling never queues duplicate requests.
                        if (loadState != stateLoading && loadState != stateNoMore) {
                            int lastPosition = layoutManager
                                    .findLastVisibleItemPosition();
                            // The footer sits at index top + common, so it being visible means the
                            // list end is on screen; e.g. 3 pinned and 10 common posts put the
                            // footer at 13.
                            if (lastPosition == topPosts.size()
                                    + commonPosts.size()) {
                                requestPosts();
                                // onPostsLoaded only accepts a next-page reply while the state is
                                // stateLoading, so this must be set for the reply to be used.
                                loadState = stateLoading;
                            }
                        }
                    }
                });

    }

    /**
     * Called from the swipe listener, when the layout is already refreshing, so requestPosts asks
     * for page 1.
     */
    final void refresh() {
        requestPosts();
    }

    private void initData() {
        topPosts = new ArrayList<>();
        commonPosts = new ArrayList<>();

        pageIndex = 1;
        // With a page size of 10, any reply holding fewer than 10 posts marks the end of the list.
        pageSize = 10;

        loadState = stateHasMore;

        adapter = new SpitslotRecyclerAdapter(context);
        recyclerView.setAdapter(adapter);
    }

    private void onRequestFailed() {
        // -1 stands for a network or parse failure; it is not one of the end-of-list codes, so the
        // footer shows the retry state.
        onStatusError(-1);
    }

    private void onStatusError(int status) {
        // A failed refresh over posts that are already shown only stops the spinner and shows a
        // toast, keeping the old list and state; with an empty list it falls through to set the
        // footer state.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
            // 如果帖子之前已经有数据则积极显示提示信息，如果无数据则不显示
            if (topPosts.size() != 0 || commonPosts.size() != 0) {
                Toast.makeText(context, "刷新失败", Toast.LENGTH_LONG).show();
                return;
            }
        }
        // these status codes mean there are no more posts
        if (status == 41 || status == 49) {
            loadState = stateNoMore;
        } else {
            loadState = stateFailed;
        }
        // Redraws so the footer picks up the new loadState.
        adapter.notifyDataSetChanged();
    }

    private void onPostsLoaded(SpitslotPost post) {
        // A refresh reply replaces the list: both lists are cleared, pageIndex goes back to 1 and
        // the state is forced to stateLoading so the block below accepts it.
        if (refreshLayout.isRefreshing()) {
            topPosts.clear();
            commonPosts.clear();
            refreshLayout.setRefreshing(false);
            loadState = stateLoading;
            pageIndex = 1;
        }
        // Replies that arrive when no load is pending are ignored. Trace: a first page of 10 posts
        // moves pageIndex from 1 to 2 and, since 10 is not below 10, sets stateHasMore; a next
        // reply of 4 moves it to 3 and sets stateNoMore.
        if (loadState == stateLoading) {
            int size = post.data.length;
            pageIndex++;
            if (size < pageSize) {
                loadState = stateNoMore;
            } else {
                loadState = stateHasMore;
            }
            lastRefreshTime = System.currentTimeMillis();
            for (SpitslotPostData po : post.data) {
                // Only the exact string "1" counts as pinned; the reply order is kept within each
                // list.
                if (po.is_top.equals("1")) {
                    topPosts.add(po);
                } else {
                    commonPosts.add(po);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    private void requestPosts() {
        RequestParams params = GeneralUtil.generateRequestParams(context);
        params.put("classicId", category.id);
        // Captured at send time so the reply handler can tell a next-page request from a refresh
        // that started after it was sent.
        final boolean isRefresh = refreshLayout.isRefreshing();
        // A refresh always asks for page 1 without touching pageIndex; onPostsLoaded resets the
        // index when the reply arrives.
        if (refreshLayout.isRefreshing()) {
            params.put("pageIndex", 1);
        } else {
            params.put("pageIndex", pageIndex);
        }
        params.put("pageSize", pageSize);
        AsyncHttpClientHelper.createInstance().post(ApiConstants.SPITSLOT_LIST_URL,
                params, new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        // A next-page reply arriving during a refresh is dropped; the page-1 reply decides.
                        if (!isRefresh && refreshLayout.isRefreshing()) {
                            // Reset so the scroll listener can ask for the next page again once
                            // the refresh reply has rebuilt the list.
                            loadState = stateHasMore;
                            return;
                        }
                        try {
                            // The body is decoded with the platform default charset before Gson
                            // maps it onto SpitslotPost.
                            SpitslotPost post = new Gson().fromJson(
                                    new String(responseBody), SpitslotPost.class);
                            // A status of 0 means success; any other value goes to onStatusError,
                            // which treats 41 and 49 as the end of the list.
                            if (post.status != 0) {
                                onStatusError(post.status);
                            } else {
                                onPostsLoaded(post);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            onRequestFailed();
                        }
                    }

                    @Override
                    public void onFailure(
                            int statusCode,
                            Header[] headers,
                            byte[] responseBody,
                            Throwable error) {
                        error.printStackTrace();
                        onRequestFailed();
                    }
                });
    }

    /**
     * Returns the root view even before any posts arrive, so a pager can show the empty page and
     * its refresh spinner.
     */
    public View onPreload() {
        return pageView;
    }

    /**
     * Loads only when the page is empty or the last accepted reply is older than cacheTimeout;
     * e.g. a page selected 6 minutes after its last load gives 360000 > 300000 and refreshes.
     */
    public void onSelected() {
        long currentTime = System.currentTimeMillis();
        if ((topPosts.size() + commonPosts.size() == 0)
                || (currentTime - lastRefreshTime) > cacheTimeout) {
            refreshLayout.setRefreshing(true);
            requestPosts();
        }
    }

    public void forceSwipeRefresh() {
        // Refreshing is set before the request so requestPosts sends page 1 and onPostsLoaded
        // replaces the list.
        refreshLayout.setRefreshing(true);
        requestPosts();
    }

    /**
     * Maps positions onto rows: [0, top) are pinned posts, [top, top + common) are common posts,
     * and the last row is the footer.
     */
    class SpitslotRecyclerAdapter extends
            RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private Context context;
        private final int viewTypeTop = 100;
        private final int viewTypeCommon = 101;
        private final int viewTypeFooter = 102; // load more view
        /**
         * Measured once in the constructor; used to request thumbnails a third of the screen wide.
         */
        int screenWidth = 0;

        public SpitslotRecyclerAdapter(Context context) {
            this.context = context;
            WindowManager wm = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point point = new Point();
            display.getSize(point);
            screenWidth = point.x;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup,
                                                          int viewType) {
            RecyclerView.ViewHolder viewHolder;


            TypedValue outValue = new TypedValue();
            // Resolves the theme's selectable background so every row type gets the same touch
            // feedback.
            context.getTheme().resolveAttribute(R.attr.selectableItemBackground, outValue, true);

            if (viewType == viewTypeTop) {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(
                        R.layout.item_spitslot_activity_recycler_top, viewGroup,
                        false);
                view.setBackgroundResource(outValue.resourceId);
                viewHolder = new TopViewHolder(view);
            } else if (viewType == viewTypeCommon) {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(
                        R.layout.item_spitslot_activity_recycler_common, viewGroup,
                        false);
                view.setBackgroundResource(outValue.resourceId);

                viewHolder = new CommonViewHolder(view);
            } else {
                View view = LayoutInflater.from(
                        viewGroup.getContext()).inflate(
                        R.layout.item_recycler_footer, viewGroup, false);
                view.setBackgroundResource(outValue.resourceId);

                viewHolder = new FooterViewHolder(view);
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder,
                                     final int position) {
            switch (getItemViewType(position)) {
                case viewTypeTop:
                    TopViewHolder holder = (TopViewHolder) viewHolder;
                    holder.title.setText(topPosts.get(position).title);

                    // The first pinned row gets a 10dp divider in the page background color to
                    // separate the list top; later pinned rows get a 1dp divider.
                    if (position == 0) {
                        holder.divider.setBackgroundColor(context.getResources().getColor(R.color.bg_ebebeb));
                        LinearLayout.LayoutParams dividerLayoutParam = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                GeneralUtil.dip2px(context, 10)
                        );

                        holder.divider.setLayoutParams(dividerLayoutParam);
                    } else {
                        holder.divider.setBackgroundColor(context.getResources().getColor(R.color.spitlost_post_divider));
                        LinearLayout.LayoutParams dividerLayoutParam = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                GeneralUtil.dip2px(context, 1)
                        );

                        holder.divider.setLayoutParams(dividerLayoutParam);
                    }

                    holder.itemView.setClickable(true);
                    // The listener captures the bound position, which for pinned rows equals the
                    // index in topPosts.
                    holder.itemView.setOnClickListener(v -> openTopPost(position, v));
                    break;
                case viewTypeCommon:

                    CommonViewHolder commonViewHolder = (CommonViewHolder) viewHolder;
                    // Common rows come after all pinned rows; e.g. with 2 pinned posts, position 5
                    // reads commonPosts index 3.
                    int offsetPosition = position - topPosts.size();


                    commonViewHolder.itemView.setClickable(true);

                    commonViewHolder.nickName
                            .setText(commonPosts.get(offsetPosition).nick_name);
                    commonViewHolder.createTime
                            .setText(commonPosts.get(offsetPosition).create_time);
                    commonViewHolder.replyCount
                            .setText(commonPosts.get(offsetPosition).comment_count);
                    commonViewHolder.title
                            .setText(commonPosts.get(offsetPosition).title);

                    commonViewHolder.content
                            .setText(EmojiUtil.parseEmoji(context, commonPosts
                                    .get(offsetPosition).content));

                    // Empty title or content is hidden so the row collapses instead of leaving a
                    // blank line.
                    if (GeneralUtil.isEmpty(commonViewHolder.title.getText()
                            .toString())) {
                        commonViewHolder.title.setVisibility(View.GONE);
                    } else {
                        commonViewHolder.title.setVisibility(View.VISIBLE);
                    }
                    if (GeneralUtil.isEmpty(commonViewHolder.content.getText()
                            .toString())) {
                        commonViewHolder.content.setVisibility(View.GONE);
                    } else {
                        commonViewHolder.content.setVisibility(View.VISIBLE);
                    }

                    LivingVideoActivity.setIden(commonViewHolder.vipImage,
                            commonPosts.get(offsetPosition).iden,
                            commonPosts.get(offsetPosition).label);

                    // Holders are recycled, so thumbnails from the previous post are removed and
                    // the container stays hidden unless this post has at least one image.
                    commonViewHolder.imageContainer.removeAllViews();
                    commonViewHolder.imageContainer.setVisibility(View.GONE);
                    if (commonPosts.get(offsetPosition).image != null) {
                        String[] images = commonPosts.get(offsetPosition).image;
                        int index = 0;
                        for (String im : images) {

                            //保持三张图片平分一行
                            final int clickImageIndex = index;
                            // Appends a resize query sized to a third of the screen width; e.g. a
                            // 1080 px screen requests w/360.
                            final String pictureUrl = im + "?imageView2/1/w/" + screenWidth / 3;
                            commonViewHolder.imageContainer.setVisibility(View.VISIBLE);
                            ImageView imageView = new ImageView(context);
                            // Each thumbnail is a fixed 105dp square with a 7dp left margin,
                            // whatever the screen width.
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(GeneralUtil.dip2px(context,105), GeneralUtil.dip2px(context,105));
                            layoutParams.leftMargin = GeneralUtil.dip2px(context, 7);

                            imageView.setLayoutParams(layoutParams);
                            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            commonViewHolder.imageContainer.addView(imageView);

                            // clickImageIndex is copied from index because the lambda needs an
                            // effectively final value.
                            imageView.setOnClickListener((v) -> {
                                openImagePreview(clickImageIndex, offsetPosition, v);
                            });

                            // Glide is bound to the application context, so loads are not tied to
                            // an activity lifecycle; the placeholder shows until the image
                            // arrives.
                            Glide.with(YApp.getContext()).load(pictureUrl).placeholder(R.drawable.spitslot_page_default_spaceholder).into(imageView);

                            index++;
                        }
                    }
                    Glide.with(YApp.getContext()).load(commonPosts.get(offsetPosition).avatar).into(commonViewHolder.avatarImage);

                    commonViewHolder.itemView
                            .setOnClickListener((v) -> openCommonPost(offsetPosition, v));
                    break;
                case viewTypeFooter:
                    FooterViewHolder footerViewHolder = (FooterViewHolder) viewHolder;


                    // stateLoading and stateHasMore look the same: the footer shows the spinner
                    // because reaching it starts a load.
                    switch (loadState) {
                        case stateLoading:
                        case stateHasMore:
                            footerViewHolder.progressBar
                                    .setVisibility(View.VISIBLE);

                            footerViewHolder.loadingText
                                    .setVisibility(View.VISIBLE);
                            footerViewHolder.loadingText.setText("正在加载...");
                            footerViewHolder.itemView.setClickable(false);
                            break;
                        case stateFailed:
                            footerViewHolder.progressBar
                                    .setVisibility(View.GONE);
                            // After a failure the footer becomes a retry button.
                            footerViewHolder.loadingText.setText("加载失败,点击重新加载");
                            footerViewHolder.itemView.setClickable(true);
                            footerViewHolder.itemView
                                    .setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            // Retry asks for the current pageIndex, marks the load
                                            // as pending so the reply is accepted, and redraws the
                                            // footer back to the spinner.
                                            requestPosts();
                                            loadState = stateLoading;
                                            SpitslotRecyclerAdapter.this.notifyDataSetChanged();
                                            footerViewHolder.itemView
                                                    .setClickable(false);
                                        }
                                    });
                            break;
                        case stateNoMore:
                            footerViewHolder.progressBar
                                    .setVisibility(View.GONE);
                            footerViewHolder.loadingText.setText("没有更多帖子了");
                            footerViewHolder.itemView.setClickable(false);
                            break;
                    }
                    break;
            }
        }
        /**
         * Receives the adapter position, which equals the topPosts index because pinned rows come
         * first; the cast requires the post type to be Parcelable.
         */
        final void openTopPost(int offsetPosition, View view) {
            Intent intent = new Intent(context,
                    Y_PostActivity.class);
            intent.putExtra("post_content_and_reply", (Parcelable) topPosts.get(offsetPosition));
            context.startActivity(intent);
        }
        /**
         * Passes the tapped thumbnail index, the image count and the full URL array of that common
         * post, so the preview can page through them.
         */
        final void openImagePreview(int indexImage, int postIndex, View view) {
            Intent intent = new Intent(YApp.getContext(), Y_SpitslotPicturesActivity.class);
            intent.putExtra("Y_SpitslotPicturesActivity_PICTURES_CURRENT", indexImage);
            intent.putExtra("Y_SpitslotPicturesActivity_COUNT", commonPosts.get(postIndex).image.length);
            intent.putExtra("Y_SpitslotPicturesActivity_PICTURES_URL", commonPosts.get(postIndex).image);
            context.startActivity(intent);
        }
        /**
         * Expects an index already offset into commonPosts, not an adapter position.
         */
        final void openCommonPost(int offsetPosition, View view) {
            Intent intent = new Intent(context,
                    Y_PostActivity.class);
            intent.putExtra("post_content_and_reply", (Parcelable) commonPosts.get(offsetPosition));
            context.startActivity(intent);
        }
        /**
         * No footer is shown while both lists are empty, so an empty page shows no rows; otherwise
         * one extra row, e.g. 2 + 10 posts give 13.
         */
        @Override
        public int getItemCount() {
            if (topPosts.size() + commonPosts.size() == 0) {
                return 0;
            } else {
                return topPosts.size() + commonPosts.size() + 1;
            }
        }

        class FooterViewHolder extends RecyclerView.ViewHolder {
            public ProgressBar progressBar;
            public TextView loadingText;

            public FooterViewHolder(View itemView) {
                super(itemView);
                // Runs after onCreateViewHolder has set the selectable background, so footer rows
                // end up with this solid color instead.
                itemView.setBackgroundColor(context.getResources().getColor(R.color.whitesmoke));

                progressBar = (ProgressBar) itemView
                        .findViewById(R.id.refresh_load_footer_progress);
                loadingText = (TextView) itemView
                        .findViewById(R.id.refresh_load_footer_text);
            }
        }

        private class CommonViewHolder extends RecyclerView.ViewHolder {
            private ImageView avatarImage;
            private ImageView vipImage;
            private TextView nickName;
            private TextView createTime;
            private TextView replyCount;
            private TextView title;
            private TextView content;
            private LinearLayout imageContainer;

            public CommonViewHolder(View v) {
                super(v);
                avatarImage = (ImageView) v
                        .findViewById(R.id.item_spitslot_common_user_image);
                vipImage = (ImageView) v
                        .findViewById(R.id.item_spitslot_common_user_image_vip);
                nickName = (TextView) v
                        .findViewById(R.id.item_spitslot_common_user_name);
                createTime = (TextView) v
                        .findViewById(R.id.item_spitslot_common_user_time);
                replyCount = (TextView) v
                        .findViewById(R.id.item_spitslot_common_reply);
                title = (TextView) v
                        .findViewById(R.id.item_spitslot_common_title);
                content = (TextView) v
                        .findViewById(R.id.item_spitslot_common_content);


                imageContainer = (LinearLayout) v.findViewById(R.id.spitslot_item_image_container);


            }
        }

        private class TopViewHolder extends RecyclerView.ViewHolder {
            private TextView title;
            private View divider;

            public TopViewHolder(View v) {
                super(v);
                title = (TextView) v.findViewById(R.id.item_spitslot_top_name);
                divider = v.findViewById(R.id.item_spitslot_top_divider);
            }
        }

        /**
         * Must agree with getItemCount and onBindViewHolder: any position at or past top + common
         * is the footer.
         */
        @Override
        public int getItemViewType(int position) {
            if (position < topPosts.size()) {
                return viewTypeTop;
            } else if (position < topPosts.size() + commonPosts.size()) {
                return viewTypeCommon;
            } else {
                return viewTypeFooter;
            }
        }
    }

    /**
     * Lets Linkify find web URLs, then rebuilds the text with each URLSpan replaced by a MyURLSpan
     * over the same range, so a tap opens WebViewActivity.
     */
    public static void setSpan(TextView tv, Context context) {
        Linkify.addLinks(tv, Patterns.WEB_URL, "");
        CharSequence text = tv.getText();
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) tv.getText();
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            // Span positions are then read from sp, the original text, because style has no spans
            // left after this call.
            style.clearSpans();// should clear old spans
            for (URLSpan url : urls) {
                MyURLSpan myURLSpan = new MyURLSpan(url.getURL(), context);
                style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            tv.setText(style);
        }
    }

    /**
     * Works like setSpan, but stops at the first link that contains the fixed host marker and ends
     * the text: that link is cut from the text and returned. Links before it stay linked, links
     * after it get no span, and the result is the empty string if nothing matched or the text is
     * not Spannable.
     */
    public static String setSpanForWeb(TextView tv, Context context) {
        String url = tv.getText().toString();

        Linkify.addLinks(tv, Patterns.WEB_URL, "");
        CharSequence text = tv.getText();
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) tv.getText();
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            style.clearSpans();
            // should clear old spans
            for (URLSpan urlSpan : urls) {
                MyURLSpan myURLSpan = new MyURLSpan(urlSpan.getURL(), context);
                if (url.endsWith(urlSpan.getURL()) && urlSpan.getURL().contains("appsite.example")) {
                    // Removes the trailing URL characters; e.g. a 40-character text ending in a
                    // 25-character URL keeps characters 0 to 15.
                    style.delete(url.length() - urlSpan.getURL().length(), url.length());
                    tv.setText(style);
                    return urlSpan.getURL();
                } else {
                    style.setSpan(myURLSpan, sp.getSpanStart(urlSpan), sp.getSpanEnd(urlSpan), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            }
            tv.setText(style);
        }
        return "";
    }

    /**
     * Clickable span that opens WebViewActivity with its URL instead of handing the link to the
     * system browser.
     */
    public static class MyURLSpan extends ClickableSpan {

        private String mUrl;
        private Context mContext;

        MyURLSpan(String url, Context context) {
            mUrl = url;
            mContext = context;
        }

        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(mContext, WebViewActivity.class);
            // Drops a closing parenthesis that the link match picked up, e.g. from a link written
            // inside parentheses.
            if (mUrl.endsWith(")"))
                mUrl = mUrl.substring(0, mUrl.length() - 1);
            intent.putExtra("WebViewActivity_url", mUrl);
            mContext.startActivity(intent);
        }
    }
}
