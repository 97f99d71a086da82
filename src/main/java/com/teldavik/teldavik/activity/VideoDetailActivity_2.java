/*
 * Shows one video: a player area on top and three tabs (details, comments, related videos) below,
 * all fed from the VideoInfo passed in the starting intent. onCreate builds the page and its tabs,
 * onResume builds a fresh player each time, and onPause releases it, with videoPosition carrying
 * the playback position across a login detour. Comments load page by page through requestComments:
 * commentLoading marks a load that replaces the list from page one, and loadState decides what the
 * footer row shows and whether scrolling asks for more. Paid videos are gated by the possession
 * flag, set by the price check or a purchase; until it is true the player's pre-play hook offers
 * to buy, and payment results come back through onActivityResult with request code 1001.
 */
package com.teldavik.teldavik.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.teldavik.teldavik.R;
import com.teldavik.teldavik.api.ApiConstants;
import com.teldavik.teldavik.db.MediaDbUtil;
import com.teldavik.teldavik.model.pay.ProductResult;
import com.teldavik.teldavik.model.video.comment.VideoComment;
import com.teldavik.teldavik.model.video.comment.VideoCommentInfo;
import com.teldavik.teldavik.model.video.list.VideoInfo;
import com.teldavik.teldavik.model.video.list.VideoSingle;
import com.teldavik.teldavik.page.detail.DetailPage;
import com.teldavik.teldavik.page.detail.DetailViewPage;
import com.teldavik.teldavik.page.detail.MediaPager;
import com.teldavik.teldavik.utils.AsyncHttpClientHelper;
import com.teldavik.teldavik.utils.GeneralUtil;
import com.teldavik.teldavik.utils.SpUtil;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Deprecated
public class VideoDetailActivity_2 extends BaseActivity {
    /**
     * Intent extra key for the Parcelable VideoInfo; it is read in onCreate and also used when a
     * related video opens a new instance of this screen.
     */
    public static final String DATA_INFO = "VIDEO_DETAIL_DATA_INFO";

    // 评论加载状态
    private static final int LOAD_STATE_IDLE = 0;
    /**
     * LOADING and COMPLETE make the scroll listener skip requests; IDLE, the field's default,
     * makes the footer show the loading text just like LOADING and SUCCESS.
     */
    private static final int LOAD_STATE_LOADING = 1;
    /**
     * COMPLETE is set when a page comes back shorter than commentRequestSize or with one of the
     * end statuses, so no further page is asked for.
     */
    private static final int LOAD_STATE_COMPLETE = 2;
    /**
     * FAILURE makes the footer clickable so the same page can be retried.
     */
    private static final int LOAD_STATE_FAILURE = 3;
    /**
     * SUCCESS means the last page was full, so another page may exist and the next time the footer
     * scrolls into view it triggers a request.
     */
    private static final int LOAD_STATE_SUCCESS = 4;

    /**
     * Holds the tab pages; getPages() indices 0, 1 and 2 follow the order given to setPages in
     * initDetailPage: details, comments, related videos.
     */
    private DetailPage detailPage;
    /**
     * Shared by CommentAdapter and the request callbacks; it is cleared whenever a first-page
     * response arrives, then filled page by page.
     */
    private List<VideoCommentInfo> commentList;
    private CommentAdapter commentAdapter;
    /**
     * Next page number to request, starting at 1; it is reset to 1 for first-page loads and
     * advanced only after a page with status zero.
     */
    private int commentRequestIndex;
    /**
     * Page size sent to the server and compared against the returned count to decide whether more
     * pages remain.
     */
    private int commentRequestSize;
    /**
     * Text taken from the edit box just before addComment sends it.
     */
    private String commentMessage;
    /**
     * True while the next comment response should replace the list and update the comment tab's
     * loading view rather than the footer.
     */
    private boolean commentLoading;
    private int loadState;
    /**
     * Replaced with a new player on every onResume, so any reference to the old one is stale after
     * a pause.
     */
    private MediaPager mediaPage;

    /**
     * Starts as the intent's copy and is replaced by the full record when requestVideoInfo
     * succeeds; the about adapter reads its video_about array.
     */
    private VideoInfo videoInfo;
    private VideoComment videoComment;
    private AboutAdapter aboutAdapter;

    /**
     * Playback position saved before opening the login screen; initTitleLayout passes it to the
     * rebuilt player as the start position, and it stays zero until then.
     */
    private int videoPosition;
    /**
     * Message shown by the comment tab's failure view, either the server message or a fixed
     * fallback.
     */
    private String commentTip;
    /**
     * Message shown by the related-videos tab's failure view.
     */
    private String aboutTip;

    /**
     * True once the video is known to be free or already bought; while false, the player's
     * pre-play hook shows the purchase dialog.
     */
    private boolean possession;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 保持屏幕常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // 初始化根布局
        detailPage = new DetailPage(this);
        setContentView(detailPage.getRootView());

        videoInfo = getIntent().getParcelableExtra(DATA_INFO);
        if (videoInfo == null) {
            Toast.makeText(this, "错误", Toast.LENGTH_SHORT).show();
            SystemClock.sleep(500);
            finish();
        }

        // toolbarLayout is inherited from BaseActivity and hidden here, leaving the player as the
        // top area. initRequestParameters must run before initDetailPage because the tabs attach
        // commentAdapter and aboutAdapter to their lists when they are set up.
        toolbarLayout.setVisibility(View.GONE);
        // 初始化请求参数
        initRequestParameters();
        // 初始化标签页内容
        initDetailPage();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 顶部播放器区域
        mediaPage = new MediaPager(this);
        // A new player is built on every resume because onPause destroys the current one.
        // videoPosition, saved before opening login, is where playback resumes on return.
        initTitleLayout();
    }

    // 方向变化时保持全屏的改变
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientation 2 is Configuration.ORIENTATION_LANDSCAPE: the window goes fullscreen without
        // layout limits and the player container is stretched to fill the whole screen.
        if (newConfig.orientation == 2) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            detailPage.titleLayout.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        } else {
            // Back in portrait the fullscreen flag is cleared and the player container shrinks
            // back to the player's surface height.
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(lp);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            detailPage.titleLayout.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, mediaPage.getSurfaceHeight()));
        }
    }

    // 请求评论数据
    private void requestComments() {
        // Common request parameters come from GeneralUtil and the video id, page number and page
        // size are added on top.
        RequestParams params = GeneralUtil.generateRequestParams(this);
        // A first-page load restarts at page 1, so after posting a comment the list is rebuilt
        // from the beginning instead of appending to the old pages.
        if (commentLoading) {
            commentRequestIndex = 1;
        }
        params.put("videoId", videoInfo.id);
        params.put("pageIndex", "" + commentRequestIndex);
        params.put("pageSize", "" + commentRequestSize);
        AsyncHttpClientHelper.createInstance().post(ApiConstants.VIDEO_COMMENT_GET_URL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Gson gson = new Gson();
                try {
                    // A parse error is routed into this handler's own onFailure, so a broken body
                    // is treated exactly like a network failure.
                    videoComment = gson.fromJson(new String(responseBody), VideoComment.class);
                } catch (Exception e) {
                    // An unparsable body is handled the same way as a failed request.
                    onFailure(statusCode, headers, responseBody, null);
                    return;
                }
                // 首次加载
                if (commentLoading) {
                    // The list is emptied before anything is added, so a reload after posting does
                    // not duplicate comments already shown.
                    commentList.clear();
                    // On a first load a non-zero status shows the server message in the comment
                    // tab and returns before the adapter is notified; the list stays empty, so
                    // selecting the tab again starts a new first load.
                    if (videoComment.status != 0) {
                        commentTip = videoComment.message;
                        detailPage.getPages()[1].onFailure();
                        return;
                    }
                    // Switches the comment tab from its spinner to the list and ends the
                    // first-load mode, so later responses append.
                    detailPage.getPages()[1].onSuccess();
                    commentLoading = false;
                }

                // With page size 4: a page of 4 sets SUCCESS and moves the index from 1 to 2; a
                // page of 3 sets COMPLETE, and the footer then reads no more comments.
                if (videoComment.status == 0) {
                    Log.i("swifter", "加载更多 。。。 status = " + videoComment.status);
                    commentRequestIndex++;
                    if (videoComment.data.length < commentRequestSize) {
                        loadState = LOAD_STATE_COMPLETE;
                    } else {
                        loadState = LOAD_STATE_SUCCESS;
                    }
                    commentList.addAll(Arrays.asList(videoComment.data));

                } else if (videoComment.status == 49 || videoComment.status == 41 || videoComment.status == 1) {
                    loadState = LOAD_STATE_COMPLETE;
                } else {
                    loadState = LOAD_STATE_FAILURE;
                }

                // Redraws every row, including the footer whose text depends on the loadState just
                // set.
                commentAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A failed first load empties the list and shows the fallback message in the tab;
                // a failed later page only flips the footer to its retry state.
                if (commentLoading) {
                    commentList.clear();
                    commentTip = "加载评论失败";
                    detailPage.getPages()[1].onFailure();
                } else {
                    loadState = LOAD_STATE_FAILURE;
                }
                commentAdapter.notifyDataSetChanged();
            }
        });
    }

    // 请求视频数据
    private void requestVideoInfo() {
        // Fetches the full video record, which includes the related-videos array shown in the
        // third tab.
        RequestParams params = GeneralUtil.generateRequestParams(this);
        params.put("videoId", videoInfo.id);
        AsyncHttpClientHelper.createInstance().post(ApiConstants.VIDEO_INFO_URL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Log.i("swifter", "------ >>>  " +new String(responseBody));
                Gson gson = new Gson();
                VideoSingle videoSingle;
                try {
                    videoSingle = gson.fromJson(new String(responseBody), VideoSingle.class);
                } catch (Exception e) {
                    onFailure(statusCode, headers, responseBody, null);
                    return;
                }

                if (videoSingle.status == 0) {
                    // Replacing videoInfo is what fills the related list, because AboutAdapter
                    // reads video_about from this field on each bind.
                    videoInfo = videoSingle.data;
                    aboutAdapter.notifyDataSetChanged();
                    detailPage.getPages()[2].onSuccess();
                } else {
                    aboutTip = videoSingle.message;
                    // An error status shows the failure view only when no related list exists yet;
                    // if one is already shown it stays on screen.
                    if (videoInfo.video_about == null) {
                        detailPage.getPages()[2].onFailure();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Same rule as the error-status branch: an already loaded related list is left as
                // it is.
                if (videoInfo.video_about == null) {
                    aboutTip = "加载相关视频失败";
                    detailPage.getPages()[2].onFailure();
                }
            }
        });
    }

    // 添加评论
    private void addComment() {
        // Posts commentMessage for the current video; the result is only reported by toast and, on
        // success, by reloading the list.
        RequestParams params = GeneralUtil.generateRequestParams(this);
        params.put("videoId", videoInfo.id);
        params.put("message", commentMessage);
        AsyncHttpClientHelper.createInstance().post(ApiConstants.VIDEO_COMMENT_ADD_URL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Gson gson = new Gson();
                VideoComment comment;
                try {
                    comment = gson.fromJson(new String(responseBody), VideoComment.class);
                } catch (Exception e) {
                    onFailure(statusCode, headers, responseBody, null);
                    return;
                }
                // Status zero switches back to first-load mode and re-requests page 1, so the new
                // comment appears in a freshly built list.
                if (comment.status == 0) {
                    commentLoading = true;
                    requestComments();
                    Toast.makeText(VideoDetailActivity_2.this, "评论成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(VideoDetailActivity_2.this, "评论失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Covers both network failures and unparsable responses routed here from
                // onSuccess.
                Toast.makeText(VideoDetailActivity_2.this, "发送失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    // 初始化网络请求参数
    private void initRequestParameters() {
        // Paging starts at page 1 with 4 comments per page; the adapters are created here so the
        // tabs can attach them.
        commentRequestIndex = 1;
        commentRequestSize = 4;
        commentList = new ArrayList<>();
        commentAdapter = new CommentAdapter();
        aboutAdapter = new AboutAdapter();
    }

    // 初始化顶部播放器区域
    private void initTitleLayout() {
        // 获取播放页面布局并初始化
        mediaPage.setStartPosition(videoPosition, true);
        // The fresh player is configured from videoInfo, starting at videoPosition, which is zero
        // unless a login detour saved a position.
        mediaPage.setVideoId(videoInfo.url);
        mediaPage.setTitle(videoInfo.title);
        mediaPage.setImageUrl(videoInfo.image);
        // Passes the stored preference that decides whether the player warns before playing over
        // mobile data.
        mediaPage.setTipWhenMobileNet(MediaDbUtil.isTipWhenMobileTraffic(this));
        // The player's own back control closes the whole screen.
        mediaPage.setUiListener(new MediaPager.MediaUiListener() {
            @Override
            public void onBackPressed() {
                VideoDetailActivity_2.this.finish();
            }
        });

        // Returns true exactly when possession is false and the purchase dialog is shown; once
        // possession is true it returns false.
        mediaPage.setPreplayListener(new MediaPager.PrePlayListener() {
            @Override
            public boolean onPrePlay() {
                if (!possession) {
                    new AlertDialog.Builder(VideoDetailActivity_2.this)
                            .setMessage("此视频需要付费，您尚未购买")
                            .setPositiveButton("立即购买", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Asks the product list for this video with type 7 before
                                    // deciding whether payment is still needed.
                                    RequestParams param = GeneralUtil.generateRequestParams(VideoDetailActivity_2.this);
                                    param.put("entityId", videoInfo.id);
                                    param.put("type", 7);
                                    AsyncHttpClientHelper.createInstance().post(ApiConstants.PRODUCT_LIST_URL, param, new AsyncHttpResponseHandler() {
                                        @Override
                                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                            Log.i("swifter", "点击购买： " + new String(responseBody));
                                            try {
                                                ProductResult result = new Gson().fromJson(new String(responseBody), ProductResult.class);
                                                if (result.status.equals("0")) {
                                                    // No owned products means the first listed product
                                                    // is handed to PayActivity under request code 1001;
                                                    // any owned product sets possession without opening
                                                    // the pay screen.
                                                    if (result.data.myProductList == null || result.data.myProductList.length == 0) {
                                                        Intent intent = new Intent(VideoDetailActivity_2.this, PayActivity.class);
                                                        intent.putExtra("PayActivity_INTENT_PRODUCT_INFO", result.data.productList[0]);
                                                        startActivityForResult(intent, 1001);
                                                    } else {
                                                        possession = true;
                                                    }
                                                } else {
                                                    // A non-zero status and a parse error both end in
                                                    // the same toast, leaving possession false.
                                                    Toast.makeText(VideoDetailActivity_2.this, "获取价格信息失败", Toast.LENGTH_LONG).show();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                Toast.makeText(VideoDetailActivity_2.this, "获取价格信息失败", Toast.LENGTH_LONG).show();
                                            }
                                        }

                                        @Override
                                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                                            // Network failures give the same toast; the dialog has
                                            // already closed, so the user must tap play again to
                                            // retry.
                                            error.printStackTrace();
                                            Toast.makeText(VideoDetailActivity_2.this, "获取价格信息失败", Toast.LENGTH_LONG).show();
                                        }
                                    });
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .show();
                    return true;
                }
                return false;
            }
        });

        // Puts the new player's root view into the detail page's top area; this runs on every
        // resume, so the previous player's view is replaced.
        detailPage.setTitleLayout(mediaPage.getRootView());
    }

    @Override
    public void onBackPressed() {
        // In landscape, back only turns the player to portrait; a second back press then leaves
        // the screen.
        if (mediaPage.isLandscape()) {
            mediaPage.requestDirection(false);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Keeps the digits before the decimal point: "12.50" gives 12 and "0.00" gives 0, which
     * checkPurchase treats as free.
     */
    private int getVideoPrice() {
        int p = videoInfo.price.indexOf('.');
        String price = videoInfo.price.substring(0, p);
        return Integer.parseInt(price);
    }

    // 初始化标签页内容
    private void initDetailPage() {
        // 详情
        DetailViewPage detailTab = new DetailViewPage() {
            private TextView titleView;
            private TextView ownerView;
            private TextView descView;
            private RatingBar ratingBar;
            private RelativeLayout purchaseWrapper;
            private TextView purchaseText;
            private TextView purchasePrice;

            @Override
            public void onCreate() {
                // Inflates the details layout and looks up the text, rating and purchase views
                // used by onPreLoad and the price check.
                rootView = LayoutInflater.from(VideoDetailActivity_2.this).inflate(R.layout.page_detail_viewpager_1, null);
                titleView = (TextView) rootView.findViewById(R.id.page_detail_viewpager_1_title);
                ownerView = (TextView) rootView.findViewById(R.id.page_detail_viewpager_1_owner);
                descView = (TextView) rootView.findViewById(R.id.page_detail_viewpager_1_desc);
                ratingBar = (RatingBar) rootView.findViewById(R.id.page_detail_viewpager_1_rating);

                purchaseWrapper = (RelativeLayout) ButterKnife.findById(rootView, R.id.purchase_wrapper);
                purchaseText = (TextView) ButterKnife.findById(rootView, R.id.video_purchase_text);
                purchasePrice = (TextView) ButterKnife.findById(rootView, R.id.video_purchase_price);

                // The price check runs as soon as the tab is created, so possession is settled
                // before the user first presses play where the network allows.
                checkPurchase();
            }

            private void checkPurchase() {
                // The loop body runs at most once: a zero price hides the purchase area, sets
                // possession and returns; any other price breaks out to ask the server for the
                // product.
                while (true) {
                    if (getVideoPrice() == 0) {
                        purchaseWrapper.setVisibility(View.GONE);
                        possession = true;
                        return;
                    }
                    break;
                }

                // 加载收费信息
                requestPrice();
            }

            // Asks the product list for this video with type 2; the answer decides between showing
            // a price with a buy button and hiding the purchase area.
            private void requestPrice() {
                RequestParams param = GeneralUtil.generateRequestParams(VideoDetailActivity_2.this);
                param.put("entityId", videoInfo.id);
                param.put("type", 2);
                AsyncHttpClientHelper.createInstance().post(ApiConstants.PRODUCT_LIST_URL, param, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        Log.i("swifter", "获取视频产品列表： " + new String(responseBody));
                        try {
                            final ProductResult productResult = new Gson().fromJson(new String(responseBody), ProductResult.class);
                            if (productResult.status.equals("0")) {
                                if (productResult.data.myProductList == null || productResult.data.myProductList.length == 0) {
                                    // The product price is an integer string divided by 100, so
                                    // "1990" becomes 19.9 and is shown as that text after the
                                    // currency sign.
                                    double price = Integer.parseInt(productResult.data.productList[0].price) / 100.0;
                                    String priceStr = price + "";
                                    // Html.fromHtml turns the yen entity into the currency symbol
                                    // in the price line.
                                    purchasePrice.setText(Html.fromHtml("价格：&yen " + priceStr));
                                    purchaseWrapper.setVisibility(View.VISIBLE);
                                    // Buying from this button uses the same PayActivity request
                                    // code 1001 as the pre-play dialog, so both paths finish in
                                    // onActivityResult.
                                    purchaseText.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(VideoDetailActivity_2.this, PayActivity.class);
                                            intent.putExtra("PayActivity_INTENT_PRODUCT_INFO", productResult.data.productList[0]);
                                            startActivityForResult(intent, 1001);
                                        }
                                    });
                                } else {
                                    // The user already owns a product for this video, so playback
                                    // is allowed and no price is shown.
                                    purchaseWrapper.setVisibility(View.GONE);
                                    possession = true;
                                }
                            } else {
                                // On a non-zero status the purchase area keeps its layout default
                                // visibility and possession stays false.
                                Toast.makeText(VideoDetailActivity_2.this, "获取价格信息失败", Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(VideoDetailActivity_2.this, "获取价格信息失败", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        error.printStackTrace();
                        Toast.makeText(VideoDetailActivity_2.this, "获取价格信息失败", Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onSelected() {
            }

            @Override
            public void viewChange(int position) {
                if (position == 1) {
                    purchaseWrapper.setVisibility(View.GONE);
                }
            }

            @Override
            public View onPreLoad() {
                // 标题
                titleView.setText(videoInfo.title);
                // 拥有者
                ownerView.setText(videoInfo.keyword);
                // 介绍
                descView.setText(videoInfo.introduction);
                // 评分
                ratingBar.setMax(5);
                // The score must parse as a float or this throws; the rating bar is then hidden
                // anyway.
                ratingBar.setRating(Float.parseFloat(videoInfo.score));
                ratingBar.setClickable(false);
                ratingBar.setVisibility(View.GONE);
                // The same inflated view is returned on every call, with text refreshed from the
                // current videoInfo.
                return rootView;
            }

            @Override
            public String getTitle() {
                return "详情";
            }
        };

        // 评论
        DetailViewPage commentTab = new DetailViewPage() {
            private RecyclerView recyclerView;
            private ProgressBar progressBar;
            private TextView statusText;
            // True between showLoading and onSuccess or onFailure, so selecting the tab again
            // during a first load does not start a second request.
            private boolean loading;

            // 发表评论
            private LinearLayout addCommentLayout;
            private EditText addCommentEdit;
            private TextView addCommentButton;

            @Override
            public void onCreate() {
                rootView = LayoutInflater.from(VideoDetailActivity_2.this).inflate(R.layout.page_detail_viewpager_2, null);
                recyclerView = (RecyclerView) rootView.findViewById(R.id.page_detail_viewpage_2_recyclerview);
                progressBar = (ProgressBar) rootView.findViewById(R.id.page_detail_viewpage_2_progress);
                statusText = (TextView) rootView.findViewById(R.id.page_detail_viewpage_2_status);

                // 发表评论
                addCommentLayout = (LinearLayout) rootView.findViewById(R.id.add_comment_layout);
                addCommentEdit = (EditText) addCommentLayout.findViewById(R.id.add_comment_edittext);
                addCommentButton = (TextView) addCommentLayout.findViewById(R.id.add_comment_button);
                // The comment box is forced visible here; the related-videos tab inflates the same
                // layout without touching it.
                addCommentLayout.setVisibility(View.VISIBLE);

                final LinearLayoutManager layoutManager = new LinearLayoutManager(VideoDetailActivity_2.this);
                recyclerView.setLayoutManager(layoutManager);
                // Each row gets a divider drawn below it by ItemDivider.
                recyclerView.addItemDecoration(new ItemDivider(VideoDetailActivity_2.this));
                recyclerView.setAdapter(commentAdapter);
                // Pages after the first are requested from scrolling: when the footer row becomes
                // the last visible item and paging is neither busy nor complete.
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        if (loadState == LOAD_STATE_LOADING || loadState == LOAD_STATE_COMPLETE) {
                            return;
                        }
                        // The footer sits at index commentList.size(); with 4 comments it is
                        // position 4, so seeing position 4 means the user reached the end.
                        if (layoutManager.findLastVisibleItemPosition() == commentList.size()) {
                            requestComments();
                            loadState = LOAD_STATE_LOADING;
                        }
                    }
                });

                addCommentButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Posting requires a login. Without one, the player position is saved so
                        // the rebuilt player in onResume resumes where it was.
                        if (SpUtil.getBoolean(ApiConstants.IS_LOGIN)) {
                            // Empty text only toasts and keeps the box as it is; otherwise the box
                            // is cleared and unfocused before sending.
                            commentMessage = addCommentEdit.getText().toString();
                            if (TextUtils.isEmpty(commentMessage)) {
                                Toast.makeText(VideoDetailActivity_2.this, "评论不能为空", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            addCommentEdit.setText("");
                            addCommentEdit.clearFocus();
                            addComment();
                        } else {
                            // 如果没登录，保存播放位置，并开启登录界面
                            videoPosition = mediaPage.getCurrentPosition();
                            Intent intent = new Intent(VideoDetailActivity_2.this, LoginActivity.class);
                            startActivity(intent);
                        }

                        // The keyboard is hidden after either branch; getCurrentFocus can return
                        // null when no view has focus, which the catch absorbs.
                        InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                        try {
                            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                        } catch (NullPointerException ex) {
                            Log.i("swifter", ex.toString());
                        }
                    }
                });
            }

            @Override
            public View onPreLoad() {
                return rootView;
            }

            @Override
            public void onSelected() {
                // Only an empty list that is not already loading starts a first-page load, so
                // returning to the tab keeps the comments already fetched.
                if (commentList.size() == 0 && !loading) {
                    showLoading();
                    commentLoading = true;
                    requestComments();
                }
            }

            @Override
            public String getTitle() {
                return "评论";
            }

            @Override
            public void onSuccess() {
                // Called from requestComments through getPages()[1] once the first page arrives
                // with status zero.
                progressBar.setVisibility(View.GONE);
                statusText.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                loading = false;
            }

            public void showLoading() {
                progressBar.setVisibility(View.VISIBLE);
                statusText.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                loading = true;
            }

            @Override
            public void onFailure() {
                // Shows commentTip, which requestComments sets before calling this method.
                progressBar.setVisibility(View.GONE);
                statusText.setVisibility(View.VISIBLE);
                statusText.setText(commentTip);
                recyclerView.setVisibility(View.GONE);
                loading = false;
            }
        };

        // 相关视频
        DetailViewPage aboutTab = new DetailViewPage() {
            private RecyclerView recyclerView;
            private ProgressBar progressBar;
            private TextView statusText;
            private boolean loading;

            @Override
            public void onCreate() {
                // Reuses the comment tab's layout for its spinner, status text and list, with the
                // related-videos adapter attached.
                rootView = LayoutInflater.from(VideoDetailActivity_2.this).inflate(R.layout.page_detail_viewpager_2, null);
                recyclerView = (RecyclerView) rootView.findViewById(R.id.page_detail_viewpage_2_recyclerview);
                progressBar = (ProgressBar) rootView.findViewById(R.id.page_detail_viewpage_2_progress);
                statusText = (TextView) rootView.findViewById(R.id.page_detail_viewpage_2_status);

                recyclerView.setLayoutManager(new LinearLayoutManager(VideoDetailActivity_2.this));
                recyclerView.addItemDecoration(new ItemDivider(VideoDetailActivity_2.this));
                recyclerView.setAdapter(aboutAdapter);
            }

            @Override
            public View onPreLoad() {
                return rootView;
            }

            @Override
            public void onSelected() {
                // Loads only while no related list exists, so once requestVideoInfo has filled
                // video_about the tab just shows it.
                if (videoInfo.video_about == null && !loading) {
                    showLoading();
                    requestVideoInfo();
                }
            }

            @Override
            public String getTitle() {
                return "相关视频";
            }

            @Override
            public void onSuccess() {
                progressBar.setVisibility(View.GONE);
                statusText.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                loading = false;
            }

            public void showLoading() {
                progressBar.setVisibility(View.VISIBLE);
                statusText.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                loading = true;
            }

            @Override
            public void onFailure() {
                // Shows aboutTip, set by requestVideoInfo before calling this method.
                progressBar.setVisibility(View.GONE);
                statusText.setVisibility(View.VISIBLE);
                statusText.setText(aboutTip);
                recyclerView.setVisibility(View.GONE);
                loading = false;
            }
        };

        // This order fixes the indices used by getPages() elsewhere: 0 for details, 1 for
        // comments, 2 for related videos.
        detailPage.setPages(detailTab, commentTab, aboutTab);
    }

    // 相关视频适配器
    private class AboutAdapter extends RecyclerView.Adapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createAboutHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindAboutHolder((AboutViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            // Zero rows until the full record with a related-videos array has been loaded.
            return videoInfo == null ? 0 : videoInfo.video_about == null ? 0 : videoInfo.video_about.length;
        }

        public AboutViewHolder createAboutHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.page_detail_viewpager_about, parent, false);
            TypedValue typedValue = new TypedValue();
            // Applies the theme's selectable background so rows show touch feedback.
            getTheme().resolveAttribute(R.attr.selectableItemBackground, typedValue, true);
            itemView.setBackgroundResource(typedValue.resourceId);
            return new AboutViewHolder(itemView);
        }

        public void bindAboutHolder(AboutViewHolder holder, final int position) {
            holder.itemView.setClickable(true);
            holder.title.setText(videoInfo.video_about[position].title);
            holder.introduction.setText(videoInfo.video_about[position].introduction);
            holder.createTime.setText(videoInfo.video_about[position].create_time);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opening a related video starts a new instance of this screen with that video
                    // and finishes the current one, so the back stack does not grow with each hop.
                    Intent intent = new Intent(VideoDetailActivity_2.this, VideoDetailActivity_2.class);
                    intent.putExtra(DATA_INFO, videoInfo.video_about[position]);
                    VideoDetailActivity_2.this.startActivity(intent);
                    VideoDetailActivity_2.this.finish();
                }
            });
            // The image is loaded only when the item has one; the placeholder drawable is shown
            // while loading and on error.
            if (videoInfo.video_about[position].image != null) {
                Glide.with(VideoDetailActivity_2.this)
                        .load(videoInfo.video_about[position].image)
                        .placeholder(R.drawable.video_list_no_loading)
                        .error(R.drawable.video_list_no_loading)
                        .into(holder.image);
            }
        }

        class AboutViewHolder extends RecyclerView.ViewHolder {
            public ImageView image;
            public TextView title;
            public TextView introduction;
            public TextView createTime;

            public AboutViewHolder(View itemView) {
                super(itemView);
                image = (ImageView) itemView.findViewById(R.id.page_detail_viewpager_about_image);
                // The thumbnail is sized in code to 120 by 100 dp with 10 dp top and left margins,
                // overriding whatever the layout declares.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(GeneralUtil.dip2px(VideoDetailActivity_2.this, 120), GeneralUtil.dip2px(VideoDetailActivity_2.this, 100));
                params.topMargin = GeneralUtil.dip2px(VideoDetailActivity_2.this, 10);
                params.leftMargin = GeneralUtil.dip2px(VideoDetailActivity_2.this, 10);
                image.setLayoutParams(params);

                title = (TextView) itemView.findViewById(R.id.page_detail_viewpager_about_image_title);
                introduction = (TextView) itemView.findViewById(R.id.page_detail_viewpager_about_image_introduce);
                createTime = (TextView) itemView.findViewById(R.id.page_detail_viewpager_about_image_createtime);
            }
        }
    }

    // 评论适配器
    private class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * The two view types are matched by the literal cases 2 and 3 in onCreateViewHolder and
         * onBindViewHolder, so changing these values means changing those cases too.
         */
        private final int commentViewType;
        private final int footerViewType;

        private CommentAdapter() {
            commentViewType = 2;
            footerViewType = 3;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // getItemViewType only returns the two types handled below, so the holder is always
            // set for rows this adapter reports.
            RecyclerView.ViewHolder holder = null;
            switch (viewType) {
                case 2:
                    View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.page_detail_viewpage_comment, parent, false);
                    TypedValue typedValue = new TypedValue();
                    VideoDetailActivity_2.this.getTheme().resolveAttribute(R.attr.selectableItemBackground, typedValue, true);
                    itemView.setBackgroundResource(typedValue.resourceId);
                    holder = new CommentViewHolder(itemView);
                    break;
                case 3:
                    itemView = View.inflate(parent.getContext(), R.layout.item_recycler_footer, null);
                    holder = new FooterViewHolder(itemView);
                    break;
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            switch (getItemViewType(position)) {
                case 2: {
                    final CommentViewHolder commentHolder = ((CommentViewHolder) holder);
                    commentHolder.itemView.setClickable(true);
                    // Comment rows map one to one onto commentList; the footer never reaches this
                    // branch because its position equals the list size.
                    commentHolder.nickName.setText(commentList.get(position).nick_name);
                    commentHolder.createTime.setText(commentList.get(position).create_time);
                    commentHolder.content.setText(commentList.get(position).message);
                    if (commentList.get(position).avatar != null) {
                        Glide.with(VideoDetailActivity_2.this)
                                .load(commentList.get(position).avatar)
                                .into(commentHolder.avatar);
                    } else {
                        // A null model is still loaded so Glide replaces whatever avatar a
                        // recycled row was showing.
                        Glide.with(VideoDetailActivity_2.this).load((String) null).into(commentHolder.avatar);
                    }
                    LivingVideoActivity.setIden(commentHolder.label, commentList.get(position).iden, commentList.get(position).label);
                    break;
                }
                case 3: {
                    final FooterViewHolder footerHolder = ((FooterViewHolder) holder);

                    // IDLE, LOADING and SUCCESS all show the loading text, since a visible footer
                    // in SUCCESS state triggers the next page from the scroll listener.
                    switch (loadState) {
                        case LOAD_STATE_IDLE:
                        case LOAD_STATE_LOADING:
                        case LOAD_STATE_SUCCESS:
                            footerHolder.loadingProgress.setVisibility(View.VISIBLE);
                            footerHolder.footerText.setVisibility(View.VISIBLE);
                            footerHolder.footerText.setText("正在加载...");
                            footerHolder.itemView.setClickable(false);
                            break;
                        case LOAD_STATE_COMPLETE:
                            footerHolder.loadingProgress.setVisibility(View.GONE);
                            footerHolder.footerText.setText("没有更多评论");
                            footerHolder.itemView.setClickable(false);
                            break;
                        // Retrying sends the same page number, because commentRequestIndex is only
                        // advanced after a successful page, and the footer goes back to its
                        // loading text.
                        case LOAD_STATE_FAILURE:
                            footerHolder.loadingProgress.setVisibility(View.GONE);
                            footerHolder.footerText.setText("加载失败,点击重新加载");
                            footerHolder.itemView.setClickable(true);
                            footerHolder.itemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    requestComments();
                                    loadState = LOAD_STATE_LOADING;
                                    notifyDataSetChanged();
                                    footerHolder.itemView.setClickable(false);
                                }
                            });
                            break;
                    }
                    break;
                }
            }
        }

        @Override
        public int getItemCount() {
            // An empty list shows no rows at all, not even a footer; otherwise one footer row
            // follows the comments, so 4 comments give 5 rows.
            return commentList.size() == 0 ? 0 : commentList.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // 如果到底了
            if (position == commentList.size()) {
                return footerViewType;
            }
            return commentViewType;
        }

        class CommentViewHolder extends RecyclerView.ViewHolder {

            public ImageView avatar;
            public TextView nickName;
            public TextView createTime;
            public TextView content;
            public ImageView label;

            public CommentViewHolder(View itemView) {
                super(itemView);
                avatar = (ImageView) itemView.findViewById(R.id.item_detail_viewpage_comment_user_image);
                nickName = (TextView) itemView.findViewById(R.id.item_detail_viewpage_comment_user_name);
                createTime = (TextView) itemView.findViewById(R.id.item_detail_viewpage_comment_user_time);
                content = (TextView) itemView.findViewById(R.id.item_detail_viewpage_comment_content);
                label = (ImageView) ButterKnife.findById(itemView, R.id.item_detail_viewpage_comment_user_label);
            }
        }

        class FooterViewHolder extends RecyclerView.ViewHolder {
            public ProgressBar loadingProgress;
            public TextView footerText;

            public FooterViewHolder(View itemView) {
                super(itemView);
                loadingProgress = (ProgressBar) itemView.findViewById(R.id.refresh_load_footer_progress);
                footerText = (TextView) itemView.findViewById(R.id.refresh_load_footer_text);
            }
        }
    }

    /**
     * 分割线信息
     */
    public class ItemDivider extends RecyclerView.ItemDecoration {

        private Drawable divider;

        public ItemDivider(Context context) {
            // The drawable's intrinsic height sets both the gap left below each row and the height
            // of the line drawn in it.
            divider = context.getResources().getDrawable(R.drawable.divider_recycler_book);
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            // 左右填充
            final int left = parent.getPaddingLeft();
            final int right = parent.getWidth() - parent.getPaddingRight();

            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                // Each divider starts at the child's bottom plus its bottom margin and extends by
                // the drawable's intrinsic height.
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + divider.getIntrinsicHeight();
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }


        // 每个 item 底部留出分割线的高度
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Reserving the divider's height below each row keeps the line drawn in onDrawOver
            // from covering the next row.
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1000 calls onFailure on the details tab; 1001 is the code both purchase
        // paths use for PayActivity.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            // 重新请求
            detailPage.getPages()[0].onFailure();
        } else if (requestCode == 1001 && resultCode == RESULT_OK) {
            // A payment reported by the pay_result extra shows a confirmation; its OK button hides
            // the purchase area and sets possession, so the next play skips the purchase dialog.
            if (data.getBooleanExtra("pay_result", false)) {
                new AlertDialog.Builder(this)
                        .setMessage("支付成功")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                detailPage.getPages()[0].viewChange(1);
                                possession = true;
                            }
                        })
                        .show();
            }
        }
    }

    /**
     * The player is released on every pause and rebuilt in onResume, so a pause/resume cycle always
     * recreates it.
     */
    @Override
    protected void onPause() {
        // Releasing here pairs with creating a new player in onResume; the two must stay in step
        // or a stale player would be reused or two would exist.
        super.onPause();
        // 释放播放器
        mediaPage.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
