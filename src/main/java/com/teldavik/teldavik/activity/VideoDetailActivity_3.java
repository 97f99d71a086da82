/*
 * Plays one video from a free or paid collection in a MediaPager header and shows three tabbed
 * pages under it: a course list of the collection's videos loaded in blocks of 50, a paged comment
 * list with a box for posting comments, and a short description of the current video. The
 * collection and the current video come from the two-entry array that YApp.getTempIntent returns,
 * and the bundle supplies only the video's collection-wide index. If that array is missing, the
 * activity finishes before any page is built. Playback is gated by priceDone, which becomes true
 * when requestPrice finds the collection free or already bought, or after a confirmed payment
 * result. Until then the pre-play listener offers a purchase instead. Playback progress is posted
 * to the server when the user leaves or switches video. The adapters, pages and HTTP callbacks all
 * share the fields videoIndex, currentGroup, currentPosition, commentList and commentState.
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
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.teldavik.teldavik.R;
import com.teldavik.teldavik.YApp;
import com.teldavik.teldavik.api.ApiConstants;
import com.teldavik.teldavik.db.MediaDbUtil;
import com.teldavik.teldavik.model.pay.Product;
import com.teldavik.teldavik.model.pay.ProductResult;
import com.teldavik.teldavik.model.video.collection.CollectionVideos;
import com.teldavik.teldavik.model.video.collection.VideoCollectionInfo;
import com.teldavik.teldavik.model.video.comment.VideoComment;
import com.teldavik.teldavik.model.video.comment.VideoCommentInfo;
import com.teldavik.teldavik.model.video.list.VideoInfo;
import com.teldavik.teldavik.page.detail.DetailPage;
import com.teldavik.teldavik.page.detail.DetailViewPage;
import com.teldavik.teldavik.page.detail.MediaPager;
import com.teldavik.teldavik.utils.AsyncHttpClientHelper;
import com.teldavik.teldavik.utils.GeneralUtil;
import com.teldavik.teldavik.utils.SpUtil;
import com.teldavik.teldavik.widget.YProgressDialog;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 视频详情页
 */
@Deprecated
public class VideoDetailActivity_3 extends BaseActivity {
    /**
     * Bundle key for the zero-based index of the current video within the whole collection.
     * initRequestParameters reads it, and it becomes videoIndex.
     */
    public static final String INTENT_COLLECTION_VIDEO_POSITION = "VideoDetailActivity_3_collection_video_POSITION";
    /**
     * These states drive commentState, which controls the comment footer and whether scrolling may
     * fetch another page. They are also passed as the first argument to requestVideoFail and
     * requestCommentsFail, where they only choose which message text to set.
     */
    private static final int LOAD_STATE_LOADING = 1;
    private static final int LOAD_STATE_COMPLETE = 2;
    private static final int LOAD_STATE_FAILURE = 3;
    private static final int LOAD_STATE_NORMAL = 4;

    private VideoCollectionInfo collection; // 视频合集
    private VideoInfo currentVideo; // 当前的视频
    /**
     * Playback start position in seconds. onPause fills it from the player's millisecond position
     * divided by 1000, and setMediaPager hands it to the player as the start position.
     */
    private int videoPosition; // 当前的视频播放位置

    /**
     * Set when a course row switches the video. The comment page's onSelected consumes it to
     * reload comments from the first one and then clears it.
     */
    private boolean videoChanged; // 当换了视频后,判断要不要重新刷新评论列表

    private List<VideoInfo> videoList; // 课程表的视频列表
    private List<TextView> textViewList; // 列表的标题列表
    /**
     * Row index within the loaded block of 50. It starts as the playing video's row, so the course
     * list can scroll to it, and later becomes the position of the last clicked row.
     */
    private int currentPosition; // 当前item的位置
    /**
     * Index of the loaded block of 50 videos: block g covers collection indices g*50 through
     * g*50+49. It stays at its default of 0 when the collection fits in one block.
     */
    private int currentGroup; // 当前的分组
    /**
     * Index of the last block, not the number of blocks; the tab loop runs from 0 to this value
     * inclusive.
     */
    private int groupTotal; // 总共的分组
    /**
     * Zero-based index of the playing video in the whole collection. For example, 120 falls in
     * block 2 at row 20, and it is compared with currentGroup*50+row to highlight the playing row.
     */
    private int videoIndex; // 视频的序列值

    /**
     * Largest zero-based video index, seriesCount minus 1. For example, a seriesCount of 50 gives
     * 49, which is below 50, so there is one block. A seriesCount of 51 gives 50, so there are two
     * blocks.
     */
    private int videoTotal; // 视频的总个数

    private List<VideoCommentInfo> commentList; // 评论列表
    /**
     * Number of comments asked for per request. A reply shorter than this marks the comment list
     * as complete.
     */
    private int commentRequestSize; // 要请求的评论的条数
    /**
     * Offset of the next comment to fetch, starting at 1. Each success advances it by the number
     * of comments received, so after a first reply of 5 the next request sends 6.
     */
    private int commentRequestIndex; // 当前要请求的index 用于翻页

    private String commentTip; // 评论的文案
    private String courseTip; // 课程的文案
    /**
     * When true, the next comment request starts again at offset 1 and its result replaces the
     * list. Both the success and the failure handler clear it.
     */
    private boolean commentRefresh; // 刷新标记

    /**
     * Lets only the first successful video-list load scroll the course list to the playing row.
     * Later loads, triggered by block tabs, leave the scroll alone.
     */
    private boolean needScroll;

    /**
     * Footer state for the comment list: one of the LOAD_STATE_ constants.
     */
    private int commentState; // 底部的加载状态

    /**
     * Set when launch data is missing, so that onCreate skips building the pages.
     */
    private boolean needFinish;
    /**
     * First entry of the server's product list, used as the payment intent extra. It stays null
     * until a price request reports that the collection is not yet owned.
     */
    private Product product; // 商品信息

    private DetailPage detailPage;
    private DetailViewPage pageBrief, pageComment, pageCourse;
    private MediaPager mediaPager;

    private CommentAdapter commentAdapter;
    private CourseAdapter courseAdapter;

    /**
     * True once the collection is free, already owned, or paid for and the success dialog
     * confirmed. The pre-play listener checks it before every playback start.
     */
    private boolean priceDone; // 价格信息获取是否完成


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The detail page's root becomes the content view first. It must exist before
        // initRequestParameters, because requestPrice can update the price views on it.
        detailPage = new DetailPage(this);
        setContentView(detailPage.getRootView());
        // 初始化请求参数
        initRequestParameters();
        // Pages are built only when launch data was valid, because initDetailPages reads
        // collection, currentVideo and videoIndex.
        if (!needFinish) {
            // 初始化各详情页
            initDetailPages();
            needFinish = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new player is created on every resume, because onPause destroys the previous one.
        // initTitleLayout then configures it and puts its view into the title area.
        mediaPager = new MediaPager(this);
        // 初始化上面的布局
        initTitleLayout();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves the position in seconds before the player is destroyed, so the next onResume
        // restarts there, unless initTitleLayout replaces it with the server's last position.
        videoPosition = mediaPager.getCurrentPosition() / 1000;
        mediaPager.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // In landscape, back only asks the player to return to portrait. Leaving the screen
        // requires a second press in portrait.
        if (mediaPager.isLandscape()) {
            mediaPager.requestDirection(false);
        } else {
            // Reports the collection id together with the index of the video now playing.
            YApp.getInstance().needRefreshSeq(collection.id, "" + videoIndex);
            // duration is in seconds and the player position is in milliseconds, so a duration of
            // "300" lets any position up to 300000 ms be posted. The check runs on every exit path
            // that posts progress.
            if (mediaPager.getCurrentPosition() <= Integer.parseInt(currentVideo.duration) * 1000) {
                // 记录播放位置
                postVideoProgress(currentVideo.id, mediaPager.getCurrentPosition());
            }
            super.onBackPressed();
        }
    }

    /**
     * 初始化请求参数 视频的id 评论的index size
     */
    private void initRequestParameters() {
        commentState = LOAD_STATE_NORMAL;
        videoList = new ArrayList<>();
        // 默认请求5条评论
        commentRequestSize = 5;
        commentList = new ArrayList<>();
        needScroll = true;

        // The bundle carries only the index. The collection and video objects come from YApp's
        // temporary array, which must hold exactly [collection, video] in that order.
        Bundle intent = getIntent().getBundleExtra("VideoDetailActivity_3_BUNDLE");

        Object[] arr = YApp.getInstance().getTempIntent();

        // With no array or a wrong length, the activity finishes and raises needFinish, so
        // onCreate builds no pages.
        if (arr == null || arr.length != 2) {
            finish();
            needFinish = true;
            return;
        }

        collection = (VideoCollectionInfo) arr[0];
        currentVideo = (VideoInfo) arr[1];
        // Defaults to index 0 when the bundle has no position.
        videoIndex = intent.getInt(INTENT_COLLECTION_VIDEO_POSITION, 0);

        videoTotal = collection.seriesCount - 1;

        // 初始化返回按钮的监听
        setTitle(currentVideo.title);
        // Like onBackPressed, this reads currentVideo and videoIndex at click time, so it reports
        // whichever video is playing when the button is tapped.
        requestBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaPager.getCurrentPosition() <= Integer.parseInt(currentVideo.duration) * 1000) {
                    // 记录播放位置
                    postVideoProgress(currentVideo.id, mediaPager.getCurrentPosition());
                }
                YApp.getInstance().needRefreshSeq(collection.id, "" + videoIndex);
                VideoDetailActivity_3.this.finish();
            }
        });

        // The first comment request must start from offset 1 and replace the empty list.
        commentRefresh = true;

        // Both adapters exist before initDetailPages, which attaches them to the course and
        // comment lists.
        courseAdapter = new CourseAdapter();
        commentAdapter = new CommentAdapter();

        // The price check starts during creation. For a paid collection it shows a progress dialog
        // until the server replies.
        requestPrice();
    }

    private void initTitleLayout() {
        // When the user setting to resume from the last position is on, the server-side
        // userLastDuration, in seconds, replaces the position saved in onPause.
        if (MediaDbUtil.isVideoFromLastPosition(this)) {
            videoPosition = Integer.parseInt(currentVideo.userLastDuration);
        }
        // 初始化视频播放单位
        setMediaPager();
        // The player's own back action finishes the activity directly, without the progress post
        // and needRefreshSeq call that the toolbar back button makes.
        mediaPager.setUiListener(new MediaPager.MediaUiListener() {
            @Override
            public void onBackPressed() {
                VideoDetailActivity_3.this.finish();
            }

        });

        // Returns false once priceDone is set. Otherwise it returns true, after either offering a
        // purchase dialog, when a product is known, or retrying the price request.
        mediaPager.setPreplayListener(new MediaPager.PrePlayListener() {
            @Override
            public boolean onPrePlay() {
                if (priceDone) {
                    return false;
                } else {
                    if (product != null) {
                        new AlertDialog.Builder(VideoDetailActivity_3.this)
                                .setMessage("您还没有购买本套视频")
                                .setPositiveButton("立即购买", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent goPay = new Intent(VideoDetailActivity_3.this, PayActivity.class);
                                        goPay.putExtra("PayActivity_INTENT_PRODUCT_INFO", product);
                                        // Request code 1001 is the one onActivityResult checks for
                                        // a payment outcome.
                                        startActivityForResult(goPay, 1001);
                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                })
                                .show();
                    } else {
                        requestPrice();
                    }
                    return true;
                }
            }
        });
        // The configured player view is placed into the detail page's title area.
        detailPage.setTitleLayout(mediaPager.getRootView());
    }

    /**
     * 初始化视频播放单位
     */
    private void setMediaPager() {
        // The video URL is what the player receives as its video id. A course-row click sets it
        // again when the video changes.
        mediaPager.setVideoId(currentVideo.url);
        mediaPager.setImageUrl(currentVideo.image);
        // Hides the activity toolbar while the player is landscape and shows it again in portrait.
        mediaPager.setOrientationChangeListener(new MediaPager.OrientationChangeListener() {
            @Override
            public void onMediaOrientationChange(boolean landscape) {
                if (landscape) {
                    toolbarLayout.setVisibility(View.GONE);
                } else {
                    toolbarLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        mediaPager.hideTitleLayout();
        // videoPosition is in seconds at this point.
        mediaPager.setStartPosition(videoPosition, false);
        // Passes on the user's preference for warning before playing over mobile data.
        mediaPager.setTipWhenMobileNet(MediaDbUtil.isTipWhenMobileTraffic(this));
    }

    private void requestPrice() {
        // The price string must be numeric, or parseInt throws. "0" means free: no request is
        // made, and playback is allowed at once.
        if (Integer.parseInt(collection.price) == 0) {
            // 免费
            priceDone = true;
        } else {
            // 请求价格
            RequestParams params = GeneralUtil.generateRequestParams(this);
            params.put("entityId", collection.id);
            params.put("type", 8);

            // The dialog is dismissed in both the success and the failure callback.
            final YProgressDialog progressDialog = new YProgressDialog(this);
            progressDialog.setMessage("正在获取价格");
            progressDialog.show();

            AsyncHttpClientHelper.createInstance().post(ApiConstants.PRODUCT_LIST_URL,
                    params, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            Log.i("swifter", "获取视频产品列表： " + new String(responseBody));
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            try {
                                Gson gson = new Gson();
                                ProductResult result = gson.fromJson(new String(responseBody), ProductResult.class);
                                // This response's status is compared as the string "0", while the
                                // video and comment responses compare an integer status with 0.
                                if (result.status.equals("0")) {
                                    Log.i("swifter", "获取视频产品对象： " + result.toString());
                                    // A non-empty list of the user's own products means the
                                    // collection is already bought, so the price bar is hidden and
                                    // playback is allowed.
                                    if (result.data.myProductList != null && result.data.myProductList.length != 0) {
                                        detailPage.priceWrapper.setVisibility(View.GONE);
                                        priceDone = true;
                                    } else {
                                        // Otherwise the first product is offered. Its price is in
                                        // cents and divided by 100.0, so "1990" displays as 19.9
                                        // and "1900" as 19.0. Html.fromHtml renders &yen as the
                                        // yen sign.
                                        product = result.data.productList[0];
                                        String price = (Integer.parseInt(product.price)) / 100.0 + "";
                                        detailPage.price.setText(Html.fromHtml("价格：&yen " + price));
                                        detailPage.priceWrapper.setVisibility(View.VISIBLE);
                                        // The buy button opens the payment screen with the same
                                        // product and request code as the pre-play dialog.
                                        detailPage.buyButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent goPay = new Intent(VideoDetailActivity_3.this, PayActivity.class);
                                                goPay.putExtra("PayActivity_INTENT_PRODUCT_INFO", product);
                                                startActivityForResult(goPay, 1001);
                                            }
                                        });
                                    }
                                } else {
                                    Toast.makeText(VideoDetailActivity_3.this, "获取价格信息失败", Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(VideoDetailActivity_3.this, "获取价格信息失败", Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                            error.printStackTrace();
                            Toast.makeText(VideoDetailActivity_3.this, "获取价格信息失败", Toast.LENGTH_LONG).show();
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1001 with RESULT_OK and a true pay_result counts as a payment. priceDone is
        // set only when the user confirms the success dialog, not when the result arrives.
        if (requestCode == 1001
                && resultCode == RESULT_OK
                && data.getBooleanExtra("pay_result", false)) {
            new AlertDialog.Builder(VideoDetailActivity_3.this)
                    .setMessage("支付成功")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            detailPage.priceWrapper.setVisibility(View.GONE);
                            priceDone = true;
                        }
                    })
                    .show();
        }
    }

    /**
     * 请求视频列表
     *
     * @param group 第几组
     */
    private void requestVideos(int group) {
        // pageIndex here is an offset of group*50 rather than a page number, so block 2 requests
        // offset 100 with a page size of 50.
        RequestParams params = GeneralUtil.generateRequestParams(this);
        params.put("seriesId", collection.id);
        params.put("pageIndex", group * 50);
        params.put("pageSize", 50);
        Log.i("swifter", "collectionId = " + collection.id + "; pageIndex = " + group * 50 + "; pageSize = 50");
        AsyncHttpClientHelper.createInstance().post(ApiConstants.VIDEO_COLLECTION_VIDEOS_URL,
                params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        Log.i("swifter", "---- videos : " + new String(responseBody));
                        Gson gson = new Gson();
                        try {
                            CollectionVideos result = gson.fromJson(new String(responseBody), CollectionVideos.class);
                            if (result.status == 0) { // 请求成功
                                requestVideoSuccess(result);
                            } else {
                                // Keeps the server's message. Passing LOAD_STATE_LOADING makes
                                // requestVideoFail leave courseTip unchanged, so this message is
                                // the one shown.
                                courseTip = result.message;
                                requestVideoFail(LOAD_STATE_LOADING, result.status);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A parse exception maps to LOAD_STATE_COMPLETE, which sets the
                            // parse-error text. A network failure maps to LOAD_STATE_FAILURE,
                            // which sets the connection-failure text.
                            requestVideoFail(LOAD_STATE_COMPLETE, -1);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        error.printStackTrace();
                        requestVideoFail(LOAD_STATE_FAILURE, -1);
                    }
                });
    }

    /**
     * 请求视频列表成功 添加到列表上
     */
    private void requestVideoSuccess(CollectionVideos collection) {
        // The whole list is replaced with the returned block. The course adapter indexes videoList
        // by row within the block and adds currentGroup*50 itself.
        videoList.clear();
        videoList.addAll(Arrays.asList(collection.data));
        courseAdapter.notifyDataSetChanged();
        // Scrolls to the playing row only on the first load; after that needScroll stays false.
        if (needScroll) {
            pageCourse.scrollTo(currentPosition);
            needScroll = false;
        }
    }

    private void requestVideoFail(int state, int status) {
        // The state only chooses the text stored in courseTip. Any other value, including LOADING
        // and NORMAL, keeps the current text, which is then shown as a toast.
        switch (state) {
            case LOAD_STATE_COMPLETE:
                courseTip = "数据解析异常";
                break;
            case LOAD_STATE_LOADING:
                break;
            case LOAD_STATE_NORMAL:
                break;
            case LOAD_STATE_FAILURE:
                courseTip = "连接失败";
                break;
        }
        Toast.makeText(this, courseTip, Toast.LENGTH_LONG).show();
    }

    /**
     * 请求评论内容
     */
    private void requestComments() {
        // A refresh restarts paging from offset 1; otherwise the offset left by the previous
        // success is used.
        if (commentRefresh) {
            commentRequestIndex = 1;
        }

        RequestParams params = GeneralUtil.generateRequestParams(this);
        params.put("videoId", currentVideo.id);
        // Offset and size are sent as strings here, unlike the integer parameters of the
        // video-list request.
        params.put("pageIndex", "" + commentRequestIndex);
        params.put("pageSize", "" + commentRequestSize);
        Log.i("swifter", "videoId = " + currentVideo.id + "; pageIndex = " + commentRequestIndex + "; pageSize = " + commentRequestSize);

        AsyncHttpClientHelper.createInstance().post(ApiConstants.VIDEO_COMMENT_GET_URL,
                params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        Log.i("swifter", "---- comments : " + new String(responseBody));
                        Gson gson = new Gson();
                        try {
                            VideoComment comment = gson.fromJson(new String(responseBody), VideoComment.class);
                            if (comment.status == 0) { // 请求成功
                                requestCommentsSuccess(comment);
                            } else {
                                // Keeps the server message for the failure view.
                                // LOAD_STATE_LOADING makes requestCommentsFail leave it unchanged.
                                commentTip = comment.message;
                                requestCommentsFail(LOAD_STATE_LOADING, comment.status);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            requestCommentsFail(LOAD_STATE_COMPLETE, -1);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        error.printStackTrace();
                        requestCommentsFail(LOAD_STATE_FAILURE, -1);
                    }
                });
    }

    /**
     * 请求评论成功
     */
    private void requestCommentsSuccess(VideoComment comment) {
        // On a refresh, old comments are dropped before the new page is appended. The flag is
        // cleared so later pages append.
        if (commentRefresh) {
            commentList.clear();
            commentRefresh = false;
        }

        // Advances the offset by the number actually received: starting at 1 and receiving 5 gives
        // 6 for the next request.
        int length = comment.data.length;
        commentRequestIndex += length;

        // A short page marks the end. For example, 3 comments against a size of 5 give COMPLETE,
        // and the footer says there are no more. A full page of 5 gives NORMAL, so scrolling to
        // the footer fetches again.
        commentState = length < commentRequestSize ? LOAD_STATE_COMPLETE : LOAD_STATE_NORMAL;
        commentList.addAll(Arrays.asList(comment.data));
        // Switches the comment page from its spinner or error text to the list before the adapter
        // rebinds.
        pageComment.onSuccess();
        commentAdapter.notifyDataSetChanged();
    }

    private void requestCommentsFail(int commentState, int status) {
        // A failed refresh also empties the list, so the page falls back to its full-page failure
        // view instead of showing stale comments.
        if (commentRefresh) {
            commentList.clear();
            commentRefresh = false;
        }
        Log.i("swifter", "requestCommentsFail type = " + commentState);
        // The parameter shadows the commentState field; it only picks the message text, and the
        // field is set separately below.
        switch (commentState) {
            case LOAD_STATE_COMPLETE:
                commentTip = "数据解析异常";
                break;
            case LOAD_STATE_LOADING:
                break;
            case LOAD_STATE_NORMAL:
                break;
            case LOAD_STATE_FAILURE:
                commentTip = "连接失败";
                break;
        }
        // By default a failure makes the footer offer a tap to retry.
        this.commentState = LOAD_STATE_FAILURE;
        // 这些服务端状态码表示没有更多评论
        if (status == 49 || status == 41
                || status == 21 || status == 72
                || status == 19) {
            // COMPLETE stops the scroll listener and the footer from asking again.
            this.commentState = LOAD_STATE_COMPLETE;
        }
        // With no comments there is no footer row, since the adapter's item count is 0, so the
        // page-level failure view shows commentTip. Otherwise the footer rebinds with the new
        // state.
        if (commentList.size() == 0) {
            pageComment.onFailure();
        } else {
            commentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 提交评论内容
     *
     * @param message 评论内容
     */
    private void addComment(final String message) {
        RequestParams params = GeneralUtil.generateRequestParams(this);
        params.put("videoId", currentVideo.id);
        params.put("message", message);

        AsyncHttpClientHelper.createInstance().post(ApiConstants.VIDEO_COMMENT_ADD_URL,
                params, new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        Log.i("swifter", "----- addComments = " + new String(responseBody));
                        Gson gson = new Gson();
                        VideoComment comment;
                        try {
                            // If the reply cannot be parsed, the list is still refreshed from
                            // offset 1 and a failure toast is shown.
                            comment = gson.fromJson(new String(responseBody), VideoComment.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                            commentRefresh = true;
                            requestComments();
                            Toast.makeText(VideoDetailActivity_3.this, "评论失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // A status of 0 reloads the list from the start, so the new comment
                        // appears once the refresh returns. A non-zero status only shows the
                        // failure toast.
                        if (comment.status == 0) {
                            //评论成功 刷新评论列表
                            commentRefresh = true;
                            requestComments();
                            Toast.makeText(VideoDetailActivity_3.this, "评论成功", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(VideoDetailActivity_3.this, "评论失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        // A network failure shows the failure toast and leaves the list untouched.
                        Toast.makeText(VideoDetailActivity_3.this, "评论失败", Toast.LENGTH_SHORT).show();
                    }
                });

    }

    /**
     * Posts the position for the given video without waiting; both callbacks only log.
     */
    private void postVideoProgress(final String videoId, final int position) {
        RequestParams params = GeneralUtil.generateRequestParams(this);
        params.put("videoId", videoId);
        // Converts milliseconds to whole seconds, so 125400 becomes 125.
        params.put("duration", position / 1000);

        AsyncHttpClientHelper.createInstance().post(ApiConstants.VIDEO_PLAY_PROGRESS_URL,
                params, new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        Log.i("swifter", "postVideoProgress success.  videoId = " + videoId + ";  duration = " + position);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        Log.i("swifter", "postVideProgress fail...");
                    }
                });
    }

    private void initDetailPages() {
        // The course page lists the loaded block of videos. When the collection has more than one
        // block, a horizontal tab strip with one tab per block is added.
        pageCourse = new DetailViewPage() {

            private RecyclerView recyclerView;
            private LinearLayoutManager layoutManager;
            private HorizontalScrollView scrollView;
            private LinearLayout listLayout;

            @Override
            public void onCreate() {
                rootView = LayoutInflater.from(VideoDetailActivity_3.this)
                        .inflate(R.layout.page_course, null);
                layoutManager = new LinearLayoutManager(VideoDetailActivity_3.this);
                scrollView = (HorizontalScrollView) rootView.findViewById(R.id.page_course_horizontal_scrollview);
                listLayout = (LinearLayout) rootView.findViewById(R.id.page_course_horizontal_layout);
                recyclerView = (RecyclerView) rootView.findViewById(R.id.page_course_recyclerview);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.addItemDecoration(new DividerItemDecoration(VideoDetailActivity_3.this));
                recyclerView.setAdapter(courseAdapter);
                // videoTotal below 50 means a seriesCount of 50 or fewer, a single block.
                // currentGroup keeps its default of 0, so the playing row is simply videoIndex.
                if (videoTotal < 50) { //只有一组 隐藏水平滚动栏
                    scrollView.setVisibility(View.GONE);
                    currentPosition = videoIndex;
                    requestVideos(currentGroup);
                } else { // 有多组 进行水平滚动栏设置

                    // For example, a seriesCount of 120 gives a videoTotal of 119 and a groupTotal
                    // of 2, so three tabs labelled 1-50, 51-100 and 101-120.
                    groupTotal = videoTotal / 50;

                    // Splits the collection index into a block and a row: index 73 gives block 1,
                    // row 23.
                    currentGroup = videoIndex / 50;
                    currentPosition = videoIndex % 50;

                    requestVideos(currentGroup);

                    scrollView.setVisibility(View.VISIBLE);

                    // The loop is inclusive, so it creates one tab per block, 0 through
                    // groupTotal. Tabs are added to textViewList in block order, so list index
                    // equals block index.
                    for (int i = 0; i <= groupTotal; i++) {
                        final TextView textView = new TextView(VideoDetailActivity_3.this);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        textView.setLayoutParams(params);
                        textView.setTextColor(getResources().getColor(R.color.page_course_color));
                        textView.setPadding(GeneralUtil.dip2px(VideoDetailActivity_3.this, 15),
                                GeneralUtil.dip2px(VideoDetailActivity_3.this, 10),
                                GeneralUtil.dip2px(VideoDetailActivity_3.this, 10),
                                GeneralUtil.dip2px(VideoDetailActivity_3.this, 15));
                        textView.setTextSize(18);
                        // The last tab ends at seriesCount instead of a full multiple of 50.
                        if (i == groupTotal) {
                            textView.setText((i * 50 + 1) + "-" + collection.seriesCount);
                        } else {
                            textView.setText((i * 50 + 1) + "-" + ((i + 1) * 50));
                        }

                        // The tab of the playing video's block starts highlighted.
                        if (i == currentGroup) {
                            textView.setTextColor(getResources().getColor(R.color.status_color));
                        }
                        final int j = i;
                        // Highlights the tapped tab, restores the colour of the tab at the old
                        // currentGroup, then loads the tapped block. needScroll is already false
                        // by then, so the list is not scrolled.
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                textView.setTextColor(getResources().getColor(R.color.status_color));
                                textViewList.get(currentGroup).setTextColor(getResources().getColor(R.color.page_course_color));
                                currentGroup = j;
                                requestVideos(currentGroup);
                            }
                        });
                        // Created lazily on the first tab and read by index in the tab listener
                        // and both scroll runnables.
                        if (textViewList == null) {
                            textViewList = new ArrayList<>();

                        }
                        textViewList.add(textView);
                        listLayout.addView(textView);

                    }
                }
            }

            @Override
            public View onPreLoad() {
                return rootView;
            }

            @Override
            public void onSelected() {
                // The scroll is delayed by 500 ms so that tab widths are measured. The offset is
                // the first tab's width times currentGroup.
                if (scrollView.isShown()) {
                    scrollView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.smoothScrollTo(textViewList.get(0).getWidth() * currentGroup, 0);
                        }
                    }, 500);
                }
            }

            @Override
            public String getTitle() {
                return "课程表";
            }

            @Override
            public void scrollTo(final int position) {
                // The 500 ms delay gives the adapter time to lay out the freshly loaded rows
                // before scrolling to the target row.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        layoutManager.smoothScrollToPosition(recyclerView, null, position);
                    }
                }, 500);
                // The tab strip is scrolled only when it is visible, which happens only for
                // collections with more than one block.
                if (scrollView.getVisibility() == View.VISIBLE) {
                    scrollView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.smoothScrollTo(textViewList.get(0).getWidth() * currentGroup, 0);
                        }
                    }, 500);
                }
            }
        };

        // The comment page shows a spinner, a status text or the comment list, plus an input row
        // for new comments. Paging is driven by the footer row that CommentAdapter appends.
        pageComment = new DetailViewPage() {

            private RecyclerView recyclerView;
            private ProgressBar progressBar;
            private TextView statusText;
            // True between showLoading and onSuccess or onFailure. It keeps onSelected from
            // starting a second first-page request.
            private boolean loading;

            private LinearLayout addCommentLayout;
            private EditText commentInput;
            private TextView commentButton;

            @Override
            public void onCreate() {
                rootView = LayoutInflater.from(VideoDetailActivity_3.this).inflate(R.layout.page_detail_viewpager_2, null);
                recyclerView = (RecyclerView) rootView.findViewById(R.id.page_detail_viewpage_2_recyclerview);
                progressBar = (ProgressBar) rootView.findViewById(R.id.page_detail_viewpage_2_progress);
                statusText = (TextView) rootView.findViewById(R.id.page_detail_viewpage_2_status);
                addCommentLayout = (LinearLayout) rootView.findViewById(R.id.add_comment_layout);
                commentInput = (EditText) addCommentLayout.findViewById(R.id.add_comment_edittext);
                commentButton = (TextView) addCommentLayout.findViewById(R.id.add_comment_button);

                addCommentLayout.setVisibility(View.VISIBLE);

                final LinearLayoutManager layoutManager = new LinearLayoutManager(VideoDetailActivity_3.this);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.addItemDecoration(new DividerItemDecoration(VideoDetailActivity_3.this));
                recyclerView.setAdapter(commentAdapter);

                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        // The next page loads only when the state is NORMAL or FAILURE, and the
                        // footer row, whose position equals commentList.size(), is the last
                        // visible item. With 5 comments, the footer is row 5.
                        if (commentState != LOAD_STATE_LOADING && commentState != LOAD_STATE_COMPLETE) {
                            if (layoutManager.findLastVisibleItemPosition() == commentList.size()) {
                                requestComments();
                                // Set right after the request starts. The request is asynchronous,
                                // so its callback later replaces this state with the real outcome.
                                commentState = LOAD_STATE_LOADING;
                            }
                        }
                    }
                });

                // Tapping the full-page status text retries from the first comment.
                statusText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        commentRefresh = true;
                        requestComments();
                    }
                });

                commentButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 登录状态判断
                        if (SpUtil.getBoolean(ApiConstants.IS_LOGIN)) {
                            String comment = commentInput.getText().toString();
                            if (TextUtils.isEmpty(comment)) {
                                Toast.makeText(VideoDetailActivity_3.this, "评论不能为空", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            commentInput.setText("");
                            commentInput.clearFocus();
                            addComment(comment);
                        } else {
                            // Saves the playback position in seconds before opening the login
                            // screen.
                            videoPosition = mediaPager.getCurrentPosition() / 1000;
                            Intent intent = new Intent(VideoDetailActivity_3.this, LoginActivity.class);
                            startActivity(intent);
                        }

                        // 点击之后隐藏键盘
                        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        // getCurrentFocus can be null after clearFocus, and the resulting
                        // NullPointerException is caught so the tap does nothing more.
                        try {
                            inputMethodManager.hideSoftInputFromWindow(
                                    VideoDetailActivity_3.this.getCurrentFocus().getWindowToken(), 0);
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public View onPreLoad() {
                return rootView;
            }

            @Override
            public String getTitle() {
                return "评论";
            }

            @Override
            public void onSelected() {
                // After a video switch, the list is reloaded from offset 1 for the new video.
                if (videoChanged) {
                    commentRefresh = true;
                    showLoading();
                    requestComments();
                    videoChanged = false;
                } else {
                    // Without a switch, the first page is requested only when nothing is shown and
                    // no load is already running.
                    if (commentList.size() == 0 && !loading) {
                        showLoading();
                        requestComments();
                    }
                }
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
                progressBar.setVisibility(View.GONE);
                statusText.setVisibility(View.VISIBLE);
                // Shows the last failure message with a prompt to tap for a refresh.
                statusText.setText(commentTip + "\n点击重新刷新");
                recyclerView.setVisibility(View.GONE);
                loading = false;
            }
        };

        pageBrief = new DetailViewPage() {

            private TextView titleView;
            private TextView ownerView;
            private TextView descView;
            private RatingBar ratingBar;

            @Override
            public void onCreate() {
                rootView = LayoutInflater.from(VideoDetailActivity_3.this).inflate(R.layout.page_detail_viewpager_1, null);
                titleView = (TextView) rootView.findViewById(R.id.page_detail_viewpager_1_title);
                ownerView = (TextView) rootView.findViewById(R.id.page_detail_viewpager_1_owner);
                descView = (TextView) rootView.findViewById(R.id.page_detail_viewpager_1_desc);
                ratingBar = (RatingBar) rootView.findViewById(R.id.page_detail_viewpager_1_rating);
            }

            // Fills the fields from currentVideo each time the page is preloaded, so it reflects
            // the video in effect at that moment. The score must parse as a float, although the
            // rating bar is then hidden.
            @Override
            public View onPreLoad() {
                titleView.setText(currentVideo.title);
                ownerView.setText(currentVideo.keyword);
                descView.setText(currentVideo.introduction);
                ratingBar.setMax(5);
                ratingBar.setRating(Float.parseFloat(currentVideo.score));
                ratingBar.setClickable(false);
                ratingBar.setVisibility(View.GONE);

                return rootView;
            }

            @Override
            public void onSelected() {
            }

            @Override
            public String getTitle() {
                return "详情";
            }
        };

        // The order given here is the tab order: course list, comments, then description.
        detailPage.setPages(pageCourse, pageComment, pageBrief);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // In landscape the window goes fullscreen and may draw outside its limits, and both the
        // title area and the player view fill the screen.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            detailPage.titleLayout.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            mediaPager.getRootView().setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            // 切换到横屏
        } else {
            // In portrait both window flags are cleared, and the title area's height returns to
            // the player's surface height.
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            detailPage.titleLayout.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, mediaPager.getSurfaceHeight()));
        }
    }

    /**
     * Binds the loaded block of videos. Each row shows study progress and switches playback to
     * that video when tapped.
     */
    private class CourseAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createCourseViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindViewHolder((CourseViewHolder) holder, position);
        }

        public CourseViewHolder createCourseViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_course_video, parent, false);
            TypedValue typedValue = new TypedValue();
            // Uses the theme's selectableItemBackground as touch feedback on each row.
            VideoDetailActivity_3.this.getTheme().resolveAttribute(R.attr.selectableItemBackground, typedValue, true);
            view.setBackgroundResource(typedValue.resourceId);
            return new CourseViewHolder(view);
        }

        public void bindViewHolder(CourseViewHolder holder, final int position) {
            // Converts the row to its collection-wide index, so row 3 in block 1 is video 53.
            final int currentIndex = currentGroup * 50 + position;

            holder.titleView.setText((videoList.get(position).title));
            holder.lectureView.setText("主讲老师：" + videoList.get(position).lecturer);

            try {
                Log.i("swifter", "userMax = " + videoList.get(position).userMaxDuration + ";  duration = " + videoList.get(position).duration);
                // Percent is 100 times the furthest watched seconds divided by the duration, using
                // integer division: 90 of 300 gives 30. A zero or non-numeric duration throws, and
                // the label is then shown without a number.
                int p = 100 * Integer.parseInt(videoList.get(position).userMaxDuration) / Integer.parseInt(videoList.get(position).duration);
                Log.i("swifter", "float p = " + p);
                holder.progressView.setText("学习进度：" + p + "%");
            } catch (Exception e) {
                e.printStackTrace();
                holder.progressView.setText("学习进度：");
            }

            // These two parses sit outside the try block, so non-numeric duration fields throw
            // NumberFormatException during binding.
            holder.progressBar.setMax(Integer.parseInt(videoList.get(position).duration));
            holder.progressBar.setProgress(Integer.parseInt(videoList.get(position).userMaxDuration));
            holder.progressBar.invalidate();
            // Only the row whose collection index equals videoIndex gets the playing-row
            // background. Every other row is reset, because views are recycled.
            if (videoIndex == currentIndex) { // 当前播放的视频
                holder.itemView.setBackgroundColor(getResources().getColor(R.color.bg_progress_default));
            } else {
                holder.itemView.setBackgroundColor(getResources().getColor(R.color.transparent));
            }
            holder.itemView.setClickable(true);
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Before switching, the old video's progress is posted when within its
                    // duration.
                    if (mediaPager.getCurrentPosition() <= Integer.parseInt(currentVideo.duration) * 1000) {
                        // 记录播放位置
                        postVideoProgress(currentVideo.id, mediaPager.getCurrentPosition());

                        // If the old video is in the loaded block, its cached last position, and
                        // its furthest position when exceeded, are updated in seconds, so its row
                        // shows fresh progress after rebinding.
                        if (videoIndex == currentGroup * 50 + currentPosition) {
                            videoList.get(currentPosition).userLastDuration = String.valueOf(mediaPager.getCurrentPosition() / 1000);

                            if (Integer.parseInt(videoList.get(currentPosition).userMaxDuration) < mediaPager.getCurrentPosition() / 1000) {
                                videoList.get(currentPosition).userMaxDuration = String.valueOf(mediaPager.getCurrentPosition() / 1000);
                            }
                        }
                    }
                    // The old video is stopped before the new URL and cover image are set.
                    mediaPager.onStop();
                    currentVideo = videoList.get(position);
                    videoIndex = currentIndex;
                    // Tells the comment page to reload for the new video the next time it is
                    // selected.
                    videoChanged = true;
                    mediaPager.setVideoId(currentVideo.url); // 设置新的播放视频的地址
                    mediaPager.setImageUrl(currentVideo.image);
                    // The new video resumes from its server-side last position only when the user
                    // setting is on; otherwise the player's start position is not set here.
                    if (MediaDbUtil.isVideoFromLastPosition(VideoDetailActivity_3.this)) {
                        mediaPager.setStartPosition(Integer.parseInt(currentVideo.userLastDuration), false);
                    }
                    setTitle(currentVideo.title);
                    // The toolbar back button is registered again with the same logic as in
                    // initRequestParameters.
                    requestBackButton(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mediaPager.getCurrentPosition() <= Integer.parseInt(currentVideo.duration) * 1000) {
                                // 记录播放位置
                                postVideoProgress(currentVideo.id, mediaPager.getCurrentPosition());
                            }
                            YApp.getInstance().needRefreshSeq(collection.id, "" + videoIndex);
                            VideoDetailActivity_3.this.finish();
                        }
                    });

                    // Records the new row and rebinds every row, so the highlight moves to the new
                    // video.
                    currentPosition = position;
                    courseAdapter.notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return videoList.size();
        }

        class CourseViewHolder extends RecyclerView.ViewHolder {
            public TextView titleView;
            public TextView lectureView;
            public TextView progressView;
            public ProgressBar progressBar;

            public CourseViewHolder(View itemView) {
                super(itemView);
                titleView = (TextView) itemView.findViewById(R.id.course_video_name);
                lectureView = (TextView) itemView.findViewById(R.id.course_video_lecture);
                progressView = (TextView) itemView.findViewById(R.id.course_video_progress);
                progressBar = (ProgressBar) itemView.findViewById(R.id.course_video_progressbar);
            }
        }
    }

    /**
     * Shows the loaded comments followed by one footer row, whose look depends on commentState.
     * The footer also serves as the trigger for loading the next page.
     */
    private class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * The two view types distinguish comment rows from the single footer row.
         */
        private final int commentViewType = 1001;
        private final int footerViewType = 1002;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            switch (viewType) {
                case commentViewType:
                    View commentView = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.page_detail_viewpage_comment, parent, false);
                    TypedValue typedValue = new TypedValue();
                    VideoDetailActivity_3.this.getTheme()
                            .resolveAttribute(R.attr.selectableItemBackground, typedValue, true);
                    commentView.setBackgroundResource(typedValue.resourceId);
                    holder = new CommentViewHolder(commentView);
                    break;
                case footerViewType:
                    // The footer is inflated without a parent, so it does not receive layout
                    // params from the RecyclerView at inflation time.
                    View footerView = View.inflate(parent.getContext(), R.layout.item_recycler_footer, null);
                    holder = new FooterViewHolder(footerView);
                    break;

            }

            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            switch (getItemViewType(position)) {
                case commentViewType:
                    final CommentViewHolder commentViewHolder = (CommentViewHolder) holder;
                    commentViewHolder.itemView.setClickable(true);
                    commentViewHolder.nameView.setText(commentList.get(position).nick_name);
                    commentViewHolder.timeView.setText(commentList.get(position).create_time);
                    commentViewHolder.contentView.setText(commentList.get(position).message);
                    // A null avatar still goes through Glide, so a recycled row's previous image
                    // request is replaced.
                    if (commentList.get(position).avatar != null) {
                        Glide.with(VideoDetailActivity_3.this).load(commentList.get(position).avatar).into(commentViewHolder.avatarView);
                    } else {
                        Glide.with(VideoDetailActivity_3.this).load((String) null).into(commentViewHolder.avatarView);
                    }
                    // The label image is filled by LivingVideoActivity.setIden from the comment's
                    // iden and label values.
                    LivingVideoActivity.setIden(commentViewHolder.labelView, commentList.get(position).iden, commentList.get(position).label);

                    break;
                case footerViewType:
                    final FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
                    // Both LOADING and NORMAL show the loading text. NORMAL means more comments
                    // may exist and scrolling to the footer will fetch them.
                    switch (commentState) {
                        case LOAD_STATE_LOADING:
                        case LOAD_STATE_NORMAL:
                            footerViewHolder.progressBar.setVisibility(View.VISIBLE);
                            footerViewHolder.statusText.setVisibility(View.VISIBLE);
                            footerViewHolder.statusText.setText("正在加载...");
                            footerViewHolder.itemView.setClickable(false);
                            break;
                        case LOAD_STATE_COMPLETE:
                            footerViewHolder.progressBar.setVisibility(View.GONE);
                            footerViewHolder.statusText.setText("没有更多评论");
                            footerViewHolder.itemView.setClickable(false);
                            break;
                        case LOAD_STATE_FAILURE:
                            footerViewHolder.progressBar.setVisibility(View.GONE);
                            footerViewHolder.statusText.setText("加载失败,点击重新加载");
                            footerViewHolder.itemView.setClickable(true);
                            // Retrying from the footer continues from the current offset, since
                            // commentRefresh is not set. The state is set to LOADING so the footer
                            // rebinds as loading.
                            footerViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    requestComments();
                                    commentState = LOAD_STATE_LOADING;
                                    notifyDataSetChanged();
                                    footerViewHolder.itemView.setClickable(false);
                                }
                            });
                            break;
                    }
                    break;
            }
        }

        @Override
        public int getItemCount() {
            // The footer is added only when there is at least one comment: 5 comments give 6 items
            // and 0 give none, so the page's own status view handles the empty case.
            return commentList.size() == 0 ? 0 : commentList.size() + 1;
        }


        @Override
        public int getItemViewType(int position) {
            // The position just past the last comment is the footer.
            if (position == commentList.size()) {
                return footerViewType;
            }
            return commentViewType;
        }

        private class CommentViewHolder extends RecyclerView.ViewHolder {
            public ImageView avatarView;
            public TextView nameView;
            public TextView timeView;
            public TextView contentView;
            public ImageView labelView;

            public CommentViewHolder(View itemView) {
                super(itemView);
                avatarView = (ImageView) itemView.findViewById(R.id.item_detail_viewpage_comment_user_image);
                nameView = (TextView) itemView.findViewById(R.id.item_detail_viewpage_comment_user_name);
                timeView = (TextView) itemView.findViewById(R.id.item_detail_viewpage_comment_user_time);
                contentView = (TextView) itemView.findViewById(R.id.item_detail_viewpage_comment_content);
                labelView = ButterKnife.findById(itemView, R.id.item_detail_viewpage_comment_user_label);
            }
        }

        private class FooterViewHolder extends RecyclerView.ViewHolder {

            public ProgressBar progressBar;
            public TextView statusText;

            public FooterViewHolder(View itemView) {
                super(itemView);
                progressBar = (ProgressBar) itemView.findViewById(R.id.refresh_load_footer_progress);
                statusText = (TextView) itemView.findViewById(R.id.refresh_load_footer_text);
            }
        }
    }

    /**
     * Draws a drawable divider under every visible child, across the RecyclerView's width minus
     * its horizontal padding.
     */
    private class DividerItemDecoration extends RecyclerView.ItemDecoration {

        private Drawable divider;

        public DividerItemDecoration(Context context) {
            // The divider's intrinsic height is used both when drawing and when reserving space.
            divider = context.getResources().getDrawable(R.drawable.divider_recycler_book);
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();

            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);

                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                // Each divider starts at the child's bottom plus its bottom margin and is as tall
                // as the drawable.
                int top = child.getBottom() + params.bottomMargin;
                int bottom = top + divider.getIntrinsicHeight();

                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Reserves the divider's height below every item, so the divider drawn in onDrawOver
            // does not cover the next row.
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        }

    }

}
