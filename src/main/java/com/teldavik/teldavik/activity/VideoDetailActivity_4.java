/*
 * Shows one scheduled live or recorded video, with a player on top and three tabs below for
 * details, comments and recommendations. onCreate builds the DetailPage and its tabs. Each
 * onResume moves the server time on, classifies the video as not started, live or over, and builds
 * a new MediaPager with a status overlay. Before the start, a one-second Timer posts ticks to the
 * handler, which updates the countdown and at zero calls requestForLiving; that request fetches
 * fresh data and switches the player through changeVideoState and resetPagerByState. Comments load
 * page by page, or, once the video has been live, through a handler-driven polling loop. liveData,
 * videoState, commentList, commentState and possession are shared by all of these callbacks.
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
import android.os.Handler;
import android.os.Message;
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
import com.teldavik.teldavik.model.barcode.BarcodeResult;
import com.teldavik.teldavik.model.barcode.BarcodeResult_7;
import com.teldavik.teldavik.model.pay.GenericResult;
import com.teldavik.teldavik.model.pay.ProductResult;
import com.teldavik.teldavik.model.pay.ReservelResult;
import com.teldavik.teldavik.model.video.comment.VideoComment;
import com.teldavik.teldavik.model.video.comment.VideoCommentInfo;
import com.teldavik.teldavik.model.video.list.VideoSingle;
import com.teldavik.teldavik.page.detail.DetailPage;
import com.teldavik.teldavik.page.detail.DetailViewPage;
import com.teldavik.teldavik.page.detail.MediaPager;
import com.teldavik.teldavik.utils.AsyncHttpClientHelper;
import com.teldavik.teldavik.utils.GeneralUtil;
import com.teldavik.teldavik.utils.SpUtil;
import com.teldavik.teldavik.widget.YProgressDialog;

import cz.msebera.android.httpclient.Header;

import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Needs a BarcodeResult_7 parcelable under INTENT_DATA; initIntentData reads liveData.video.title
 * right away, so the activity cannot start without it.
 */
@Deprecated
public class VideoDetailActivity_4 extends BaseActivity {
    /**
     * Extra key read only in initIntentData; later refreshes replace liveData from the network
     * instead of reading the intent again.
     */
    public static final String INTENT_DATA = "VideoDetailActivity_4_INTENT_DATA";

    /**
     * Playback states chosen from server time against startTime and duration. NOTSTART shows the
     * countdown overlay, LIVING plays in live mode, OVER_LIVE shows the ended overlay, and
     * OVER_VOD removes the overlay so the player behaves as for a normal recording.
     */
    private static final int VIDEO_NOTSTART = 101;
    private static final int VIDEO_LIVING = 102;
    private static final int VIDEO_OVER_LIVE = 103;
    private static final int VIDEO_OVER_VOD = 104;

    /**
     * Footer states for the comment list. LOADING and COMPLETE block the scroll-triggered load,
     * FAILURE makes the footer clickable to retry, and NORMAL and LOADING both show the spinner.
     */
    private static final int LOAD_STATE_LOADING = 1;
    private static final int LOAD_STATE_COMPLETE = 2;
    private static final int LOAD_STATE_FAILURE = 3;

    /**
     * State after initRequestParameters and after any response that returns a full batch, which
     * lets the next scroll to the footer request more.
     */
    private static final int LOAD_STATE_NORMAL = 4;


    /**
     * Timer threads and delayed messages reach the activity only through this handler, so
     * countdown ticks and comment polls always run on the main thread.
     */
    private final Handler handler = new ActivityHandler(this);
    /**
     * Replaced as a whole in requestForLiving, and only its video field in requestVideoSuccess, so
     * readers must fetch it again rather than keep old references to it.
     */
    private BarcodeResult_7 liveData;
    // Uptime at which liveData.serverTime was read; each resume moves serverTime on from it.
    private long serverTimeAt;
    /**
     * Set to true whenever the state is classified as LIVING, and nothing in this class sets it
     * back to false. It makes the comment tab use live polling and the before-direction paging
     * instead of page-indexed loading.
     */
    private boolean autoRefresh;
    /**
     * Playback position saved just before the comment button sends a logged-out user to login;
     * initTitleLayout hands it to the new MediaPager on the next resume.
     */
    private int videoPosition;

    private MediaPager mediaPager;
    private DetailPage detailPage;
    private DetailViewPage pageBrief;
    private CommentPage pageComment;
    private DetailViewPage pageRecommend;
    /**
     * One of the four VIDEO_ constants, or 0 after changeVideoState finds no case that matches.
     */
    private int videoState;
    /**
     * Milliseconds left until startTime. The timer thread subtracts 1000 on each tick, and
     * handleCountdownTick reads it on the main thread.
     */
    private long diffTime;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Overlay with the status, start-time and countdown texts, inflated again on each onResume and
     * attached to the player's floating layer.
     */
    private RelativeLayout floatingLayout;
    private TextView statusText;
    private TextView startTimeText;
    private TextView countdownText;

    private CommentAdapter commentAdapter;
    private RecommendAdapter recommendAdapter;
    /**
     * Comments newest first: live polling inserts at index 0, and paging appends older comments at
     * the end.
     */
    private List<VideoCommentInfo> commentList;
    /**
     * When true, the next paged load restarts at index 1, and its response clears the list before
     * adding the new items.
     */
    private boolean commentRefresh;
    private int commentState;
    /**
     * Sent as pageIndex and advanced by the number of comments received, not by one per page.
     */
    private int commentRequestIndex;
    private int commentRequestSize;
    /**
     * Text the recommend tab shows when it fails to load.
     */
    private String recommendTip;
    /**
     * Seconds between live comment polls, kept between 1 and 30 by autoComment.
     */
    private int comment_interval_time = 1;
    /**
     * Number of comments asked for in each poll; autoComment adjusts it and never lets it go below
     * 10.
     */
    private int comment_request_count = 10;
    /**
     * True once the video is free, already owned or just paid for; live playback starts
     * automatically only when it is set.
     */
    private boolean possession;
    /**
     * Lets the comment tab start loading only on its first selection.
     */
    private boolean started_refresh;

    /**
     * Created on the first refresh and reused after that; changeToLivingFail dismisses it, so
     * requestForLiving must have run first.
     */
    private YProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The adapters must exist before initDetailPage, because the tab pages attach
        // commentAdapter and recommendAdapter in their onCreate.
        super.onCreate(savedInstanceState);
        detailPage = new DetailPage(this);
        setContentView(detailPage.getRootView());
        initRequestParameters();
        initIntentData();
        initDetailPage();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Moves serverTime on by the uptime that passed since it was last read. For example,
        // serverTime 5,000,000 and 60,000 ms away from the screen gives 5,060,000, so the state
        // check below uses the current server time.
        long now = SystemClock.elapsedRealtime();
        liveData.serverTime += now - serverTimeAt;
        serverTimeAt = now;
        determineVideoState();
        initVideoStateLayout();
        // A new player is needed on every resume because onPause destroyed the previous one.
        mediaPager = new MediaPager(this);
        initTitleLayout();
        initMediaDisplayByState();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The player is destroyed here rather than in onStop, so each pause and resume pair
        // rebuilds it.
        mediaPager.onDestroy();
        // The countdown timer is stopped as well; onResume starts a new one when needed.
        if (timer != null) {
            timer.cancel();
            timer = null;
            timerTask = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Detaches the overlay; the next resume inflates a new one and attaches it in
        // initMediaDisplayByState.
        mediaPager.getFloatingLayer().removeAllViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes all four kinds of message the handler dispatches, so no countdown tick or
        // comment poll runs on a destroyed activity.
        handler.removeMessages(0x6F);
        handler.removeMessages(0x70);
        handler.removeMessages(0x71);
        handler.removeMessages(0x72);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // In landscape the window goes fullscreen and the title area that holds the player fills
        // the screen; in portrait the flags are cleared and the area goes back to the player's
        // surface height.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            detailPage.titleLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            detailPage.titleLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mediaPager.getSurfaceHeight()));
        }
    }

    @Override
    public void onBackPressed() {
        // In landscape, back only rotates the player to portrait; the activity closes only on a
        // back press in portrait.
        if (mediaPager.isLandscape()) {
            mediaPager.requestDirection(false);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Runs on the main thread for each 0x6F message and does nothing outside the NOTSTART state.
     * When the countdown reaches zero or below, it fetches fresh data and stops the timer, so only
     * one refresh is started.
     */
    private void handleCountdownTick() {
        if (videoState == VIDEO_NOTSTART) {
            if (diffTime <= 0) {
                requestForLiving();
                if (timer != null) {
                    timer.cancel();
                    timerTask.cancel();
                    timer = null;
                    timerTask = null;
                }
            } else {
                // Splits diffTime into days, hours, minutes and seconds. For example, 90,061,000
                // ms gives 1 day (86,400,000), then 1 hour from the remaining 3,661,000, then 1
                // minute and 1 second.
                long day = diffTime / (1000 * 60 * 60 * 24);
                long hour = diffTime / (1000 * 60 * 60) - day * 24;
                long min = diffTime / (1000 * 60) - day * 24 * 60 - hour * 60;
                long sec = diffTime / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60;
                String time;
                // When the day and hour parts are both zero, only minutes and seconds are shown.
                // When the day part is zero, days are left out.
                if (day == 0 && hour == 0) {
                    time = min + "分" + sec + "秒";
                } else if (day == 0) {
                    time = hour + "小时" + min + "分" + sec + "秒";
                } else {
                    time = day + "天" + hour + "小时" + min + "分" + sec + "秒";
                }
                countdownText.setText("距今还有" + time);
            }
        }
    }

    private void initIntentData() {
        // serverTimeAt is taken together with the data, so the first onResume adds only the time
        // between onCreate and onResume.
        liveData = getIntent().getParcelableExtra(INTENT_DATA);
        serverTimeAt = SystemClock.elapsedRealtime();
        setTitle(liveData.video.title);
        requestBackButton();
    }

    /**
     * Decides the state from the server time carried in the intent (moved on in onResume by the
     * time since), not the device clock. duration is multiplied by 1000, so it is in seconds
     * against millisecond times. For example, startTime
     * 5,000,000 with duration "3600" is live until 8,600,000. If streamingType is neither "live"
     * nor "vod" after the end, videoState keeps its previous value.
     */
    private void determineVideoState() {
        long startTime = liveData.startTime;
        long nowTime = liveData.serverTime;
        if (nowTime < startTime) {
            videoState = VIDEO_NOTSTART;
            diffTime = startTime - nowTime;
        } else if (nowTime >= startTime && nowTime < startTime + (Integer.parseInt(liveData.video.duration) * 1000)) {
            videoState = VIDEO_LIVING;
            // From here on the comment tab uses live polling.
            autoRefresh = true;
        } else if ("live".equals(liveData.streamingType)) {
            videoState = VIDEO_OVER_LIVE;
        } else if ("vod".equals(liveData.streamingType)) {
            videoState = VIDEO_OVER_VOD;
        }
    }

    /**
     * Inflates a new overlay on each call. Only NOTSTART and OVER_LIVE fill its texts; other
     * states leave the overlay unused.
     */
    private void initVideoStateLayout() {
        floatingLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.page_video_living, null);
        statusText = ButterKnife.findById(floatingLayout, R.id.video_living_layout_text1);
        startTimeText = ButterKnife.findById(floatingLayout, R.id.video_living_layout_text2);
        countdownText = ButterKnife.findById(floatingLayout, R.id.video_living_layout_text3);

        switch (videoState) {
            case VIDEO_NOTSTART:
                // Formats the start time in the device locale, with a long date style and a medium
                // time style.
                String startTime = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.MEDIUM).format(new Date(liveData.startTime));
                statusText.setText("直播还未开始！");
                startTimeText.setText("开始时间：" + startTime);
                // The timer fires at once and then every second. Each run takes 1000 ms off
                // diffTime on the timer thread and posts 0x6F so the text updates on the main
                // thread.
                timer = new Timer();
                timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        diffTime = diffTime - 1000;
                        handler.sendEmptyMessage(0x6F);
                    }
                };
                timer.schedule(timerTask, 0, 1000);
                break;
            case VIDEO_OVER_LIVE:
                startTimeText.setVisibility(View.GONE);
                countdownText.setVisibility(View.GONE);
                statusText.setText("直播已经结束啦！");
                break;
        }
    }

    private void initRequestParameters() {
        // The first paged load starts at index 1 with a page size of 10 and clears whatever the
        // list already holds.
        commentState = LOAD_STATE_NORMAL;
        commentRefresh = true;
        commentRequestSize = 10;
        commentList = new ArrayList<>();
        commentAdapter = new CommentAdapter();
        recommendAdapter = new RecommendAdapter();
    }

    /**
     * Sets up the new player with the saved position, stream url, title and cover image. Its back
     * button finishes the activity, its orientation changes hide the toolbar in landscape, and its
     * view is then placed in the DetailPage title area.
     */
    private void initTitleLayout() {
        mediaPager.setStartPosition(videoPosition, true);
        mediaPager.setVideoId(liveData.video.url);
        mediaPager.setTitle(liveData.video.title);
        mediaPager.hideTitleLayout();
        mediaPager.setImageUrl(liveData.video.image);
        mediaPager.setUiListener(new MediaPager.MediaUiListener() {
            @Override
            public void onBackPressed() {
                VideoDetailActivity_4.this.finish();
            }
        });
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
        // Passes the stored preference on warning before playback over mobile data.
        mediaPager.setTipWhenMobileNet(MediaDbUtil.isTipWhenMobileTraffic(this));

        detailPage.setTitleLayout(mediaPager.getRootView());
    }

    /**
     * Applies the state to the new player. Live playback starts at the offset into the broadcast
     * and plays automatically only when possession is set, and at completion it fetches fresh
     * data. NOTSTART and OVER_LIVE attach the overlay only if it has no parent yet; OVER_VOD
     * clears the overlay.
     */
    private void initMediaDisplayByState() {
        switch (videoState) {
            case VIDEO_LIVING:
                // Offset in milliseconds since the start; for example, serverTime 5,600,000 and
                // startTime 5,000,000 start playback 600,000 ms in.
                mediaPager.setStartPosition((int) (liveData.serverTime - liveData.startTime), true);
                mediaPager.setLivingMode();
                if (possession) {
                    mediaPager.setAutoPlay(true);
                }
                mediaPager.setPlayCompleteListener(new MediaPager.PlayCompleteListener() {
                    @Override
                    public void onCompletion() {
                        requestForLiving();
                    }
                });
                break;
            case VIDEO_NOTSTART:
            case VIDEO_OVER_LIVE:
                if (floatingLayout.getParent() == null) {
                    mediaPager.getFloatingLayer().addView(floatingLayout);
                }
                mediaPager.getFloatingLayer().setVisibility(View.VISIBLE);
                break;
            case VIDEO_OVER_VOD:
                mediaPager.getFloatingLayer().removeAllViews();
                mediaPager.getFloatingLayer().setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Takes the integer part of the price string before the first '.'; for example, "12.50" gives
     * 12. checkPurchaseState only checks whether the result is 0.
     */
    private int getVideoPrice() {
        return Integer.parseInt(liveData.video.price.substring(0, liveData.video.price.indexOf('.')));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1000 sends the first tab to its failure view. Request 1001 is the PayActivity
        // result; on pay_result true a dialog appears, and only confirming it hides the purchase
        // area and sets possession.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            detailPage.getPages()[0].onFailure();
        } else if (requestCode == 1001 && resultCode == RESULT_OK) {
            if (data.getBooleanExtra("pay_result", false)) {
                new android.support.v7.app.AlertDialog.Builder(VideoDetailActivity_4.this)
                        .setMessage("支付成功")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                pageBrief.viewChange(1);
                                possession = true;
                            }
                        }).show();
            }
        }
    }

    /**
     * First live poll, with no commentId, so the server chooses the newest batch. An empty or
     * failed reply tries again in one second through 0x71, which calls this same method. A
     * non-empty reply fills the list and starts the 0x70 loop, which needs at least one comment
     * because autoComment reads index 0.
     */
    private void startAutoComment() {
        RequestParams requestParams = GeneralUtil.generateRequestParams(this);
        requestParams.put("videoId", liveData.video.id);
        requestParams.put("count", comment_request_count);
        AsyncHttpClientHelper.createInstance().post(ApiConstants.LIVE_VIDEO_COMMENT_GET_URL, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                Log.i("VideoDetail", "首次获取数据： " + new String(response));
                try {
                    VideoComment bean = new Gson().fromJson(new String(response), VideoComment.class);
                    if (bean.status == 0) {
                        if (bean.data.length == 0) {
                            handler.sendEmptyMessageDelayed(0x71, 1000);
                        } else {
                            commentList.addAll(Arrays.asList(bean.data));
                            commentAdapter.notifyDataSetChanged();
                            handler.sendEmptyMessageDelayed(0x70, 1000);
                        }
                    } else {
                        handler.sendEmptyMessageDelayed(0x71, 1000);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessageDelayed(0x71, 1000);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable error) {
                error.printStackTrace();
                handler.sendEmptyMessageDelayed(0x71, 1000);
            }
        });
    }

    /**
     * Asks for comments after the newest one held, at commentList index 0. Every outcome, success
     * or failure, schedules the next 0x70, so polling keeps going until onDestroy removes the
     * message.
     */
    private void autoComment() {
        RequestParams requestParams = GeneralUtil.generateRequestParams(this);
        requestParams.put("videoId", liveData.video.id);
        requestParams.put("commentId", commentList.get(0).id);
        requestParams.put("count", comment_request_count);
        requestParams.put("direction", "after");
        AsyncHttpClientHelper.createInstance().post(ApiConstants.LIVE_VIDEO_COMMENT_GET_URL, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                Log.i("VideoDetail", "获取评论： " + new String(response));
                try {
                    VideoComment result = new Gson().fromJson(new String(response), VideoComment.class);
                    if (result.status == 0) {
                        // An empty poll lengthens the wait by one second and a non-empty one
                        // halves it, kept between 1 and 30. For example, 4 seconds followed by a
                        // batch gives 2 seconds, and then an empty poll gives 3.
                        if (result.data.length == 0) {
                            comment_interval_time++;
                        } else {
                            comment_interval_time = comment_interval_time / 2;
                        }
                        comment_interval_time = Math.max(1, comment_interval_time);
                        comment_interval_time = Math.min(30, comment_interval_time);

                        // A full batch doubles the next request size, and anything less halves it,
                        // never below 10. For example, 10 of 10 returned gives 20; then 0 of 20
                        // returned gives 10.
                        if (result.data.length == comment_request_count) {
                            comment_request_count = comment_request_count * 2;
                        } else {
                            comment_request_count = comment_request_count / 2;
                        }
                        comment_request_count = Math.max(10, comment_request_count);

                        // New comments go to the head of the list. The whole list is refreshed
                        // while the first item is visible; otherwise only the insertion is
                        // reported, so a reader scrolled further down keeps their place.
                        if (result.data.length != 0) {
                            commentList.addAll(0, Arrays.asList(result.data));
                            if (pageComment.isAtTop()) {
                                commentAdapter.notifyDataSetChanged();
                            } else {
                                commentAdapter.notifyItemRangeInserted(0, result.data.length);
                            }
                        }
                        // A non-zero status still keeps the loop alive at the current interval.
                        handler.sendEmptyMessageDelayed(0x70, comment_interval_time * 1000);
                    } else {
                        handler.sendEmptyMessageDelayed(0x70, comment_interval_time * 1000);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessageDelayed(0x70, comment_interval_time * 1000);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable error) {
                error.printStackTrace();
                handler.sendEmptyMessageDelayed(0x70, comment_interval_time * 1000);
            }
        });
    }

    /**
     * Posts a comment whose text is the current epoch milliseconds and ignores the reply. Each
     * call schedules the next through 0x72 after 500 ms, so once started it repeats until
     * onDestroy removes 0x72.
     */
    public void autoAddComment() {
        RequestParams requestParams = GeneralUtil.generateRequestParams(this);
        requestParams.put("videoId", liveData.video.id);
        requestParams.put("message", System.currentTimeMillis());
        AsyncHttpClientHelper.createInstance().post(ApiConstants.VIDEO_COMMENT_ADD_URL, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable error) {
            }
        });
        handler.sendEmptyMessageDelayed(0x72, 500);
    }

    private void initDetailPage() {
        // Detail tab: title, keyword, introduction, and a purchase or reserve area whose contents
        // depend on price, reservation and ownership.
        pageBrief = new DetailViewPage() {

            private TextView titleText;
            private TextView ownerText;
            private TextView descText;
            private RatingBar ratingBar;

            private RelativeLayout purchaseWrapper;
            private TextView purchaseText;
            private TextView purchasePrice;

            @Override
            public void onCreate() {
                rootView = LayoutInflater.from(VideoDetailActivity_4.this).inflate(R.layout.page_detail_viewpager_1, null);
                titleText = (TextView) rootView.findViewById(R.id.page_detail_viewpager_1_title);
                ownerText = (TextView) rootView.findViewById(R.id.page_detail_viewpager_1_owner);
                descText = (TextView) rootView.findViewById(R.id.page_detail_viewpager_1_desc);
                ratingBar = (RatingBar) rootView.findViewById(R.id.page_detail_viewpager_1_rating);

                purchaseWrapper = ButterKnife.findById(rootView, R.id.purchase_wrapper);
                purchaseText = ButterKnife.findById(rootView, R.id.video_purchase_text);
                purchasePrice = ButterKnife.findById(rootView, R.id.video_purchase_price);
                // The purchase state is checked once, when the page is created.
                checkPurchaseState();
            }

            // A free video is owned at once, and if it has not started yet the reservation check
            // runs as well. A paid video leaves possession to loadProductPrice.
            private void checkPurchaseState() {
                if (getVideoPrice() == 0) {
                    if (getLiveStatus() == 1) {
                        checkReserved();
                    }
                    possession = true;
                } else {
                    loadProductPrice();
                }
            }

            // Returns 1 before the start, 2 during the video and 3 after it, with the same limits
            // as determineVideoState; duration is parsed as a long here. For example, startTime
            // 5,000,000, duration "3600" and serverTime 8,600,000 give 3, because the end is
            // exclusive.
            private int getLiveStatus() {
                return liveData.serverTime < liveData.startTime
                        ? 1 : (liveData.serverTime >= liveData.startTime && liveData.serverTime < liveData.startTime + (Long.parseLong(liveData.video.duration) * 1000))
                        ? 2 : 3;
            }

            // Turns the purchase area into a reserve button with no price. A click posts the
            // reservation with type 7 and the video id; status "0" hides the area, and any other
            // result shows a failure toast.
            private void showReserveButton() {
                purchaseText.setText("预约");
                purchasePrice.setVisibility(View.GONE);
                purchaseWrapper.setVisibility(View.VISIBLE);
                purchaseText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RequestParams requestParams = GeneralUtil.generateRequestParams(VideoDetailActivity_4.this);
                        requestParams.put("type", 7);
                        requestParams.put("entityId", liveData.video.id);
                        AsyncHttpClientHelper.createInstance().post(ApiConstants.RESERVE_URL, requestParams, new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                                Log.i("VideoDetail", "直播请求预约  " + new String(response));
                                try {
                                    GenericResult result = new Gson().fromJson(new String(response), GenericResult.class);
                                    if ("0".equals(result.status)) {
                                        Toast.makeText(VideoDetailActivity_4.this, "预约成功", Toast.LENGTH_LONG).show();
                                        purchaseWrapper.setVisibility(View.GONE);
                                    } else {
                                        Toast.makeText(VideoDetailActivity_4.this, "预约失败", Toast.LENGTH_LONG).show();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Toast.makeText(VideoDetailActivity_4.this, "预约失败", Toast.LENGTH_LONG).show();
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable error) {
                                error.printStackTrace();
                                Toast.makeText(VideoDetailActivity_4.this, "预约失败", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                });
            }

            // Asks whether this video is already reserved. No data, or a reservation for another
            // entity, shows the reserve button; a match hides the area. A non-"0" status or a
            // failed call leaves the area as it is.
            private void checkReserved() {
                RequestParams requestParams = GeneralUtil.generateRequestParams(VideoDetailActivity_4.this);
                requestParams.put("type", 7);
                requestParams.put("entityId", liveData.video.id);
                AsyncHttpClientHelper.createInstance().post(ApiConstants.MY_RESERVE_URL, requestParams, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                        Log.i("VideoDetail", "查询是否已经预约   " + new String(response));
                        try {
                            ReservelResult result = new Gson().fromJson(new String(response), ReservelResult.class);
                            if ("0".equals(result.status)) {
                                if (result.data == null) {
                                    showReserveButton();
                                } else {
                                    if (result.data.entityId.equals(liveData.video.id)) {
                                        purchaseWrapper.setVisibility(View.GONE);
                                    } else {
                                        showReserveButton();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable error) {
                        error.printStackTrace();
                    }
                });
            }

            // An empty myProductList means the user does not own the video: the price of the first
            // product is shown, divided by 100 (for example, "1250" gives 12.5), and a click opens
            // PayActivity with request code 1001. Otherwise the area is hidden and possession is
            // set.
            private void loadProductPrice() {
                RequestParams requestParams = GeneralUtil.generateRequestParams(VideoDetailActivity_4.this);
                requestParams.put("entityId", liveData.video.id);
                requestParams.put("type", 7);
                AsyncHttpClientHelper.createInstance().post(ApiConstants.PRODUCT_LIST_URL, requestParams, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                        Log.i("VideoDetail", "获取视频产品列表： " + new String(response));
                        try {
                            final ProductResult result = new Gson().fromJson(new String(response), ProductResult.class);
                            if (result.status.equals("0")) {
                                if (result.data.myProductList == null || result.data.myProductList.length == 0) {
                                    double price = Integer.parseInt(result.data.productList[0].price) / 100D;
                                    // Html.fromHtml turns the &yen entity into the yen sign.
                                    purchasePrice.setText(Html.fromHtml("价格：&yen " + price));
                                    purchaseWrapper.setVisibility(View.VISIBLE);
                                    purchaseText.setVisibility(View.VISIBLE);
                                    purchaseText.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(VideoDetailActivity_4.this, PayActivity.class);
                                            intent.putExtra("PayActivity_INTENT_PRODUCT_INFO", result.data.productList[0]);
                                            startActivityForResult(intent, 1001);
                                        }
                                    });
                                } else {
                                    purchaseWrapper.setVisibility(View.GONE);
                                    possession = true;
                                }
                            } else {
                                Toast.makeText(VideoDetailActivity_4.this, "获取价格信息失败", Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(VideoDetailActivity_4.this, "获取价格信息失败", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable error) {
                        error.printStackTrace();
                        Toast.makeText(VideoDetailActivity_4.this, "获取价格信息失败", Toast.LENGTH_LONG).show();
                    }
                });
            }

            // State 1 hides the purchase area. It is used after payment and when a refresh moves
            // to the live or ended state.
            @Override
            public void viewChange(int state) {
                if (state == 1) {
                    purchaseWrapper.setVisibility(View.GONE);
                }
            }

            // Fills the texts from liveData.video each time; the rating is set from the score
            // string but kept hidden.
            @Override
            public View onPreLoad() {
                titleText.setText(liveData.video.title);
                ownerText.setText(liveData.video.keyword);
                descText.setText(liveData.video.introduction);
                ratingBar.setMax(5);
                ratingBar.setRating(Float.parseFloat(liveData.video.score));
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

        pageComment = new CommentPage();

        // Recommend tab. It fetches the full video info on selection, only while video_about is
        // missing and no request is running.
        pageRecommend = new DetailViewPage() {
            private RecyclerView recyclerView;
            private ProgressBar progressBar;
            private TextView statusText;
            private boolean loading;

            @Override
            public void onCreate() {
                rootView = LayoutInflater.from(VideoDetailActivity_4.this).inflate(R.layout.page_detail_viewpager_2, null);
                recyclerView = (RecyclerView) rootView.findViewById(R.id.page_detail_viewpage_2_recyclerview);
                progressBar = (ProgressBar) rootView.findViewById(R.id.page_detail_viewpage_2_progress);
                statusText = (TextView) rootView.findViewById(R.id.page_detail_viewpage_2_status);

                recyclerView.setLayoutManager(new LinearLayoutManager(VideoDetailActivity_4.this));
                recyclerView.addItemDecoration(new DividerDecoration(VideoDetailActivity_4.this));
                recyclerView.setAdapter(recommendAdapter);
            }

            @Override
            public View onPreLoad() {
                return rootView;
            }

            @Override
            public void onSelected() {
                // The loading flag stops repeated selections from sending duplicate requests while
                // one is in flight.
                if (liveData.video.video_about == null && !loading) {
                    showLoading();
                    requestVideoInfo();
                }
            }

            @Override
            public String getTitle() {
                return "推荐";
            }

            // Shows the list and clears loading; onFailure shows recommendTip in its place.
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
                statusText.setText(recommendTip);
                recyclerView.setVisibility(View.GONE);
                loading = false;
            }
        };

        detailPage.setPages(pageBrief, pageComment, pageRecommend);
    }

    /**
     * Loads ten older comments before the last one held, used once autoRefresh is set. Fewer than
     * 10 marks the end of the list. Any failure sets FAILURE so the footer offers a retry. The
     * last-item lookup needs a non-empty list, which holds because the footer that triggers this
     * exists only when comments are present.
     */
    private void requestCommentsWhenLiving() {
        if (commentRefresh) {
            commentRequestIndex = 1;
        }
        RequestParams requestParams = GeneralUtil.generateRequestParams(this);
        requestParams.put("videoId", liveData.video.id);
        requestParams.put("count", 10);
        requestParams.put("commentId", commentList.get(commentList.size() - 1).id);
        requestParams.put("direction", "before");
        AsyncHttpClientHelper.createInstance().post(ApiConstants.LIVE_VIDEO_COMMENT_GET_URL, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                Log.i("VideoDetail", "直播中获取更多： " + new String(response));
                try {
                    VideoComment bean = new Gson().fromJson(new String(response), VideoComment.class);
                    if (bean.status == 0) {
                        int length = bean.data.length;
                        if (length < 10) {
                            commentState = LOAD_STATE_COMPLETE;
                        } else {
                            commentState = LOAD_STATE_NORMAL;
                        }
                        if (length > 0) {
                            commentList.addAll(Arrays.asList(bean.data));
                        }
                        commentAdapter.notifyDataSetChanged();
                    } else {
                        commentState = LOAD_STATE_FAILURE;
                        commentAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    commentState = LOAD_STATE_FAILURE;
                    commentAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable error) {
                error.printStackTrace();
                commentState = LOAD_STATE_FAILURE;
                commentAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Page-indexed load used before the video goes live. A server status error, a parse error and
     * a network error reach requestCommentsFail with flags 1, 2 and 3.
     */
    private void requestComments() {
        if (commentRefresh) {
            commentRequestIndex = 1;
        }
        RequestParams requestParams = GeneralUtil.generateRequestParams(this);
        requestParams.put("videoId", liveData.video.id);
        requestParams.put("pageIndex", "" + commentRequestIndex);
        requestParams.put("pageSize", "" + commentRequestSize);
        AsyncHttpClientHelper.createInstance().post(ApiConstants.VIDEO_COMMENT_GET_URL, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                Log.i("VideoDetail", "正常情况下获取评论 : " + new String(response));
                try {
                    VideoComment result = new Gson().fromJson(new String(response), VideoComment.class);
                    if (result.status == 0) {
                        requestCommentsSuccess(result);
                    } else {
                        requestCommentsFail(1, result.status);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    requestCommentsFail(2, -1);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable error) {
                error.printStackTrace();
                requestCommentsFail(3, -1);
            }
        });
    }

    /**
     * A refresh first clears the old list. The index then advances by the number received, and a
     * short page marks the end. For example, a refresh returning 10 gives index 11 and NORMAL; a
     * following page of 4 gives index 15 and COMPLETE.
     */
    private void requestCommentsSuccess(VideoComment result) {
        if (commentRefresh) {
            commentList.clear();
            commentRefresh = false;
        }

        int length = result.data.length;
        commentRequestIndex += length;
        if (length < commentRequestSize) {
            commentState = LOAD_STATE_COMPLETE;
        } else {
            commentState = LOAD_STATE_NORMAL;
        }
        commentList.addAll(Arrays.asList(result.data));
        pageComment.onSuccess();
        commentAdapter.notifyDataSetChanged();
    }

    /**
     * Server statuses 49, 41 and 71 mark the list complete instead of failed, so the footer shows
     * that there are no more comments rather than a retry. With no comments at all, the whole tab
     * shows its failure view instead of a footer.
     */
    private void requestCommentsFail(int flag, int status) {
        if (commentRefresh) {
            commentList.clear();
            commentRefresh = false;
        }

        commentState = LOAD_STATE_FAILURE;
        switch (status) {
            case 49:
            case 41:
            case 71:
                commentState = LOAD_STATE_COMPLETE;
                break;
        }
        if (commentList.size() == 0) {
            pageComment.onFailure();
        } else {
            commentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * On success, commentRefresh is set so the next paged load starts again from the first page.
     * Outside the live state the list reloads at once; in the live state the new comment is left
     * to the polling loop.
     */
    private void addComment(String message) {
        RequestParams requestParams = GeneralUtil.generateRequestParams(this);
        requestParams.put("videoId", liveData.video.id);
        requestParams.put("message", message);
        AsyncHttpClientHelper.createInstance().post(ApiConstants.VIDEO_COMMENT_ADD_URL, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                Log.i("VideoDetail", "添加评论： " + new String(response));
                VideoComment result = null;
                Gson gson = new Gson();
                try {
                    result = gson.fromJson(new String(response), VideoComment.class);
                } catch (Exception e) {
                    Toast.makeText(VideoDetailActivity_4.this, "评论失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (result.status == 0) {
                    commentRefresh = true;
                    if (videoState != VIDEO_LIVING) {
                        requestComments();
                    }
                    Toast.makeText(VideoDetailActivity_4.this, "评论成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(VideoDetailActivity_4.this, "评论失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable error) {
                Toast.makeText(VideoDetailActivity_4.this, "评论失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fetches the full video record. On success it replaces liveData.video, which supplies
     * video_about for the recommend list.
     */
    private void requestVideoInfo() {
        RequestParams requestParams = GeneralUtil.generateRequestParams(this);
        requestParams.put("videoId", liveData.video.id);
        AsyncHttpClientHelper.createInstance().post(ApiConstants.VIDEO_INFO_URL, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                Log.i("VideoDetail", "------ >>>  " + new String(response));
                Gson gson = new Gson();
                try {
                    VideoSingle result = gson.fromJson(new String(response), VideoSingle.class);
                    if (result.status == 0) {
                        requestVideoSuccess(result);
                    } else {
                        recommendTip = result.message;
                        requestVideoFail();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    requestVideoFail();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable error) {
                requestVideoFail();
            }
        });
    }

    private void requestVideoSuccess(VideoSingle result) {
        // Later reads of liveData.video, such as the url in resetPagerByState, use this new
        // object.
        liveData.video = result.data;
        recommendAdapter.notifyDataSetChanged();
        pageRecommend.onSuccess();
    }

    private void requestVideoFail() {
        recommendTip = "暂无推荐";
        pageRecommend.onFailure();
    }

    /**
     * The dialog cannot be cancelled, and its only button finishes the activity.
     */
    private void doWhenUnableToRefresh() {
        new AlertDialog.Builder(VideoDetailActivity_4.this)
                .setMessage("请重新进入页面以刷新视频")
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        VideoDetailActivity_4.this.finish();
                    }
                }).show();
    }

    /**
     * Repeats the request that produced the intent data, using the stored requestType and
     * requestData; without them no refresh is possible and the dialog closes the screen. The
     * progress dialog blocks input until a result comes back.
     */
    private void requestForLiving() {
        if (TextUtils.isEmpty(liveData.requestData)) {
            doWhenUnableToRefresh();
            return;
        }
        RequestParams requestParams = GeneralUtil.generateRequestParams(this);
        requestParams.put(liveData.requestType, liveData.requestData);

        if (progressDialog == null) {
            progressDialog = new YProgressDialog(this);
            progressDialog.setMessage(R.string.please_wait);
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
        AsyncHttpClientHelper.createInstance().post(ApiConstants.BARCODE_SCAN, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                Log.i("VideoDetail", "重新刷新视频数据：  " + new String(response));
                Gson gson = new Gson();
                try {
                    BarcodeResult res = gson.fromJson(new String(response), BarcodeResult.class);
                    // The reply is accepted only with status 0 and type 7. The raw data object is
                    // then parsed again as BarcodeResult_7 to get the full live record.
                    if (res.status == 0 && res.data.type == 7) {
                        progressDialog.dismiss();

                        JSONObject object = new JSONObject(new String(response));
                        String data = object.getString("data");
                        // The request fields are copied into the new record so a later refresh can
                        // repeat the same request.
                        String requestType = liveData.requestType;
                        String requestData = liveData.requestData;
                        liveData = gson.fromJson(data, BarcodeResult_7.class);
                        // The new serverTime is taken as current now, so the next onResume
                        // advances it from this moment.
                        serverTimeAt = SystemClock.elapsedRealtime();
                        liveData.requestType = requestType;
                        liveData.requestData = requestData;

                        changeVideoState();
                    } else {
                        changeToLivingFail(1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    changeToLivingFail(2);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable error) {
                error.printStackTrace();
                changeToLivingFail(3);
            }
        });
    }

    /**
     * Maps the flag to a toast reason (1 bad status, 2 parse error, 3 connection failure) and then
     * forces the page to close through the dialog.
     */
    private void changeToLivingFail(int flag) {
        progressDialog.dismiss();
        String reason = "";
        switch (flag) {
            case 1:
                reason = "数据返回错误";
                break;
            case 2:
                reason = "数据解析异常";
                break;
            case 3:
                reason = "连接失败";
                break;
            default:
                break;
        }
        Toast.makeText(VideoDetailActivity_4.this, reason, Toast.LENGTH_LONG).show();
        doWhenUnableToRefresh();
    }

    /**
     * Same classification as determineVideoState but starting from 0. If nothing matches,
     * videoState becomes 0, and resetPagerByState then does nothing after the player is reset.
     */
    private void changeVideoState() {
        int tempState = 0;
        long startTime = liveData.startTime;
        long nowTime = liveData.serverTime;
        if (nowTime < startTime) {
            tempState = VIDEO_NOTSTART;
            diffTime = startTime - nowTime;
        } else if (nowTime >= startTime && nowTime < startTime + (Integer.parseInt(liveData.video.duration) * 1000)) {
            tempState = VIDEO_LIVING;
            autoRefresh = true;
        } else if ("live".equals(liveData.streamingType)) {
            tempState = VIDEO_OVER_LIVE;
        } else if ("vod".equals(liveData.streamingType)) {
            tempState = VIDEO_OVER_VOD;
        }
        videoState = tempState;
        resetMediaPager();
        resetPagerByState(videoState);
    }

    /**
     * Clears the overlay and stops playback before the new state is applied.
     */
    private void resetMediaPager() {
        mediaPager.getFloatingLayer().removeAllViews();
        mediaPager.getFloatingLayer().setVisibility(View.GONE);
        mediaPager.onStop();
    }

    /**
     * NOTSTART attaches the overlay and starts a new countdown timer. LIVING hides the purchase
     * area, loads the new url at the current offset, plays at once and, on completion, moves
     * straight to OVER_LIVE without another request. OVER_LIVE shows the ended overlay.
     */
    private void resetPagerByState(int state) {
        switch (state) {
            case VIDEO_NOTSTART:
                if (floatingLayout.getParent() == null) {
                    mediaPager.getFloatingLayer().addView(floatingLayout);
                }
                mediaPager.getFloatingLayer().setVisibility(View.VISIBLE);
                timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        diffTime = diffTime - 1000;
                        handler.sendEmptyMessage(0x6F);
                    }
                };
                timer = new Timer();
                timer.schedule(timerTask, 0, 1000);
                break;
            case VIDEO_LIVING:
                pageBrief.viewChange(1);
                mediaPager.setVideoId(liveData.video.url);
                mediaPager.setStartPosition((int) (liveData.serverTime - liveData.startTime), true);
                mediaPager.setLivingMode();
                if (possession) {
                    mediaPager.setAutoPlay(true);
                }
                mediaPager.setPlayCompleteListener(new MediaPager.PlayCompleteListener() {
                    @Override
                    public void onCompletion() {
                        resetPagerByState(VIDEO_OVER_LIVE);
                    }
                });
                mediaPager.playImmediately();
                break;
            case VIDEO_OVER_LIVE:
                pageBrief.viewChange(1);
                // The overlay is detached from any parent first, because a view that already has a
                // parent cannot be added to another layout.
                if (floatingLayout.getParent() != null) {
                    ((ViewGroup) (floatingLayout.getParent())).removeView(floatingLayout);
                }
                mediaPager.getFloatingLayer().addView(floatingLayout);
                mediaPager.getFloatingLayer().setVisibility(View.VISIBLE);
                startTimeText.setVisibility(View.GONE);
                countdownText.setVisibility(View.GONE);
                statusText.setText("直播已经结束啦！");
                break;
            default:
                break;
        }
    }

    /**
     * Comment tab: a list with a load-more footer and an input row, built from the same layout as
     * the recommend tab.
     */
    private class CommentPage extends DetailViewPage {
        public LinearLayoutManager layoutManager;
        private RecyclerView recyclerView;
        private LinearLayout addCommentLayout;
        private EditText commentEdit;
        private TextView commentButton;

        @Override
        public void onCreate() {
            rootView = LayoutInflater.from(VideoDetailActivity_4.this).inflate(R.layout.page_detail_viewpager_2, null);
            recyclerView = (RecyclerView) rootView.findViewById(R.id.page_detail_viewpage_2_recyclerview);

            addCommentLayout = (LinearLayout) rootView.findViewById(R.id.add_comment_layout);
            commentEdit = (EditText) addCommentLayout.findViewById(R.id.add_comment_edittext);
            commentButton = (TextView) addCommentLayout.findViewById(R.id.add_comment_button);
            addCommentLayout.setVisibility(View.VISIBLE);

            layoutManager = new LinearLayoutManager(VideoDetailActivity_4.this);

            recyclerView.setLayoutManager(layoutManager);
            recyclerView.addItemDecoration(new DividerDecoration(VideoDetailActivity_4.this));
            recyclerView.setAdapter(commentAdapter);

            // Loads more only when the footer at position commentList.size() becomes visible and
            // no load is running or finished. LOADING is set straight after the request is sent,
            // so further scrolls do not send it again.
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    if (commentState != LOAD_STATE_LOADING && commentState != LOAD_STATE_COMPLETE) {
                        if (layoutManager.findLastVisibleItemPosition() == commentList.size()) {
                            if (autoRefresh) {
                                requestCommentsWhenLiving();
                            } else {
                                requestComments();
                            }
                            commentState = LOAD_STATE_LOADING;
                        }
                    }
                }
            });

            // A logged-in user's non-empty text is posted and the field cleared. A logged-out user
            // has the playback position saved and is sent to LoginActivity. In both cases the
            // keyboard is hidden, and the null focus case is caught.
            commentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (SpUtil.getBoolean(ApiConstants.IS_LOGIN)) {
                        String comment = commentEdit.getText().toString();
                        if (TextUtils.isEmpty(comment)) {
                            Toast.makeText(VideoDetailActivity_4.this, "评论不能为空", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        commentEdit.setText("");
                        commentEdit.clearFocus();
                        addComment(comment);
                    } else {
                        videoPosition = mediaPager.getCurrentPosition();
                        Intent intent = new Intent(VideoDetailActivity_4.this, LoginActivity.class);
                        startActivity(intent);
                    }

                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    try {
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    } catch (NullPointerException npe) {
                        npe.printStackTrace();
                    }
                }
            });
        }

        /**
         * True while the first row is visible; autoComment uses it to choose a full refresh over
         * an insertion notice.
         */
        public boolean isAtTop() {
            return layoutManager.findFirstVisibleItemPosition() == 0;
        }

        @Override
        public View onPreLoad() {
            return rootView;
        }

        @Override
        public String getTitle() {
            return "评论";
        }

        /**
         * Starts the first load when the tab is first selected: live polling if autoRefresh is
         * set, paged loading otherwise.
         */
        @Override
        public void onSelected() {
            if (!started_refresh) {
                if (autoRefresh) {
                    startAutoComment();
                } else {
                    requestComments();
                }
                started_refresh = true;
            }
        }
    }

    /**
     * Rows are the comments plus one footer at position commentList.size(). For example, 3
     * comments give 4 items with the footer at position 3. An empty list shows nothing, not even
     * the footer.
     */
    private class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final int commentViewType = 1001;
        private final int footerViewType = 1002;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            switch (viewType) {
                case commentViewType:
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.page_detail_viewpage_comment, parent, false);
                    TypedValue typedValue = new TypedValue();
                    // Resolves the theme's selectable background so a tapped row shows touch
                    // feedback.
                    getTheme().resolveAttribute(R.attr.selectableItemBackground, typedValue, true);
                    view.setBackgroundResource(typedValue.resourceId);
                    holder = new CommentViewHolder(view);
                    break;
                case footerViewType:
                    holder = new FooterViewHolder(View.inflate(parent.getContext(), R.layout.item_recycler_footer, null));
                    break;
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            switch (getItemViewType(position)) {
                case commentViewType:
                    CommentViewHolder commentViewHolder = (CommentViewHolder) holder;
                    commentViewHolder.itemView.setClickable(true);
                    commentViewHolder.nameText.setText(commentList.get(position).nick_name);
                    commentViewHolder.timeText.setText(commentList.get(position).create_time);
                    commentViewHolder.contentText.setText(commentList.get(position).message);
                    //加载评论的头像
                    if (commentList.get(position).avatar != null) {
                        Glide.with(VideoDetailActivity_4.this)
                                .load(commentList.get(position).avatar)
                                .into(commentViewHolder.avatar);
                    } else {
                        // Loading null into the view replaces any avatar left over when the row is
                        // recycled.
                        Glide.with(VideoDetailActivity_4.this).load((String) null).into(commentViewHolder.avatar);
                    }
                    //加载评论的头像角标
                    if (commentList.get(position).iden.equals("1")) {
                        commentViewHolder.labelImage.setVisibility(View.VISIBLE);
                    } else {
                        commentViewHolder.labelImage.setVisibility(View.VISIBLE);
                        if (commentList.get(position).label.equals("魏")) {
                            commentViewHolder.labelImage.setImageResource(R.drawable.wei);
                        } else if (commentList.get(position).label.equals("蜀")) {
                            commentViewHolder.labelImage.setImageResource(R.drawable.shu);
                        } else if (commentList.get(position).label.equals("吴")) {
                            commentViewHolder.labelImage.setImageResource(R.drawable.wu);
                        } else {
                            commentViewHolder.labelImage.setVisibility(View.GONE);
                        }
                    }
                    break;
                case footerViewType:
                    final FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
                    // The footer shows the spinner while loading or while more comments may
                    // follow, an end message when complete, and a clickable retry on failure.
                    switch (commentState) {
                        case LOAD_STATE_NORMAL:
                        case LOAD_STATE_LOADING:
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
                            // A retry sends the same kind of request the scroll listener would,
                            // then redraws the footer as loading and makes it unclickable so it
                            // cannot be sent twice.
                            footerViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (autoRefresh) {
                                        requestCommentsWhenLiving();
                                    } else {
                                        requestComments();
                                    }
                                    commentState = LOAD_STATE_LOADING;
                                    CommentAdapter.this.notifyDataSetChanged();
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
            // Returns no rows while the list is empty; otherwise one extra for the footer.
            return (commentList == null || commentList.size() == 0) ? 0 : commentList.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            return position == commentList.size() ? footerViewType : commentViewType;
        }

        private class CommentViewHolder extends RecyclerView.ViewHolder {
            public TextView nameText;
            public TextView timeText;
            public TextView contentText;
            public ImageView avatar;
            public ImageView labelImage;

            public CommentViewHolder(View itemView) {
                super(itemView);
                avatar = (ImageView) itemView.findViewById(R.id.item_detail_viewpage_comment_user_image);
                nameText = (TextView) itemView.findViewById(R.id.item_detail_viewpage_comment_user_name);
                timeText = (TextView) itemView.findViewById(R.id.item_detail_viewpage_comment_user_time);
                contentText = (TextView) itemView.findViewById(R.id.item_detail_viewpage_comment_content);
                labelImage = ButterKnife.findById(itemView, R.id.item_detail_viewpage_comment_user_label);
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
     * Rows come from liveData.video.video_about, so the count stays 0 until requestVideoInfo has
     * filled it.
     */
    private class RecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createAboutViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindAboutViewHolder((AboutViewHolder) holder, position);
        }

        public AboutViewHolder createAboutViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.page_detail_viewpager_about, parent, false);
            TypedValue typedValue = new TypedValue();
            getTheme().resolveAttribute(R.attr.selectableItemBackground, typedValue, true);
            view.setBackgroundResource(typedValue.resourceId);
            return new AboutViewHolder(view);
        }

        public void bindAboutViewHolder(AboutViewHolder holder, final int position) {
            holder.itemView.setClickable(true);
            holder.titleText.setText(liveData.video.video_about[position].title);
            holder.introText.setText(liveData.video.video_about[position].introduction);
            holder.createTimeText.setText(liveData.video.video_about[position].create_time);
            // Opens the chosen related video in VideoDetailActivity_2 and finishes this screen.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(VideoDetailActivity_4.this, VideoDetailActivity_2.class);
                    intent.putExtra("VIDEO_DETAIL_DATA_INFO", liveData.video.video_about[position]);
                    startActivity(intent);
                    VideoDetailActivity_4.this.finish();
                }
            });
            // Items with no image keep whatever the recycled view last showed.
            if (liveData.video.video_about[position].image != null) {
                Glide.with(VideoDetailActivity_4.this)
                        .load(liveData.video.video_about[position].image)
                        .placeholder(R.drawable.video_list_no_loading)
                        .error(R.drawable.video_list_no_loading)
                        .into(holder.imageView);
            }
        }

        @Override
        public int getItemCount() {
            return (liveData.video != null && liveData.video.video_about != null)
                    ?
                    liveData.video.video_about.length
                    :
                    0;
        }

        class AboutViewHolder extends RecyclerView.ViewHolder {
            public ImageView imageView;
            public TextView titleText;
            public TextView introText;
            public TextView createTimeText;

            public AboutViewHolder(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.page_detail_viewpager_about_image);
                // Gives the thumbnail a fixed size of 120 by 100 dp with 10 dp top and left
                // margins, converted to pixels.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(GeneralUtil.dip2px(VideoDetailActivity_4.this, 120), GeneralUtil.dip2px(VideoDetailActivity_4.this, 100));
                layoutParams.topMargin = GeneralUtil.dip2px(VideoDetailActivity_4.this, 10);
                layoutParams.leftMargin = GeneralUtil.dip2px(VideoDetailActivity_4.this, 10);
                imageView.setLayoutParams(layoutParams);
                titleText = (TextView) itemView.findViewById(R.id.page_detail_viewpager_about_image_title);
                introText = (TextView) itemView.findViewById(R.id.page_detail_viewpager_about_image_introduce);
                createTimeText = (TextView) itemView.findViewById(R.id.page_detail_viewpager_about_image_createtime);
            }
        }
    }

    /**
     * Leaves room for the divider's height below every item and draws it across the padded width
     * under each visible child, on top of the item content.
     */
    private class DividerDecoration extends RecyclerView.ItemDecoration {
        private Drawable divider;

        public DividerDecoration(Context context) {
            this.divider = context.getResources().getDrawable(R.drawable.divider_recycler_book);
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();

            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);

                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                int top = child.getBottom() + params.bottomMargin;
                int bottom = top + divider.getIntrinsicHeight();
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
     * A static class holding only a WeakReference, so queued messages do not keep the activity
     * alive; once it has been collected, messages are ignored. It dispatches 0x6F to the countdown
     * tick, 0x70 to autoComment, 0x71 to startAutoComment and 0x72 to autoAddComment.
     */
    private static class ActivityHandler extends Handler {
        private final WeakReference<VideoDetailActivity_4> activityRef;

        public ActivityHandler(VideoDetailActivity_4 activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            VideoDetailActivity_4 activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    case 0x6F:
                        activity.handleCountdownTick();
                        break;
                    case 0x70:
                        activity.autoComment();
                        break;
                    case 0x71:
                        activity.startAutoComment();
                        break;
                    case 0x72:
                        activity.autoAddComment();
                        break;
                }
            }
            super.handleMessage(msg);
        }
    }
}
