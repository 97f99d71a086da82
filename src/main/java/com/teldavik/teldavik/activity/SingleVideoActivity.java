/*
 * Shows one video, with a VideoFragment player on top and a three-tab pager below holding details,
 * a paged comment list with a send box, and related videos. The video arrives as JSON in the
 * VIDEO_DATA extra, or in the saved state after recreation. initialize parses it once, and the
 * resulting VideoInfo feeds the player and every page. fetchPrice then decides what a tap on the
 * player's center start does: a fetching notice at first, nothing extra for free or already-bought
 * videos, or a purchase dialog. A purchase goes through PayActivity, and a RESULT_OK return runs
 * fetchPrice again.
 */
package com.teldavik.teldavik.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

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
import com.teldavik.teldavik.model.video.comment.VideoComment;
import com.teldavik.teldavik.model.video.comment.VideoCommentInfo;
import com.teldavik.teldavik.model.video.list.VideoInfo;
import com.teldavik.teldavik.utils.AsyncHttpClientHelper;
import com.teldavik.teldavik.utils.GeneralUtil;
import com.teldavik.teldavik.utils.SpUtil;
import com.teldavik.teldavik.utils.YToast;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class SingleVideoActivity extends BaseActivity {

    /**
     * onActivityResult only reacts when this exact code comes back together with RESULT_OK.
     */
    private final int CODE_REQUEST_PURCHASE = 11001; // 请求购买的code

    // 当前视频对象
    private VideoInfo videoInfo;
    /**
     * The raw JSON is kept as a string so onSaveInstanceState can store it and onCreate can parse
     * it again after recreation.
     */
    private String videoJson;

    /**
     * The same key is used for the starting Intent extra and the saved-state Bundle; RelatePage's
     * openVideo also uses it to start another instance of this activity.
     */
    public static final String VIDEO_DATA = "com.teldavik.teldavik.activity.SingleVideoActivity.VIDEO_DATA";

    @Bind(R.id.single_tab_layout)
    TabLayout tabLayout;

    @Bind(R.id.single_view_pager)
    ViewPager viewPager;

    @Bind(R.id.single_price_wrapper)
    RelativeLayout priceWrapper;
    @Bind(R.id.single_price_buy)
    TextView buyText;
    @Bind(R.id.single_price_text)
    TextView priceText;

    /**
     * This is the player declared in the layout; onCreate looks it up before initialize, which
     * configures it.
     */
    VideoFragment videoFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_video);
        ButterKnife.bind(this);
        // toolbarLayout comes from BaseActivity; this screen hides it and shows the player at the
        // top instead.
        toolbarLayout.setVisibility(View.GONE);

        // 设置视频播放回调
        videoFragment = (VideoFragment) getSupportFragmentManager().findFragmentById(R.id.single_video_fragment);
        // The player's own back control goes through onBackPressed, so in landscape it turns the
        // screen to portrait instead of leaving.
        videoFragment.setOnBackListener(this::onBackPressed);

        // A fresh start reads the JSON from the Intent, and a recreated activity reads what
        // onSaveInstanceState stored.
        if (savedInstanceState == null) {
            videoJson = getIntent().getStringExtra(VIDEO_DATA);
        }
        else {
            videoJson = savedInstanceState.getString(VIDEO_DATA);
        }

        Log.i("devtag", "video json = " + videoJson);

        // This must come after ButterKnife.bind and after videoJson is set, because initialize
        // parses the JSON and touches the pager, the tabs and the player.
        initialize();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only the JSON is saved; the parsed VideoInfo, the pages and the price state are rebuilt
        // by initialize and fetchPrice on restore.
        outState.putString(VIDEO_DATA, videoJson);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) { // 在横屏下按返回键时切换为竖屏
            // This only pins the orientation to portrait; a second back press, now in portrait,
            // reaches super and closes the activity.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        else {
            super.onBackPressed();
        }
    }

    /**
     * 初始化Activity
     */
    private void initialize() {
        // 尝试解析json
        try {
            videoInfo = new Gson().fromJson(videoJson, VideoInfo.class);
        }
        catch (JsonSyntaxException ex) {
            // Malformed JSON lands here: a toast is shown, the activity finishes, and the return
            // skips all further setup.
            ex.printStackTrace();
            YToast.showShort(this, "视频列表出错");
            finish();
            return;
        }
        // Until fetchPrice learns the price, a tap on the player's center start only shows the
        // fetching dialog; fetchPrice later clears this listener or replaces it.
        videoFragment.setCenterStartListener(() -> showFetchingDialog());
        videoFragment.reset(videoInfo, true);
        // A limit of 2 with 3 pages keeps all three pages alive, so swiping between tabs does not
        // rebuild the comment page and restart its requests.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new PagePagerAdapter());
        // The tab labels come from the adapter's getPageTitle.
        tabLayout.setupWithViewPager(viewPager);

        // 获取价格
        fetchPrice();
    }

    /**
     * The pages are plain Views, not fragments, and each one is created and handed the current
     * VideoInfo when the pager first asks for its position.
     */
    private class PagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so comparing by identity is
            // enough.
            return view == object;
        }

        /**
         * Position 0 is the details page, 1 the comments page and 2 the related page; getCount
         * keeps positions in that range, so view is never left null in practice.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = null;
            switch (position) {
                case 0:
                    DetailPage detailPage = new DetailPage(SingleVideoActivity.this);
                    detailPage.setData(videoInfo);
                    view = detailPage;
                    break;
                case 1:
                    CommentsPage commentsPage = new CommentsPage(SingleVideoActivity.this);
                    commentsPage.setData(videoInfo);
                    view = commentsPage;
                    break;
                case 2:
                    RelatePage relatePage = new RelatePage(SingleVideoActivity.this);
                    relatePage.setData(videoInfo);
                    view = relatePage;
                    break;
            }
            if (view != null) {
                container.addView(view);
            }
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The key object is the page view itself, so it can be removed from the container
            // directly.
            container.removeView((View) object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The titles follow the same order as instantiateItem; any other position would give a
            // null title.
            String title = null;
            switch (position) {
                case 0:
                    title = "详情";
                    break;
                case 1:
                    title = "评论";
                    break;
                case 2:
                    title = "相关视频";
                    break;
            }
            return title;
        }
    }

    /**
     * Dialog的点击事件
     * @param dialog Dialog
     * @param which 点击的按钮ID
     */
    static void onFetchingDialogClick(DialogInterface dialog, int which) {

    }

    /**
     * 显示正在加载的Dialog
     * @return 返回值没有意义
     */
    final boolean showFetchingDialog() {
        // The dialog only informs the user; AlertDialog closes itself when its button is pressed,
        // and onFetchingDialogClick adds nothing.
        new AlertDialog.Builder(this)
                .setMessage("正在获取视频信息")
                .setPositiveButton("确定", SingleVideoActivity::onFetchingDialogClick)
                .show();
        return false;
    }

    /**
     * 获取视频的价格
     */
    private void fetchPrice() {
        // 视频免费
        if ((videoInfo.price.contains(".") ? Integer.parseInt(videoInfo.price.substring(0, videoInfo.price.indexOf('.'))) : Integer.parseInt(videoInfo.price)) == 0) {
            // Only the whole-number part of price is checked: "0.50" is cut at the dot to "0" and
            // counts as free, while "3" is parsed as it is; clearing the listener removes the
            // fetching dialog set in initialize.
            videoFragment.setCenterStartListener(null);
        }
        // 视频要钱
        else {
            // For a paid video, this posts the video id as entityId to the product list endpoint,
            // and the reply decides between the already-bought case and showing a price.
            RequestParams params = GeneralUtil.generateRequestParams(this);
            params.put("entityId", videoInfo.id);
            params.put("type", 8);

            AsyncHttpClientHelper.createInstance().post(ApiConstants.PRODUCT_LIST_URL, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        // Any exception in this block, such as bad JSON, a null field, an empty
                        // productList or an unparsable price, falls into the catch below and shows
                        // the same failure toast.
                        ProductResult result = new Gson().fromJson(new String(responseBody), ProductResult.class);
                        // 加载成功
                        if (result.status.equals("0")) {

                            Log.i("devtag", "获取视频产品对象： " + result.toString());

                            // 已经购买
                            if (result.data.myProductList != null && result.data.myProductList.length != 0) {
                                // A non-empty myProductList means the video is already owned, so
                                // the price bar is hidden and play needs no purchase prompt.
                                priceWrapper.setVisibility(View.GONE);
                                videoFragment.setCenterStartListener(null);
                            }
                            else { // 未购买
                                // Only the first product in the list is offered.
                                final Product product = result.data.productList[0];
                                // The price is an integer string divided by 100.0, so "1990" shows
                                // as 19.9 and "500" as 5.0, because Double's text form drops
                                // trailing zeros but keeps one decimal.
                                String price = (Integer.parseInt(product.price) / 100.0) + "";
                                // 显示价格
                                priceText.setText(Html.fromHtml("价格：&yen " + price));
                                // This is the only place that makes the price bar visible.
                                priceWrapper.setVisibility(View.VISIBLE);
                                // 设置点击事件
                                buyText.setOnClickListener(view -> onBuyClick(product, view));
                                // 设置点击播放
                                videoFragment.setCenterStartListener(() -> showPurchaseDialog(product));
                            }
                        }
                        else {
                            // On a non-"0" status only a toast appears, and the player's
                            // center-start listener stays whatever it was before this request.
                            YToast.showShort(SingleVideoActivity.this, "获取价格信息失败");
                        }
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                        YToast.showShort(SingleVideoActivity.this, "获取价格信息失败");
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // A network failure behaves like a bad status: the toast appears and the
                    // listeners are left unchanged.
                    error.printStackTrace();
                    YToast.showShort(SingleVideoActivity.this, "获取价格信息失败");
                }

                /**
                 * 处理购买点击事件
                 * @param product 产品对象
                 * @param view 点击View
                 */
                final void onBuyClick(Product product, View view) {
                    // Both the buy text and the dialog's confirm button lead to jumpToPurchase
                    // with the same product.
                    jumpToPurchase(product);
                }

                /**
                 * 显示购买Dialog
                 * @param product 产品对象
                 * @return 返回值没有意义
                 */
                final boolean showPurchaseDialog(Product product) {
                    // This dialog is shown when play is tapped on a video that is not bought;
                    // confirming opens PayActivity, and cancel only closes the dialog.
                    new AlertDialog.Builder(SingleVideoActivity.this)
                        .setMessage("您尚未购买本视频")
                        .setPositiveButton("立即购买", (dialog, which) -> onPurchaseConfirm(product, dialog, which))
                        .setNegativeButton("取消", (dialog, which) -> onCancelClick(dialog, which))
                        .show();
                    return false;
                }

                /**
                 * 处理购买Dialog点击事件
                 * @param product 产品对象
                 * @param dialog Dialog
                 * @param which 点击的按钮
                 */
                final void onPurchaseConfirm(Product product, DialogInterface dialog, int which) {
                    jumpToPurchase(product);
                }

                /**
                 * 点击取消事件
                 * @param dialog Dialog
                 * @param which 点击的对象
                 */
                void onCancelClick(DialogInterface dialog, int which) {

                }
            });
        }
    }

    /**
     * 跳转到购买界面
     * @param product 产品
     */
    final void jumpToPurchase(Product product) {
        // The product goes to PayActivity under this extra key, and the outcome comes back in
        // onActivityResult with CODE_REQUEST_PURCHASE.
        Intent intent = new Intent(this, PayActivity.class);
        intent.putExtra("PayActivity_INTENT_PRODUCT_INFO", product);
        startActivityForResult(intent, CODE_REQUEST_PURCHASE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 购买确定
        if (resultCode == RESULT_OK && requestCode == CODE_REQUEST_PURCHASE) {
            // After a completed purchase, fetchPrice runs again, so the price bar and the play
            // listener are rebuilt from the server's current answer.
            fetchPrice();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 下方的相关视频RecyclerView
     */
    class RelatePage extends RecyclerView {

        /**
         * These are the related videos taken from the current video's video_about; a null array
         * gives an empty list through getItemCount.
         */
        private VideoInfo[] relateVideos;

        public RelatePage(Context context) {
            this(context, null);
        }

        public RelatePage(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public RelatePage(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            // The page is added to the pager's container without layout params of its own, so it
            // sets MATCH_PARENT on both axes itself.
            setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        /**
         * Each call installs a new layout manager and a new adapter, so the list is fully rebuilt
         * for the given video.
         */
        public void setData(VideoInfo info) {
            relateVideos = info.video_about;
            setLayoutManager(new LinearLayoutManager(SingleVideoActivity.this));
            setAdapter(new RelateAdapter());
        }

        class RelateAdapter extends RecyclerView.Adapter<RelateAdapter.RelateViewHolder> {

            @Override
            public RelateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return inflateViewHolder(parent, viewType);
            }

            public RelateViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.page_detail_viewpager_about, parent, false);
                TypedValue typedValue = new TypedValue();
                // The theme's selectableItemBackground is resolved and set on each row so rows
                // give the standard touch feedback.
                getTheme().resolveAttribute(R.attr.selectableItemBackground, typedValue, true);
                view.setBackgroundResource(typedValue.resourceId);
                return new RelateViewHolder(view);
            }

            @Override
            public void onBindViewHolder(RelateViewHolder holder, int position) {
                fillViewHolder(holder, position);
            }

            public void fillViewHolder(RelateViewHolder holder, int position) {
                // 设置文字等
                holder.itemView.setClickable(true);
                holder.titleText.setText(relateVideos[position].title);
                holder.introText.setText(relateVideos[position].introduction);

                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                // create_time is parsed as epoch milliseconds and shown as year-month-day in the
                // device's time zone, so "86400000" shows as 1970-01-02 in UTC; a non-numeric
                // value makes parseLong throw NumberFormatException.
                Date date = new Date(Long.parseLong(relateVideos[position].create_time));
                holder.timeText.setText(format.format(date));
                // 设置点击事件
                holder.itemView.setOnClickListener(view -> openVideo(position, view));
                // 设置Glide图片
                if (relateVideos[position].image != null) {
                    // Glide loads the thumbnail asynchronously and uses the same drawable while
                    // loading and on error.
                    Glide.with(SingleVideoActivity.this)
                            .load(relateVideos[position].image)
                            .placeholder(R.drawable.video_list_no_loading)
                            .error(R.drawable.video_list_no_loading)
                            .into(holder.thumbnail);
                }
            }

            private void openVideo(int position, View view) {
                // 启动视频Activity
                Intent intent = new Intent(SingleVideoActivity.this, SingleVideoActivity.class);
                // This starts a fresh instance of this activity with the chosen video's JSON and
                // finishes the current one, so back does not return to the previous video.
                intent.putExtra(VIDEO_DATA, new Gson().toJson(relateVideos[position]));
                startActivity(intent);
                finish();
            }

            @Override
            public int getItemCount() {
                // A null array counts as an empty list.
                return relateVideos == null ? 0: relateVideos.length;
            }

            class RelateViewHolder extends RecyclerView.ViewHolder {

                public ImageView thumbnail;
                public TextView titleText;
                public TextView introText;
                public TextView timeText;

                public RelateViewHolder(View view) {
                    super(view);
                    thumbnail = (ImageView) view.findViewById(R.id.page_detail_viewpager_about_image);
                    // 设置thumbnail的宽高
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(GeneralUtil.dip2px(SingleVideoActivity.this, 120), GeneralUtil.dip2px(SingleVideoActivity.this, 100));
                    // The thumbnail gets a fixed size of 120x100 dp with 10 dp top and left
                    // margins, each converted to pixels through dip2px.
                    params.topMargin = GeneralUtil.dip2px(SingleVideoActivity.this, 10);
                    params.leftMargin = GeneralUtil.dip2px(SingleVideoActivity.this, 10);
                    thumbnail.setLayoutParams(params);
                    titleText = (TextView) view.findViewById(R.id.page_detail_viewpager_about_image_title);
                    introText = (TextView) view.findViewById(R.id.page_detail_viewpager_about_image_introduce);
                    timeText = (TextView) view.findViewById(R.id.page_detail_viewpager_about_image_createtime);
                }
            }
        }

    }

    /**
     * This is the comment tab: a list that loads pages as the user scrolls, a footer row that
     * shows the load state, and a box to post a comment. commentRequestIndex is the next page to
     * fetch, currentState drives both the scroll trigger and the footer text, and handles tracks
     * requests so setData can cancel them.
     */
    class CommentsPage extends LinearLayout {

        private List<RequestHandle> handles;
        private VideoInfo commentVideo;

        @Bind(R.id.layout_swiping_video_comment_list)
        RecyclerView recyclerView;
        @Bind(R.id.layout_swiping_video_comment_edit)
        EditText editText;
        @Bind(R.id.layout_swiping_video_comment_send)
        TextView sendText;
        @Bind(R.id.layout_swiping_video_comment_progress)
        ProgressBar progress;

        private ArrayList<VideoCommentInfo> comments;
        /**
         * This is the next page to request; it starts at 1, goes up by one after each successful
         * page, and is set back to 1 whenever the list reloads from the top.
         */
        private int commentRequestIndex;
        /**
         * This page size is sent to the server, and a reply shorter than it marks the end of the
         * comments.
         */
        private int commentRequestSize;
        private CommentAdapter commentAdapter;
        private LinearLayoutManager linearLayoutManager;

        public static final int LOAD_STATE_SUCCESS = 0;
        public static final int LOAD_STATE_LOADING = 1;
        public static final int LOAD_STATE_COMPLETE = 2;
        public static final int LOAD_STATE_FAILURE = 3;
        /**
         * The field starts at 0, which is LOAD_STATE_SUCCESS, so reaching the footer can trigger a
         * load right away.
         */
        private int currentState;

        public CommentsPage(Context context) {
            this(context, null);
        }

        public CommentsPage(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public CommentsPage(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            setOrientation(LinearLayout.VERTICAL);
            // Inflating with this as the root attaches the layout's children directly to this
            // LinearLayout.
            LayoutInflater.from(context).inflate(R.layout.layout_swiping_video_detail_comment, this);

            // Binding must come after the inflate, because the bound views are found among the
            // children just added.
            ButterKnife.bind(this);

            handles = new ArrayList<>();
            comments = new ArrayList<>();
            commentRequestIndex = 1;
            commentRequestSize = 20;
            commentAdapter = new CommentAdapter();
            linearLayoutManager = new LinearLayoutManager(getContext());

            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(commentAdapter);
            // 设置滚动监听
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // 没有正处于加载状态
                    if (currentState != LOAD_STATE_LOADING) {
                        // 请求下一页数据
                        if (linearLayoutManager.findLastVisibleItemPosition() == comments.size()) {
                            // This fires when the footer, at position comments.size(), is the last
                            // visible row; with 20 comments the footer is row 20. Setting the
                            // state to loading stops later scroll events from requesting the same
                            // page again.
                            requestComments();
                            currentState = LOAD_STATE_LOADING;
                        }
                    }
                }
            });

            // 设置评论点击事件
            sendText.setOnClickListener(view -> {
                // 已经登录
                if (SpUtil.getBoolean(ApiConstants.IS_LOGIN)) {
                    // 获取文字
                    String message = editText.getText().toString();
                    // 判断文字是否为空
                    if (TextUtils.isEmpty(message)) {
                        YToast.showShort(getContext(), "评论不能为空");
                        return;
                    }
                    // While the comment is sending, the spinner replaces the send text;
                    // addCommentFail, or the reload that follows a successful post, swaps them
                    // back.
                    editText.clearFocus();
                    progress.setVisibility(View.VISIBLE);
                    sendText.setVisibility(View.GONE);
                    // 提交评论
                    addComment(message);
                }
                else {
                    // 没有登录进入登录Activity
                    Intent intent = new Intent(SingleVideoActivity.this, LoginActivity.class);
                    // Without a login, the typed text is left untouched and the user is sent to
                    // LoginActivity.
                    startActivity(intent);
                }
                // The keyboard is hidden on both branches, except after an empty message, where
                // the early return skips this.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (getCurrentFocus() != null) {
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }
            });
        }

        public void setData(VideoInfo info) {
            // requestComments and addComment read commentVideo, so this must be called before any
            // scrolling or sending.
            commentVideo = info;
            // 结束请求
            for (RequestHandle handle: handles) {
                if (handle != null && !handle.isFinished()) {
                    // Unfinished requests for the previous data are cancelled, so their replies do
                    // not append pages to the freshly cleared list.
                    handle.cancel(true);
                }
            }
            handles.clear();
            commentRequestIndex = 1;
            comments.clear();
            // 更新适配器
            commentAdapter.notifyDataSetChanged();
            // 直接请求评论
            requestComments();
        }

        /**
         * 添加评论
         * @param message 评论文字
         */
        private void addComment(String message) {
            RequestParams params = GeneralUtil.generateRequestParams(getContext());
            params.put("videoId", commentVideo.id);
            params.put("message", message);
            AsyncHttpClientHelper.createInstance().post(ApiConstants.VIDEO_COMMENT_ADD_URL, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        VideoComment comment = new Gson().fromJson(new String(responseBody), VideoComment.class);
                        // 评论成功
                        if (comment.status == 0) {
                            // On success the list reloads from page 1 while the spinner is still
                            // showing; requestComments reads that visible spinner as the signal to
                            // clear the old comments before adding the new first page.
                            commentRequestIndex = 1;
                            requestComments();
                            // 清空EditText
                            editText.setText("");
                            YToast.showShort(getContext(), "评论成功");
                        }
                        else {
                            addCommentFail(0);
                        }
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                        addCommentFail(0);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    addCommentFail(1);
                }
            });
        }

        /**
         * 添加评论失败
         * @param failureType 失败类型，0：服务器错误，1：网络错误
         */
        private void addCommentFail(int failureType) {
            // Type 0 covers a refused or unreadable reply and type 1 a network failure; any other
            // value shows no toast but still restores the send text.
            switch (failureType) {
                // 服务器错误
                case 0:
                    YToast.showShort(getContext(), "评论失败");
                    break;
                // 网络错误
                case 1:
                    YToast.showShort(getContext(), "发送失败");
                    break;
            }
            progress.setVisibility(View.GONE);
            sendText.setVisibility(View.VISIBLE);
        }

        /**
         * 请求评论
         */
        private void requestComments() {
            // The page number only advances on success, so a retry after a failure asks for the
            // same page again.
            RequestParams params = GeneralUtil.generateRequestParams(getContext());
            params.put("videoId", commentVideo.id);
            params.put("pageIndex", commentRequestIndex);
            params.put("pageSize", commentRequestSize);

            RequestHandle handle = AsyncHttpClientHelper.createInstance().post(ApiConstants.VIDEO_COMMENT_GET_URL, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    Log.i("devtag", "comments = " + new String(responseBody));
                    try {
                        VideoComment commentResult = new Gson().fromJson(new String(responseBody), VideoComment.class);
                        // 请求成功
                        if (commentResult.status == 0) {
                            // A visible spinner marks a reload after posting; the list is emptied
                            // only here, so the old comments stay on screen until the new first
                            // page arrives.
                            if (progress.isShown()) {
                                comments.clear();
                                sendText.setVisibility(View.VISIBLE);
                                progress.setVisibility(View.GONE);
                            }
                            commentRequestIndex++;
                            comments.addAll(Arrays.asList(commentResult.data));

                            // A short page ends the paging: with a size of 20, a reply of 7 sets
                            // COMPLETE, while a full 20 sets SUCCESS so the next arrival at the
                            // footer loads the following page.
                            if (commentResult.data.length < commentRequestSize) {
                                currentState = LOAD_STATE_COMPLETE;
                            }
                            else {
                                currentState = LOAD_STATE_SUCCESS;
                            }
                        }
                        // 这些状态码视为没有下一页
                        else if (commentResult.status == 49 || commentResult.status == 41 || commentResult.status == 1 || commentResult.status == 19) {
                            // These codes end the paging like a short page, so the footer shows no
                            // retry.
                            currentState = LOAD_STATE_COMPLETE;
                        }
                        else {
                            currentState = LOAD_STATE_FAILURE;
                        }
                        // The adapter is notified on every outcome so the footer row redraws with
                        // the new state.
                        commentAdapter.notifyDataSetChanged();
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                        currentState = LOAD_STATE_FAILURE;
                        commentAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    error.printStackTrace();
                    currentState = LOAD_STATE_FAILURE;
                    commentAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFinish() {
                    // Whatever the answer, the send button comes back once the request ends.
                    if (progress.isShown()) {
                        sendText.setVisibility(View.VISIBLE);
                        progress.setVisibility(View.GONE);
                    }
                }
            });
            // Handles are only cleared in setData, so this list grows by one with each page
            // request until then.
            handles.add(handle);
        }

        class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

            /**
             * These are compile-time constants, which is what lets them serve as case labels
             * below; their values only need to differ.
             */
            private final int commentViewType = 2;
            private final int footerViewType = 3;

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                RecyclerView.ViewHolder holder = null;
                switch (viewType) {
                    case commentViewType:
                        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.page_detail_viewpage_comment, parent, false);
                        TypedValue typedValue = new TypedValue();
                        getContext().getTheme().resolveAttribute(R.attr.selectableItemBackground, typedValue, true);
                        view.setBackgroundResource(typedValue.resourceId);
                        holder = new CommentViewHolder(view);
                        break;
                    case footerViewType:
                        // The footer is inflated with no parent, so the root layout params from
                        // its XML are not applied.
                        View footerView = View.inflate(parent.getContext(), R.layout.item_recycler_footer, null);
                        holder = new FooterViewHolder(footerView);
                        break;
                }
                return holder;
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                // The position equal to comments.size() is the footer; every lower position
                // indexes comments directly.
                switch (getItemViewType(position)) {
                    case commentViewType:
                        CommentViewHolder commentViewHolder = (CommentViewHolder) holder;
                        commentViewHolder.itemView.setClickable(true);
                        commentViewHolder.nickText.setText(comments.get(position).nick_name);
                        commentViewHolder.timeText.setText(comments.get(position).create_time);
                        commentViewHolder.contentText.setText(comments.get(position).message);
                        if (comments.get(position).avatar != null) {
                            Glide.with(SingleVideoActivity.this)
                                    .load(comments.get(position).avatar)
                                    .placeholder(R.drawable.spitslot_default_avatar)
                                    .error(R.drawable.spitslot_default_avatar)
                                    .into(commentViewHolder.avatarImage);
                        } else {
                            // Loading null clears any avatar left in a recycled holder and shows
                            // the default avatar.
                            Glide.with(SingleVideoActivity.this).load((String) null).placeholder(R.drawable.spitslot_default_avatar).into(commentViewHolder.avatarImage);
                        }
                        LivingVideoActivity.setIden(commentViewHolder.labelImage, comments.get(position).iden, comments.get(position).label);
                        break;
                    case footerViewType:
                        FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
                        switch (currentState) {
                            // 仍在加载
                            case LOAD_STATE_SUCCESS:
                            case LOAD_STATE_LOADING:
                                // SUCCESS also shows the loading text, because reaching the footer
                                // in that state starts loading the next page.
                                footerViewHolder.loadingProgress.setVisibility(View.VISIBLE);
                                footerViewHolder.footerText.setVisibility(View.VISIBLE);
                                footerViewHolder.footerText.setText("正在加载...");
                                footerViewHolder.itemView.setClickable(false);
                                break;
                            // 没有更多评论
                            case LOAD_STATE_COMPLETE:
                                footerViewHolder.loadingProgress.setVisibility(View.GONE);
                                footerViewHolder.footerText.setText("没有更多评论");
                                footerViewHolder.itemView.setClickable(false);
                                break;
                            // 加载失败,点击重试
                            case LOAD_STATE_FAILURE:
                                footerViewHolder.loadingProgress.setVisibility(View.GONE);
                                footerViewHolder.footerText.setText("加载失败,点击重新加载");
                                footerViewHolder.itemView.setClickable(true);
                                // The retry listener is only set in the failure case; in the other
                                // states setClickable(false) stops a listener left on a recycled
                                // footer from firing on touch.
                                footerViewHolder.itemView.setOnClickListener(view -> onRetryClick(footerViewHolder, view));
                                break;
                        }
                        break;
                }
            }

            /**
             * 处理重试点击事件
             * @param footerViewHolder View
             * @param view 点击的View
             */
            final void onRetryClick(FooterViewHolder footerViewHolder, View view) {
                // This asks for the same page again, since the index did not advance on failure,
                // then shows the loading text and blocks further taps until the reply arrives.
                requestComments();
                currentState = LOAD_STATE_LOADING;
                notifyDataSetChanged();
                footerViewHolder.itemView.setClickable(false);
            }

            @Override
            public int getItemCount() {
                // With no comments the footer is hidden too: 0 comments gives 0 rows, and 20
                // comments give 21 rows with the footer at position 20.
                return comments.size() == 0 ? 0 : comments.size() + 1;
            }

            @Override
            public int getItemViewType(int position) {
                return position == comments.size() ? footerViewType : commentViewType;
            }

            class CommentViewHolder extends RecyclerView.ViewHolder {

                public ImageView avatarImage;
                public ImageView labelImage;
                public TextView nickText;
                public TextView timeText;
                public TextView contentText;

                public CommentViewHolder(View view) {
                    super(view);
                    avatarImage = (ImageView) view.findViewById(R.id.item_detail_viewpage_comment_user_image);
                    labelImage = (ImageView) view.findViewById(R.id.item_detail_viewpage_comment_user_label);
                    nickText = (TextView) view.findViewById(R.id.item_detail_viewpage_comment_user_name);
                    timeText = (TextView) view.findViewById(R.id.item_detail_viewpage_comment_user_time);
                    contentText = (TextView) view.findViewById(R.id.item_detail_viewpage_comment_content);
                }
            }

            class FooterViewHolder extends RecyclerView.ViewHolder {

                public ProgressBar loadingProgress;
                public TextView footerText;

                public FooterViewHolder(View view) {
                    super(view);
                    loadingProgress = (ProgressBar) view.findViewById(R.id.refresh_load_footer_progress);
                    footerText = (TextView) view.findViewById(R.id.refresh_load_footer_text);
                }
            }

        }
    }

    /**
     * This is the detail tab, a scrolling view that inflates its layout into itself and shows the
     * title, lecturer, keywords and introduction of the video.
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

        public DetailPage(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            LayoutInflater.from(context).inflate(R.layout.layout_swiping_video_detail_detail, this);

            // Binding must follow the inflate, because the text views are children added by that
            // call.
            ButterKnife.bind(this);
        }

        public void setData(VideoInfo info) {
            titleText.setText(info.title);
            ownerText.setText(info.lecturer);
            keywordsText.setText(info.keyword);
            descText.setText(info.introduction);
        }
    }
}
