/*
 * Shows one course: a player fragment, a price bar with a buy button, and three swipeable tabs for
 * the course's videos, the playing video's comments and its details. The course comes in as JSON
 * under COURSE_DATA, survives recreation, and is parsed into courseInfo before the pager is built.
 * The list tab's first load chooses the starting video and pushes it into the comments tab, the
 * details tab and the player; later row clicks do the same through the list's listener. The
 * player's centre start action depends on price: a waiting dialog until the price is known,
 * cleared when the course is free or owned, otherwise a purchase prompt.
 */
package com.teldavik.teldavik.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bokecc.sdk.mobile.util.HttpUtil;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.teldavik.teldavik.R;
import com.teldavik.teldavik.api.ApiConstants;
import com.teldavik.teldavik.fragment.VideoFragment;
import com.teldavik.teldavik.model.pay.Product;
import com.teldavik.teldavik.model.pay.ProductResult;
import com.teldavik.teldavik.model.video.collection.CollectionVideos;
import com.teldavik.teldavik.model.video.collection.VideoCollectionInfo;
import com.teldavik.teldavik.model.video.comment.VideoComment;
import com.teldavik.teldavik.model.video.comment.VideoCommentInfo;
import com.teldavik.teldavik.model.video.list.VideoInfo;
import com.teldavik.teldavik.utils.AsyncHttpClientHelper;
import com.teldavik.teldavik.utils.GeneralUtil;
import com.teldavik.teldavik.utils.SpUtil;
import com.teldavik.teldavik.utils.YToast;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CourseActivity extends BaseActivity {

    /**
     * Key for the course JSON, used both as the launching intent extra and as the saved-state
     * entry, so a recreated activity rebuilds from the same string.
     */
    public static final String COURSE_DATA = "com.teldavik.teldavik.activity.CourseActivity.COURSE_DATA";

    /**
     * Request code that marks the PayActivity result; only a RESULT_OK carrying this code triggers
     * a fresh price lookup.
     */
    private final int CODE_REQUEST_PURCHASE = 11001;

    @Bind(R.id.course_tab_layout)
    TabLayout tabLayout;
    @Bind(R.id.course_view_pager)
    ViewPager viewPager;
    @Bind(R.id.course_price_wrapper)
    RelativeLayout priceWrapper;
    @Bind(R.id.course_price_buy)
    TextView buyText;
    @Bind(R.id.course_price_text)
    TextView priceText;

    /**
     * The pager adapter assigns these two when it creates their pages. The list page's first load
     * and every row click call setData on both, so they must exist before either happens.
     */
    DetailPage detailPage;
    CommentsPage commentsPage;
    VideoFragment videoFragment;

    /**
     * Raw course JSON, kept alongside the parsed courseInfo because only the string is written in
     * onSaveInstanceState.
     */
    private String courseString;
    private VideoCollectionInfo courseInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_course);
        ButterKnife.bind(this);
        setTitle("视频");
        requestBackButton();

        HttpUtil.LOG_LEVEL = HttpUtil.HttpLogLevel.GENERAL;

        // The player is a fragment declared in the activity layout, not a pager page, so it is
        // available as soon as setContentView returns.
        videoFragment = (VideoFragment) getSupportFragmentManager().findFragmentById(R.id.course_video_fragment);
        videoFragment.setNoTopWhenPortrait(true);
        // Back presses from inside the player go through onBackPressed, so the
        // landscape-to-portrait rule there applies to them too.
        videoFragment.setOnBackListener(() -> onBackPressed());

        // A fresh launch reads the course from the intent; a recreation reads the copy saved in
        // onSaveInstanceState.
        if (savedInstanceState == null) {
            courseString = getIntent().getStringExtra(COURSE_DATA);
        } else {
            courseString = savedInstanceState.getString(COURSE_DATA);
        }
        initialize();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString(COURSE_DATA, courseString);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        // In landscape, back only switches to portrait; a second press, now in portrait, leaves
        // the activity.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            super.onBackPressed();
        }
    }

    private void initialize() {
        // On malformed JSON the activity shows a toast and finishes before any view setup, so the
        // pager and the price lookup are never built for input Gson rejects.
        try {
            courseInfo = new Gson().fromJson(courseString, VideoCollectionInfo.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            YToast.showShort(this, "视频列表出错");
            finish();
            return;
        }

        // Until fetchPrice decides otherwise, the player's centre start action only shows the
        // waiting dialog; fetchPrice later clears or replaces this listener.
        videoFragment.setCenterStartListener(this::showLoadingDialog);
        videoFragment.addViewsNeedHideWhenFullScreen(toolbarLayout);

        // A limit of 2 with three pages keeps every page instantiated while page 0 is shown.
        // commentsPage and detailPage are therefore non-null when the list page's first load and
        // row clicks call their setData.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new CoursePagerAdapter());
        // The tab labels come from CoursePagerAdapter.getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
        fetchPrice();
    }

    /**
     * Used while the price is still unknown. The confirm handler is empty, so the button does
     * nothing beyond the dismissal AlertDialog performs on any button press.
     */
    boolean showLoadingDialog() {
        new AlertDialog.Builder(this)
                .setMessage("正在获取视频信息")
                .setPositiveButton("确定", CourseActivity::onLoadingDialogConfirmed)
                .show();
        return false;
    }

    static void onLoadingDialogConfirmed(DialogInterface dialog, int which) {
    }

    private void fetchPrice() {
        // Only the integer part of courseInfo.price is checked: "12.50" becomes 12 and "0.00"
        // becomes 0. A value Integer.parseInt cannot read throws from here, before any request is
        // sent.
        int price;
        if (courseInfo.price.contains(".")) {
            price = Integer.parseInt(courseInfo.price.substring(0, courseInfo.price.indexOf('.')));
        } else {
            price = Integer.parseInt(courseInfo.price);
        }
        // A free course needs no product lookup: the start action is cleared and the price bar is
        // left untouched.
        if (price == 0) {
            videoFragment.setCenterStartListener(null);
            return;
        }
        // Asks the product list for this course's id with the fixed type value 8. Which of the two
        // branches below runs depends on whether myProductList in the reply has entries.
        RequestParams params = GeneralUtil.generateRequestParams(this);
        params.put("entityId", courseInfo.id);
        params.put("type", 8);
        AsyncHttpClientHelper.createInstance().post(ApiConstants.PRODUCT_LIST_URL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    ProductResult result = new Gson().fromJson(new String(bytes), ProductResult.class);
                    // status is compared as the string "0"; any other value, or a body Gson cannot
                    // map, ends in the same failure toast and leaves the current start action in
                    // place.
                    if (result.status.equals("0")) {
                        Log.i("swifter", "获取视频产品对象： " + result.toString());
                        // With no entry in myProductList, the first product of productList is
                        // offered. Its price string is divided by 100.0 for display, so "1990"
                        // shows as 19.9 and "2000" as 20.0. An empty productList throws here and
                        // lands in the catch below. Both the buy text and the player's start
                        // action lead to PayActivity for that product.
                        if (result.data.myProductList == null || result.data.myProductList.length == 0) {
                            final Product product = result.data.productList[0];
                            String price = "" + Integer.parseInt(product.price) / 100.0;
                            priceText.setText(Html.fromHtml("价格：&yen " + price));
                            priceWrapper.setVisibility(View.VISIBLE);
                            buyText.setOnClickListener(view -> onBuyClick(product, view));
                            videoFragment.setCenterStartListener(() -> showPurchaseDialog(product));
                        } else {
                            // With at least one entry in myProductList, the price bar is hidden
                            // and the start action cleared; a refetch after a purchase is expected
                            // to end here.
                            priceWrapper.setVisibility(View.GONE);
                            videoFragment.setCenterStartListener(null);
                        }

                    } else {
                        YToast.showShort(CourseActivity.this, "获取价格信息失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    YToast.showShort(CourseActivity.this, "获取价格信息失败");
                }
            }

            final void onBuyClick(Product product, View view) {
                jumpToPurchase(product);
            }

            // Prompt shown when the start action of a video not yet bought is used; only the buy
            // button leads to PayActivity, and cancel just closes.
            final boolean showPurchaseDialog(Product product) {
                new AlertDialog.Builder(CourseActivity.this)
                        .setMessage("您尚未购买本视频")
                        .setPositiveButton("立即购买", (dialog, which) -> onPurchaseConfirmed(product, dialog, which))
                        .setNegativeButton("取消", (dialog, which) -> onCancelClicked(dialog, which))
                        .show();
                return false;
            }

            final void onPurchaseConfirmed(Product product, DialogInterface dialog, int which) {
                jumpToPurchase(product);
            }

            void onCancelClicked(DialogInterface dialog, int which) {
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                YToast.showShort(CourseActivity.this, "获取价格信息失败");
            }
        });
    }

    /**
     * Passes the product to PayActivity and waits for its result under CODE_REQUEST_PURCHASE.
     */
    final void jumpToPurchase(Product product) {
        Intent intent = new Intent(CourseActivity.this, PayActivity.class);
        intent.putExtra("PayActivity_INTENT_PRODUCT_INFO", product);
        startActivityForResult(intent, CODE_REQUEST_PURCHASE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After a successful purchase the price is fetched again, so the product now in
        // myProductList hides the price bar and clears the start action.
        if (resultCode == Activity.RESULT_OK && requestCode == CODE_REQUEST_PURCHASE) {
            fetchPrice();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds the three tabs in a fixed order: 0 is the course video list, 1 the comments and 2 the
     * details, matching getPageTitle. Each instantiateItem call makes a new view and adds it to
     * the container, and destroyItem removes it. Pages 1 and 2 also overwrite the activity's
     * commentsPage and detailPage fields.
     */
    class CoursePagerAdapter extends PagerAdapter {

        private CoursePagerAdapter() {
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so the key object and the view are the
            // same instance.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = null;
            switch (position) {
                case 0:
                    // The list page receives the course and a click listener that routes a chosen
                    // video to the rest of the screen; its setData starts the first network load
                    // at once.
                    CourseListPage courseListPage = new CourseListPage(CourseActivity.this);
                    view = courseListPage;
                    courseListPage.setData(courseInfo);
                    courseListPage.setOnVideoClickListener(data -> onVideoSelected(data));
                    container.addView(view);
                    break;
                case 1:
                    commentsPage = new CommentsPage(CourseActivity.this);
                    container.addView(commentsPage);
                    view = commentsPage;
                    break;
                case 2:
                    detailPage = new DetailPage(CourseActivity.this);
                    container.addView(detailPage);
                    view = detailPage;
                    break;
            }
            return view;
        }

        /**
         * Runs when a list row is chosen. The player gets the video with the flag true, whereas
         * the list's first load uses the one-argument reset. The comments tab restarts from page
         * 1.
         */
        final void onVideoSelected(VideoInfo data) {
            videoFragment.reset(data, true);
            detailPage.setData(data);
            commentsPage.setData(data);
            setTitle(data.title);
            requestBackButton();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title = null;
            switch (position) {
                case 0:
                    title = "课程表";
                    break;
                case 1:
                    title = "评论";
                    break;
                case 2:
                    title = "详情";
                    break;
            }
            return title;
        }
    }

    /**
     * Scrollable page that shows the title, lecturer, keywords and introduction of the current
     * video; it holds no state beyond its bound views.
     */
    class DetailPage extends ScrollView {

        @Bind(R.id.page_swiping_video_detail_title)
        TextView titleText;
        @Bind(R.id.page_swiping_video_detail_owner)
        TextView ownerText;
        @Bind(R.id.page_swiping_video_detail_keywords)
        TextView keywordsText;
        @Bind(R.id.page_swiping_video_detail_desc)
        TextView descText;

        public DetailPage(Context context) {
            this(context, null);
        }

        public DetailPage(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        /**
         * Inflating into this before binding is required, because the bound fields are looked up
         * among the children just inflated. The shorter constructors both end here.
         */
        public DetailPage(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            LayoutInflater.from(context).inflate(R.layout.layout_swiping_video_detail_detail, this);
            ButterKnife.bind(this);
        }

        /**
         * Called with the first loaded video and again on each row click; each call replaces the
         * four texts.
         */
        public void setData(VideoInfo data) {
            titleText.setText(data.title);
            ownerText.setText(data.lecturer);
            keywordsText.setText(data.keyword);
            descText.setText(data.introduction);
        }
    }

    /**
     * Comment tab for the current video: a paged list with a load-more footer and a box to post a
     * new comment. setData must run before any request, because every request reads
     * commentVideo.id. currentState drives both the footer's look and whether scrolling may fire
     * another page request.
     */
    class CommentsPage extends LinearLayout {

        /**
         * SUCCESS means the last page was full and more may follow, LOADING means a request is in
         * flight, COMPLETE means a short page or an end status arrived, and FAILURE means the
         * request or its parsing failed.
         */
        public static final int LOAD_STATE_SUCCESS = 0;
        public static final int LOAD_STATE_LOADING = 1;
        public static final int LOAD_STATE_COMPLETE = 2;
        public static final int LOAD_STATE_FAILURE = 3;

        @Bind(R.id.layout_swiping_video_comment_edit)
        EditText editText;
        @Bind(R.id.layout_swiping_video_comment_list)
        RecyclerView recyclerView;
        @Bind(R.id.layout_swiping_video_comment_send)
        TextView sendText;
        @Bind(R.id.layout_swiping_video_comment_progress)
        ProgressBar progress;

        /**
         * Starts at 0, which is LOAD_STATE_SUCCESS.
         */
        private int currentState;
        /**
         * Holds the handle of every comment request, so setData can cancel those still running
         * when the video changes; the list is emptied only there.
         */
        private List<RequestHandle> handles;
        private LinearLayoutManager linearLayoutManager;
        private ArrayList<VideoCommentInfo> comments;
        private VideoCommentAdapter commentAdapter;
        /**
         * commentRequestIndex is the next page to ask for; it starts at 1 and steps after each
         * good page. commentRequestSize is the page size, 20.
         */
        private int commentRequestIndex, commentRequestSize;
        private VideoInfo commentVideo;

        public CommentsPage(Context context) {
            this(context, null);
        }

        public CommentsPage(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public CommentsPage(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            this.setOrientation(LinearLayout.VERTICAL);
            LayoutInflater.from(context).inflate(R.layout.layout_swiping_video_detail_comment, this);
            ButterKnife.bind(this);

            handles = new ArrayList<>();
            comments = new ArrayList<>();
            commentRequestIndex = 1;
            commentRequestSize = 20;
            commentAdapter = new VideoCommentAdapter();
            linearLayoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(commentAdapter);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                // The footer sits at index comments.size(), so seeing it as the last visible row
                // means the end of the list was reached. With no comments the list has no rows and
                // this never matches. Any state other than LOADING, including COMPLETE and
                // FAILURE, lets this fire; the state becomes LOADING right after, so further
                // scroll events wait for the response.
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (currentState != LOAD_STATE_LOADING &&
                            linearLayoutManager.findLastVisibleItemPosition() == comments.size()) {
                        requestComments();
                        currentState = LOAD_STATE_LOADING;
                    }
                }
            });

            sendText.setOnClickListener((view) -> {
                // When not logged in, the user is sent to LoginActivity and nothing is posted.
                // When logged in, a non-empty text swaps the send button for the progress bar
                // until the post ends, and requestComments uses that visible progress bar as its
                // signal to clear the old list.
                if (SpUtil.getBoolean(ApiConstants.IS_LOGIN)) {
                    String comment = editText.getText().toString();
                    // Empty input returns here, before the keyboard hiding below.
                    if (TextUtils.isEmpty(comment)) {
                        YToast.showShort(getContext(), "评论不能为空");
                        return;
                    } else {
                        editText.clearFocus();
                        sendText.setVisibility(GONE);
                        progress.setVisibility(VISIBLE);
                        addComment(comment);
                    }
                } else {
                    Intent intent = new Intent(CourseActivity.this, LoginActivity.class);
                    startActivity(intent);
                }

                // Runs after both the post branch and the login branch, hiding the keyboard from
                // whatever view holds focus.
                InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (getCurrentFocus() != null) {
                    manager.hideSoftInputFromWindow(CourseActivity.this.getCurrentFocus().getWindowToken(), 0);
                }

            });
        }

        /**
         * Switching videos cancels the unfinished requests made for the previous one, resets the
         * page counter to 1 and shows the emptied list before page 1 is requested.
         */
        public void setData(VideoInfo data) {
            commentVideo = data;
            for (RequestHandle handle : handles) {
                if (handle != null && !handle.isFinished()) {
                    handle.cancel(true);
                }
            }
            handles.clear();
            commentRequestIndex = 1;
            comments.clear();
            commentAdapter.notifyDataSetChanged();
            requestComments();
        }

        /**
         * Posts the message for commentVideo. On status 0 the page counter goes back to 1 and the
         * list is reloaded; the progress bar is still visible at that point, so requestComments
         * clears the old entries and restores the send button. Any other status, an unreadable
         * body or a network failure goes to addCommentFail.
         */
        private void addComment(String message) {
            RequestParams params = GeneralUtil.generateRequestParams(getContext());
            params.put("videoId", commentVideo.id);
            params.put("message", message);
            AsyncHttpClientHelper.createInstance().post(ApiConstants.VIDEO_COMMENT_ADD_URL, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    try {
                        VideoComment comment = new Gson().fromJson(new String(bytes), VideoComment.class);
                        if (comment.status == 0) {
                            commentRequestIndex = 1;
                            requestComments();
                            editText.setText("");
                            YToast.showShort(getContext(), "评论成功");
                        } else {
                            addCommentFail(0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        addCommentFail(0);
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    addCommentFail(1);
                }
            });
        }

        /**
         * Type 0 covers a rejected or unreadable reply and type 1 a network failure. Whatever the
         * type, the progress bar is swapped back for the send button.
         */
        private void addCommentFail(int type) {
            switch (type) {
                case 0:
                    YToast.showShort(getContext(), "评论失败");
                    break;
                case 1:
                    YToast.showShort(getContext(), "发送失败");
                    break;
            }
            progress.setVisibility(GONE);
            sendText.setVisibility(VISIBLE);
        }

        /**
         * Fetches page commentRequestIndex of commentRequestSize comments for commentVideo and
         * records the handle. A full page of 20 leaves the state at SUCCESS, so reaching the
         * footer asks for the next page; a page of, say, 7 sets COMPLETE. Statuses 49, 41, 1 and
         * 19 also count as the end of the list, and any other non-zero status counts as FAILURE.
         */
        private void requestComments() {
            RequestParams params = GeneralUtil.generateRequestParams(getContext());
            params.put("videoId", commentVideo.id);
            params.put("pageIndex", commentRequestIndex);
            params.put("pageSize", commentRequestSize);
            RequestHandle handle = AsyncHttpClientHelper.createInstance().post(ApiConstants.VIDEO_COMMENT_GET_URL, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    Log.i("swifter", "comments = " + new String(bytes));
                    try {
                        VideoComment data = new Gson().fromJson(new String(bytes), VideoComment.class);
                        if (data.status == 0) {
                            // The progress bar is visible only while a new comment is being
                            // posted, so this branch is the reload after a post: the old list is
                            // dropped before page 1 is appended, and the send button returns.
                            if (progress.isShown()) {
                                comments.clear();
                                sendText.setVisibility(VISIBLE);
                                progress.setVisibility(GONE);
                            }
                            // The index moves forward only on a good page, so a failed page is
                            // requested again by the retry footer.
                            commentRequestIndex++;
                            comments.addAll(Arrays.asList(data.data));
                            if (data.data.length < commentRequestSize) {
                                currentState = LOAD_STATE_COMPLETE;
                            } else {
                                currentState = LOAD_STATE_SUCCESS;
                            }
                        } else if (data.status == 49 || data.status == 41
                                || data.status == 1 || data.status == 19) {
                            currentState = LOAD_STATE_COMPLETE;
                        } else {
                            currentState = LOAD_STATE_FAILURE;
                        }
                        // Each outcome, including the catch and onFailure, refreshes the adapter
                        // so the footer redraws for the new state.
                        commentAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                        currentState = LOAD_STATE_FAILURE;
                        commentAdapter.notifyDataSetChanged();

                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    throwable.printStackTrace();
                    currentState = LOAD_STATE_FAILURE;
                    commentAdapter.notifyDataSetChanged();
                }
            });
            handles.add(handle);
        }

        /**
         * Shows the comments followed by one footer row whose look follows currentState. With no
         * comments it shows nothing at all, footer included.
         */
        class VideoCommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

            /**
             * getItemViewType produces only these two values, and onCreateViewHolder returns null
             * for any other.
             */
            private final int commentViewType = 2;
            private final int footerViewType = 3;

            private VideoCommentAdapter() {
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                RecyclerView.ViewHolder holder = null;
                switch (viewType) {
                    case commentViewType:
                        View commentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.page_detail_viewpage_comment, parent, false);
                        //设置Item的背景涟漪效果
                        TypedValue typedValue = new TypedValue();
                        getContext().getTheme().resolveAttribute(R.attr.selectableItemBackground, typedValue, true);
                        commentView.setBackgroundResource(typedValue.resourceId);
                        holder = new CommentHolder(commentView);
                        break;
                    case footerViewType:
                        View footerView = View.inflate(parent.getContext(), R.layout.item_recycler_footer, null);
                        holder = new FooterHolder(footerView);
                        break;
                }
                return holder;
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                switch (getItemViewType(position)) {
                    case commentViewType:
                        CommentHolder commentHolder = (CommentHolder) holder;
                        commentHolder.itemView.setClickable(true);
                        commentHolder.nameText.setText(comments.get(position).nick_name);
                        commentHolder.timeText.setText(comments.get(position).create_time);
                        commentHolder.contentText.setText(comments.get(position).message);
                        // A null avatar still starts a Glide request into the same image view, so
                        // a recycled row replaces the picture it showed before and falls back to
                        // the placeholder.
                        if (comments.get(position).avatar != null) {
                            Glide.with(CourseActivity.this).load(comments.get(position).avatar)
                                    .placeholder(R.drawable.spitslot_default_avatar)
                                    .error(R.drawable.spitslot_default_avatar)
                                    .into(commentHolder.avatarImage);
                        } else {
                            Glide.with(CourseActivity.this).load((String) null).placeholder(R.drawable.spitslot_default_avatar).into(commentHolder.avatarImage);
                        }
                        LivingVideoActivity.setIden(commentHolder.labelImage, comments.get(position).iden, comments.get(position).label);
                        break;
                    case footerViewType:
                        FooterHolder footer = (FooterHolder) holder;
                        switch (currentState) {
                            // SUCCESS shares the loading look, because after a full page, reaching
                            // the footer fires the next request straight away.
                            case LOAD_STATE_SUCCESS:
                            case LOAD_STATE_LOADING:
                                footer.progressBar.setVisibility(View.VISIBLE);
                                footer.footerText.setVisibility(View.VISIBLE);
                                footer.footerText.setText("正在加载...");
                                footer.itemView.setClickable(false);
                                break;
                            case LOAD_STATE_COMPLETE:
                                footer.progressBar.setVisibility(View.GONE);
                                footer.footerText.setText("没有更多评论");
                                footer.itemView.setClickable(false);
                                break;
                            // Only in FAILURE is the footer clickable, and a click asks for the
                            // same page again.
                            case LOAD_STATE_FAILURE:
                                footer.progressBar.setVisibility(View.GONE);
                                footer.footerText.setText("加载失败,点击重新加载");
                                footer.itemView.setClickable(true);
                                footer.itemView.setOnClickListener((view) -> retryLoad(footer, view));
                                break;
                        }
                        break;
                }
            }

            /**
             * The state is set to LOADING before the adapter refresh, so the rebound footer shows
             * the loading text and is not clickable while the request runs.
             */
            final void retryLoad(FooterHolder footer, View view) {
                requestComments();
                currentState = LOAD_STATE_LOADING;
                notifyDataSetChanged();
                footer.itemView.setClickable(false);
            }

            @Override
            public int getItemCount() {
                // For example, 20 comments give 21 rows with the footer last, and 0 comments give
                // 0 rows.
                return comments.size() == 0 ? 0 : comments.size() + 1;
            }

            @Override
            public int getItemViewType(int position) {
                // Position comments.size() is the footer; every lower position is a comment.
                return position == comments.size() ? footerViewType : commentViewType;
            }

            class FooterHolder extends RecyclerView.ViewHolder {

                public ProgressBar progressBar;
                public TextView footerText;

                public FooterHolder(View itemView) {
                    super(itemView);
                    progressBar = (ProgressBar) itemView.findViewById(R.id.refresh_load_footer_progress);
                    footerText = (TextView) itemView.findViewById(R.id.refresh_load_footer_text);
                }
            }

            class CommentHolder extends RecyclerView.ViewHolder {

                public ImageView avatarImage;
                public ImageView labelImage;
                public TextView nameText;
                public TextView timeText;
                public TextView contentText;

                public CommentHolder(View itemView) {
                    super(itemView);
                    avatarImage = (ImageView) itemView.findViewById(R.id.item_detail_viewpage_comment_user_image);
                    labelImage = (ImageView) itemView.findViewById(R.id.item_detail_viewpage_comment_user_label);
                    nameText = (TextView) itemView.findViewById(R.id.item_detail_viewpage_comment_user_name);
                    timeText = (TextView) itemView.findViewById(R.id.item_detail_viewpage_comment_user_time);
                    contentText = (TextView) itemView.findViewById(R.id.item_detail_viewpage_comment_content);
                }
            }
        }
    }

    /**
     * The course's video list, loaded from the server 50 videos at a time. When the course has
     * more than 50 videos, a row of tags picks which block of 50 is shown. checkedPosition is the
     * highlighted row within the loaded block, and a row click hands that row's video to the
     * listener.
     */
    class CourseListPage extends LinearLayout {

        @Bind(R.id.page_course_horizontal_layout)
        LinearLayout tagsLayout;
        @Bind(R.id.page_course_horizontal_scroll)
        HorizontalScrollView tagsWrapper;
        @Bind(R.id.page_course_list)
        RecyclerView recyclerView;
        @Bind(R.id.page_course_progress)
        ProgressBar progress;

        /**
         * Set when a tag loads another block. Until the next row click, checkedPosition still
         * refers to the block shown before, so onItemClick skips its progress save.
         */
        private boolean pageChanged;
        private VideoCollectionInfo collection;
        List<VideoInfo> stepVideos;
        /**
         * True until the first successful load, which picks the starting video from
         * collection.seq.
         */
        boolean firstRequest;
        /**
         * True from each request until the first load or a row click clears it; while true, no row
         * is highlighted.
         */
        boolean refresh;
        /**
         * The 1-based series position read from collection.seq, or 0 when pasI throws
         * NumberFormatException.
         */
        int firstPosition;
        int checkedPosition;
        CourseVideoAdapter recyclerAdapter;
        private VideoClickListener listener;

        public CourseListPage(Context context) {
            this(context, null);
        }

        public CourseListPage(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public CourseListPage(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            this.setOrientation(LinearLayout.VERTICAL);
            LayoutInflater.from(context).inflate(R.layout.page_course_list, this);
            ButterKnife.bind(this);

            stepVideos = new ArrayList<>();
            recyclerAdapter = new CourseVideoAdapter();
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.addItemDecoration(new DividerDecoration(getContext()));
            recyclerView.setAdapter(recyclerAdapter);
        }

        public void setOnVideoClickListener(VideoClickListener listener) {
            this.listener = listener;
        }

        /**
         * Tags are built only when seriesCount exceeds 50, one per block of 50. For seriesCount
         * 120 the tags get the ranges 1 to 50, 51 to 100 and 101 to 120, and tapping one requests
         * the block starting at offset 0, 50 or 100.
         */
        public void setData(VideoCollectionInfo data) {
            collection = data;
            firstRequest = true;
            if (data.seriesCount <= 50) {
                tagsWrapper.setVisibility(GONE);
            } else {
                for (int i = 0; i < data.seriesCount; i += 50) {
                    final int page = i;
                    TextView text = new TextView(getContext());
                    text.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                    text.setTextColor(ContextCompat.getColor(getContext(), R.color.page_course_color));
                    text.setPadding(
                            GeneralUtil.dip2px(getContext(), 15),
                            GeneralUtil.dip2px(getContext(), 10),
                            GeneralUtil.dip2px(getContext(), 10),
                            GeneralUtil.dip2px(getContext(), 15));
                    text.setTextSize(18);
                    if (data.seriesCount - i > 50) {
                        text.setText(getString(R.string.course_page_step, i + 1, i + 50));
                    } else {
                        text.setText(getString(R.string.course_page_step, i + 1, data.seriesCount));
                    }
                    // A tap resets every tag to the default colour, highlights the tapped one,
                    // loads its block and sets pageChanged.
                    text.setOnClickListener(view -> {
                        for (int j = 0; j < tagsLayout.getChildCount(); j++) {
                            ((TextView) tagsLayout.getChildAt(j))
                                    .setTextColor(ContextCompat.getColor(getContext(), R.color.page_course_color));
                        }
                        ((TextView) view).setTextColor(ContextCompat.getColor(getContext(), R.color.status_color));
                        requestCourseVideos(page);
                        pageChanged = true;
                    });
                    tagsLayout.addView(text);
                }
            }

            /*
             * 记忆上一次播放位置
             */
            locateFirstVideo();
        }

        /**
         * Converts the position into its block. Seq 73 gives (73-1)/50 = block 1, requested at
         * offset 50, with tag 1 highlighted; seq 0 or below falls to block 0. With 50 videos or
         * fewer there are no tags, so the colour loop does nothing.
         */
        private void locateFirstVideo() {
            int page;
            try {
                firstPosition = GeneralUtil.pasI(collection.seq);
            } catch (NumberFormatException e) {
                firstPosition = 0;
                e.printStackTrace();
            }
            if (firstPosition < 1) {
                page = 0;
            } else {
                page = (firstPosition - 1) / 50;
            }
            requestCourseVideos(page * 50);

            /*
             * 改变Tag
             */
            for (int j = 0; j < tagsLayout.getChildCount(); j++) {
                if (page == j) {
                    ((TextView) tagsLayout.getChildAt(j))
                            .setTextColor(ContextCompat.getColor(getContext(), R.color.status_color));
                } else {
                    ((TextView) tagsLayout.getChildAt(j))
                            .setTextColor(ContextCompat.getColor(getContext(), R.color.page_course_color));
                }
            }
        }

        /**
         * page is sent as pageIndex, but the callers pass the offset of the block's first video
         * (0, 50, 100 and so on), with pageSize 50. The list stays hidden behind the progress bar
         * until a response arrives.
         */
        private void requestCourseVideos(int page) {
            recyclerView.setVisibility(GONE);
            progress.setVisibility(VISIBLE);
            refresh = true;
            RequestParams params = GeneralUtil.generateRequestParams(getContext());
            params.put("seriesId", collection.id);
            params.put("pageIndex", page);
            params.put("pageSize", 50);
            AsyncHttpClientHelper.createInstance().post(ApiConstants.VIDEO_COLLECTION_VIDEOS_URL, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    // The previous block is dropped before parsing, so an error status or an
                    // unreadable body leaves the list empty.
                    stepVideos.clear();
                    try {
                        CollectionVideos data = new Gson().fromJson(new String(bytes), CollectionVideos.class);
                        if (data.status == 0) {
                            stepVideos.addAll(Arrays.asList(data.data));
                            // Only the first load chooses a video. Seq 73 makes checkedPosition
                            // (73-1)%50 = 22, and the list scrolls there after one second; seq 0
                            // selects row 0. A block shorter than the chosen row is clamped to its
                            // last row. An empty block clamps to -1, the array access below then
                            // throws, and the catch shows the parse-error toast.
                            if (firstRequest) {
                                if (firstPosition != 0) {
                                    checkedPosition = (firstPosition - 1) % 50;
                                    recyclerView.postDelayed(this::scrollToChecked, 1000);
                                } else {
                                    checkedPosition = firstPosition;
                                }
                                if (checkedPosition >= stepVideos.size()) {
                                    checkedPosition = stepVideos.size() - 1;
                                }
                                // The chosen video goes to the comments tab, the details tab and
                                // the player, and its title becomes the screen title.
                                commentsPage.setData(data.data[checkedPosition]);
                                detailPage.setData(data.data[checkedPosition]);
                                videoFragment.reset(data.data[checkedPosition]);
                                setTitle(data.data[checkedPosition].title);
                                requestBackButton();
                                firstRequest = false;
                                // Clearing refresh lets the chosen row be highlighted on the
                                // adapter refresh below. Later block loads keep refresh true, so
                                // no row is highlighted until a click.
                                refresh = false;
                            }
                        } else {
                            YToast.showShort(getContext(), data.message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        YToast.showShort(getContext(), "解析数据异常");
                    }
                    // Reached after both the success path and the catch, so the progress bar is
                    // always replaced by the list once a reply arrives.
                    recyclerAdapter.notifyDataSetChanged();
                    recyclerView.setVisibility(VISIBLE);
                    progress.setVisibility(GONE);
                }

                // Reads checkedPosition when the delay ends, not when the scroll was scheduled.
                final void scrollToChecked() {
                    recyclerView.smoothScrollToPosition(checkedPosition);
                }

                // A failed load empties the list instead of keeping the previous block.
                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    throwable.printStackTrace();
                    YToast.showShort(getContext(), "连接失败，请检查网络连接");
                    stepVideos.clear();
                    recyclerAdapter.notifyDataSetChanged();
                    recyclerView.setVisibility(VISIBLE);
                    progress.setVisibility(GONE);
                }
            });
        }

        class CourseVideoAdapter extends RecyclerView.Adapter {

            public CourseVideoAdapter() {

            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                bindVideoHolder((VideoHolder) holder, position);
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return createVideoHolder(parent, viewType);
            }

            public VideoHolder createVideoHolder(ViewGroup parent, int viewType) {
                View contentView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_course_video, parent, false);
                //设置Item的背景涟漪效果
                TypedValue typedValue = new TypedValue();
                getContext().getTheme().resolveAttribute(R.attr.selectableItemBackground, typedValue, true);
                contentView.setBackgroundResource(typedValue.resourceId);
                return new VideoHolder(contentView);
            }

            /**
             * Study progress is userMaxDuration*100/duration in integer arithmetic: 45 of 300
             * gives 15%, and 299 of 300 gives 99%. A duration of 0 or a non-numeric value throws,
             * and the plain progress text is used instead.
             */
            public void bindVideoHolder(VideoHolder holder, int position) {
                holder.titleText.setText(stepVideos.get(position).title);
                holder.lectureText.setText(getString(R.string.course_video_primer_lecture, stepVideos.get(position).lecturer));
                try {
                    int userMaxDuration = Integer.parseInt(stepVideos.get(position).userMaxDuration);
                    int maxDuration = Integer.parseInt(stepVideos.get(position).duration);
                    int step = userMaxDuration * 100 / maxDuration;
                    holder.progressText.setText(getString(R.string.course_video_study_process_s, step + "%"));
                } catch (Exception e) {
                    e.printStackTrace();
                    holder.progressText.setText(getString(R.string.course_video_study_process));
                }
                holder.progressBar.setMax(GeneralUtil.pasI(stepVideos.get(position).duration));
                holder.progressBar.setProgress(GeneralUtil.pasI(stepVideos.get(position).userMaxDuration));
                holder.progressBar.invalidate();
                // A row is highlighted only when it is checkedPosition and refresh has been
                // cleared.
                if (refresh || checkedPosition != position) {
                    holder.itemView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
                } else {
                    holder.itemView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.bg_progress_default));
                }

                holder.itemView.setClickable(true);
                // The listener captures position at bind time; each selection change calls
                // notifyDataSetChanged, which rebinds the rows with current positions.
                holder.itemView.setOnClickListener(view -> onItemClick(position, view));
            }

            /**
             * Acts on a different row, or on any row after a tag switch, even at the same index.
             * Within the same block, the previous video's stored progress is raised to the player
             * position divided by 1000: 95000 becomes 95, and with duration 300 and a stored 60 it
             * is saved as "95". A value beyond the duration, or not above the stored one, is
             * ignored.
             */
            private void onItemClick(int position, View view) {
                if ((pageChanged || checkedPosition != position)) {
                    /*
                     * 记忆上一个视频的时间
                     */
                    if (!pageChanged) {
                        int currentPosition = videoFragment.getMediaPage().getCurrentPosition() / 1000;
                        try {
                            if (currentPosition <= Integer.parseInt(stepVideos.get(checkedPosition).duration) &&
                                    currentPosition > Integer.parseInt(stepVideos.get(checkedPosition).userMaxDuration)) {
                                stepVideos.get(checkedPosition).userMaxDuration = String.valueOf(currentPosition);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (pageChanged) {
                        pageChanged = false;
                    }
                    // In this activity the listener is set right after the page is created and
                    // leads to onVideoSelected.
                    if (listener != null) {
                        listener.onVideoClick(stepVideos.get(position));
                    }
                    refresh = false;
                    checkedPosition = position;
                    notifyDataSetChanged();
                }
            }

            @Override
            public int getItemCount() {
                return stepVideos.size();
            }

            class VideoHolder extends RecyclerView.ViewHolder {

                public TextView titleText;
                public TextView lectureText;
                public TextView progressText;
                public ProgressBar progressBar;

                public VideoHolder(View itemView) {
                    super(itemView);
                    titleText = (TextView) itemView.findViewById(R.id.course_video_name);
                    lectureText = (TextView) itemView.findViewById(R.id.course_video_lecture);
                    progressText = (TextView) itemView.findViewById(R.id.course_video_progress);
                    progressBar = (ProgressBar) itemView.findViewById(R.id.course_video_progressbar);
                }
            }
        }
    }

    /**
     * Reserves a gap the height of the divider drawable below every row, then draws the drawable
     * into that gap across the list's padded width, after the rows themselves are drawn.
     */
    private class DividerDecoration extends RecyclerView.ItemDecoration {

        private Drawable divider;

        public DividerDecoration(Context context) {
            divider = ContextCompat.getDrawable(context, R.drawable.divider_recycler_book);
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            final int left = parent.getPaddingLeft();
            final int right = parent.getWidth() - parent.getPaddingRight();

            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);

                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                // The gap begins at the row's bottom plus its bottom margin, which is where the
                // space from getItemOffsets starts.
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

    /**
     * Callback from the list page to the code that handles a chosen video; CoursePagerAdapter
     * routes it to onVideoSelected.
     */
    interface VideoClickListener {
        void onVideoClick(VideoInfo data);
    }
}
