/*
 * Shows a horizontally swipeable pager of video pages built from a barcode scan result. The JSON
 * passed in the intent fills the middle page. Each later swipe releases the old page, then fills
 * the new one either from data it already holds or by posting the neighbour's uuid to the scan
 * endpoint. A single MediaPager is shared by all pages and moved into whichever page is current,
 * so playback, fullscreen switching, the pause and resume around backgrounding, and the final
 * study-progress report all go through that one object. Below the player, a page shows either a
 * question web view or three detail tabs (info with a purchase check, paged comments, related
 * videos), and the purchase state decides through a pre-play listener whether playback may start.
 */
package com.teldavik.teldavik.activity;

import android.app.Dialog;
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
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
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
import com.teldavik.teldavik.YApp;
import com.teldavik.teldavik.api.ApiConstants;
import com.teldavik.teldavik.model.ExerciseEveInfo;
import com.teldavik.teldavik.model.barcode.BarcodeResult;
import com.teldavik.teldavik.model.barcode.BarcodeResult_0;
import com.teldavik.teldavik.model.barcode.BarcodeResult_1;
import com.teldavik.teldavik.model.barcode.BarcodeResult_6;
import com.teldavik.teldavik.model.pay.ProductResult;
import com.teldavik.teldavik.model.video.comment.VideoComment;
import com.teldavik.teldavik.model.video.comment.VideoCommentInfo;
import com.teldavik.teldavik.model.video.list.VideoInfo;
import com.teldavik.teldavik.page.detail.DetailPage;
import com.teldavik.teldavik.page.detail.DetailViewPage;
import com.teldavik.teldavik.page.detail.MediaPager;
import com.teldavik.teldavik.utils.AsyncHttpClientHelper;
import com.teldavik.teldavik.utils.GeneralUtil;
import com.teldavik.teldavik.utils.SpUtil;
import com.teldavik.teldavik.utils.studyplan.StudyPlanUtil;
import com.teldavik.teldavik.view.ScrollableViewPager;
import com.teldavik.teldavik.widget.YProgressDialog;

import cz.msebera.android.httpclient.Header;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONObject;

/**
 * Activity hosting the pager. Fields below record which virtual pager position owns the shared
 * player, the page objects alive in the pager, and a playback snapshot kept across backgrounding.
 */
@Deprecated
public class SlidingVideoActivity extends BaseActivity {
    private static final String TAG = "SlidingVideoActivity";
    /**
     * Preference key set to true once the user taps the overlay away, so onCreate hides the
     * overlay on every later launch.
     */
    public static final String HAS_ENTERED = "SlidingVideoActivity_HAS_ENTERED";
    /**
     * Intent extra key holding the scan result JSON; initialize reads its type field and accepts 1
     * (questions) or 6 (video).
     */
    public static final String INTENT_JSON = "SlidingVideoActivity_INTENT_JSON";

    /**
     * Overlay laid over the pager; the first tap hides it and records HAS_ENTERED.
     */
    private RelativeLayout relativeLayout;

    private ScrollableViewPager viewPager;
    private MediaPager mediaPager;
    /**
     * Maps adapter positions to pages. initialize and instantiateItem add entries and destroyItem
     * removes them, so only pages the ViewPager currently keeps attached are present.
     */
    private Map<Integer, VideoPage> pageMap;
    /**
     * Adapter position of the page that currently holds the shared MediaPager; initialize starts
     * it at Integer.MAX_VALUE / 2.
     */
    private int currentItem;
    /**
     * Position that was current before the latest switch; the "no more videos" dialog sends the
     * pager back to it.
     */
    private int lastItem;
    private VideoPage currentPage;

    /**
     * Playback snapshot: onSaveInstanceState records whether the player was playing and where, and
     * sets the background flag; onResume consumes all three.
     */
    private boolean tempPlaying;
    private long tempCurrent;
    private boolean tempBackgound;

    private YProgressDialog progressDialog;

    /**
     * Runs the deferred page switch that onPageSelected posts as message 46 with the new position
     * in arg1.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 46:
                    int itemPosition = msg.arg1;
                    String uuid = null;
                    // Only a move of exactly one position to either side picks up a neighbour uuid
                    // from the old page; any other jump leaves uuid null, which is what loadPage
                    // receives.
                    if (itemPosition == currentItem + 1) {
                        uuid = currentPage.nextUuid;
                    } else if (itemPosition == currentItem - 1) {
                        uuid = currentPage.prevUuid;
                    }
                    // lastItem is recorded before currentItem is overwritten, so requestFail can
                    // return the pager to the page the user came from.
                    lastItem = currentItem;
                    currentItem = itemPosition;
                    // The old page must release first: release stops the shared player and removes
                    // its view from the old top layout, which the new page's playMedia needs
                    // before it can add that same view.
                    currentPage.release();
                    currentPage = pageMap.get(currentItem);
                    // The page that loadPage fills is also the new currentPage, which is the page
                    // requestSuccess writes the fetched result into.
                    currentPage.loadPage(itemPosition, uuid);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Sets up the layout and overlay, then builds the pager through initialize; swiping is locked
     * while YApp.isStudying is true.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sliding_video);

        // The inherited toolbar is hidden; the player provides its own controls, including the
        // back action wired in playMedia.
        toolbarLayout.setVisibility(View.GONE);

        viewPager = (ScrollableViewPager) contentLayout.findViewById(R.id.activity_video_viewpager);
        relativeLayout = (RelativeLayout) contentLayout.findViewById(R.id.video_relative_layout);
        relativeLayout.setOnClickListener(v -> {
            relativeLayout.setVisibility(View.GONE);
            SpUtil.putBoolean(HAS_ENTERED, true);
        });
        // An overlay already dismissed in an earlier session stays hidden from the start.
        if (SpUtil.getBoolean(HAS_ENTERED)) {
            relativeLayout.setVisibility(View.GONE);
        }
        // initialize must run after viewPager is looked up, because it sets the adapter and the
        // starting position on it.
        initialize();
        if (YApp.isStudying)
            viewPager.setCanScroll(false);
    }

    /**
     * Landscape hides the status bar, lets the window extend past screen decorations, expands the
     * current page's player and locks swiping; portrait undoes each step and turns swiping back
     * on.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // FLAG_FULLSCREEN is merged into the existing window attributes rather than replacing
            // them, so other window flags survive.
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            currentPage.enterFullscreen();
            viewPager.setCanScroll(false);
        } else {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            // Clearing with AND-NOT removes only FLAG_FULLSCREEN and leaves the other flags as
            // they were.
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            currentPage.exitFullscreen();
            viewPager.setCanScroll(true);
        }
    }

    /**
     * Reports study progress before tearing the player down. Seconds are the position divided by
     * 1000 and the percentage is position * 100.0 / videoDuration; for example 90000 and 360000
     * give 90 and 25.0. A zero videoDuration makes the double division yield Infinity or NaN
     * instead of throwing.
     */
    @Override
    protected void onDestroy() {
        StudyPlanUtil.requestSendStudyProgress(mediaPager.getCurrentPosition() / 1000
                , (float) (mediaPager.getCurrentPosition() * 100.0 / mediaPager.videoDuration));
        // The player is destroyed after its position has been read for the report and before the
        // activity's own teardown.
        mediaPager.onDestroy();
        super.onDestroy();
    }

    /**
     * Clears any recorded player error, and if the app returns from the background with a snapshot
     * that was playing, seeks back to the saved position and restarts playback.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mediaPager.errorHappen) {
            mediaPager.errorHappen = false;
        }
        if (tempBackgound) {
            if (tempPlaying) {
                mediaPager.dwMediaPlayer.seekTo((int) tempCurrent);
                mediaPager.dwMediaPlayer.start();
            }
            tempBackgound = false;
        }
    }

    /**
     * Serves as the leaving-foreground hook: a player in error is stopped; otherwise the position
     * and playing state are saved and playback pauses, for onResume to restore.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mediaPager.errorHappen) {
            mediaPager.onStop();
        } else {
            tempCurrent = mediaPager.getCurrentPosition();
            tempBackgound = true;
            tempPlaying = mediaPager.dwMediaPlayer.isPlaying();
            if (tempPlaying) {
                mediaPager.dwMediaPlayer.pause();
            }
        }
    }

    /**
     * Builds the first page from the intent JSON and puts it at the middle position, then attaches
     * the adapter and the page-change listener.
     */
    private void initialize() {
        // start in the middle so the pager can scroll both ways
        currentItem = Integer.MAX_VALUE / 2;
        pageMap = new HashMap<>();
        mediaPager = new MediaPager(this);
        // The JSON is parsed twice: first as BarcodeResult_0 only to read type, then as the
        // concrete subclass for that type. Type 1 needs a non-empty questionList and type 6 a
        // non-null video; otherwise EmptyDataException jumps to the catch.
        String resultJson = getIntent().getStringExtra(INTENT_JSON);
        try {
            Gson gson = new Gson();
            BarcodeResult_0 result0 = gson.fromJson(resultJson, BarcodeResult_0.class);
            if (result0.type == 1) {
                BarcodeResult_1 result1 = gson.fromJson(resultJson, BarcodeResult_1.class);
                if (result1.questionList != null && result1.questionList.length != 0) {
                    currentPage = new VideoPage(result1);
                } else {
                    throw new EmptyDataException("Gson parse find non data.");
                }
            } else if (result0.type == 6) {
                BarcodeResult_6 result6 = gson.fromJson(resultJson, BarcodeResult_6.class);
                if (result6.video != null) {
                    currentPage = new VideoPage(result6);
                } else {
                    throw new EmptyDataException("Gson parse find non data.");
                }
            }
            pageMap.put(currentItem, currentPage);
        } catch (Exception e) {
            e.printStackTrace();
            // The error dialog's only button finishes the activity, since there is no source to
            // play.
            new AlertDialog.Builder(this)
                    .setTitle("播放出错")
                    .setMessage("没有找到视频源")
                    .setPositiveButton("返回", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .show();
        }

        // The listener is added only after setCurrentItem, so the jump to the middle position does
        // not post a switch message through the handler.
        viewPager.setAdapter(new VideoPagerAdapter());
        viewPager.setCurrentItem(currentItem);
        viewPager.addOnPageChangeListener(new VideoPageChangeListener());
    }

    /**
     * Fetches the scan result for a neighbour uuid behind a blocking progress dialog. A zero
     * status goes to requestSuccess; a non-zero status, a parse error or an exception thrown by
     * requestSuccess, and a network failure each go to requestFail with codes 1, 2 and 3.
     */
    private void requestData(final String uuid) {
        showProgressDialog();
        RequestParams params = GeneralUtil.generateRequestParams(this);
        params.put("uuid", uuid);
        Log.i(TAG, "userId = " + SpUtil.getUid() + "  uuid = " + uuid);
        AsyncHttpClientHelper.createInstance().post(ApiConstants.BARCODE_SCAN, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Log.i(TAG, "-------   " + new String(responseBody));
                Gson gson = new Gson();
                BarcodeResult result = null;
                try {
                    // The envelope is parsed here only for its status; requestSuccess parses the
                    // body again to pull out the data field.
                    result = gson.fromJson(new String(responseBody), BarcodeResult.class);
                    if (result.status == 0) {
                        // requestSuccess declares Exception, so a missing data field or bad
                        // payload inside it is caught below and reported as code 2.
                        requestSuccess(responseBody);
                    } else {
                        requestFail(1, uuid);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    requestFail(2, uuid);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                requestFail(3, uuid);
            }
        });
    }

    /**
     * Dismisses the loading dialog, takes the "data" object from the reply and, by its type (1 or
     * 6), hands the matching model to currentPage.setResult, which builds the page content and
     * starts playback. Any other type leaves the page empty.
     */
    private void requestSuccess(byte[] data) throws Exception {
        // progressDialog is non-null here because requestData always calls showProgressDialog
        // before the request is sent.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        Gson gson = new Gson();
        String dataString = new JSONObject(new String(data)).getString("data");
        BarcodeResult_0 result0 = gson.fromJson(dataString, BarcodeResult_0.class);
        if (result0.type == 1) {
            BarcodeResult_1 result1 = gson.fromJson(dataString, BarcodeResult_1.class);
            currentPage.setResult(VideoPage.VIEW_TYPE_QUESTION, result1);
        } else if (result0.type == 6) {
            BarcodeResult_6 result6 = gson.fromJson(dataString, BarcodeResult_6.class);
            currentPage.setResult(VideoPage.VIEW_TYPE_VIDEO, result6);
        }
    }

    /**
     * In landscape, back calls mediaPager.requestDirection(false) and stays in the activity; only
     * in portrait does it fall through to the default finish.
     */
    @Override
    public void onBackPressed() {
        if (mediaPager.isLandscape()) {
            mediaPager.requestDirection(false);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Shows a non-cancelable "no more videos" dialog. Its button swipes the pager back to
     * lastItem. The back key, on key-up, also returns to lastItem, then dismisses the dialog and
     * finishes the activity.
     */
    private void requestFail(int errorCode, String uuid) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle("没有更多视频了")
                .setNegativeButton("返回上一题", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        viewPager.setCurrentItem(lastItem);
                    }
                });
        // The dialog is created rather than shown straight from the builder so the key listener
        // can be attached before it appears.
        Dialog currentDialog;
        currentDialog = builder.create();
        currentDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_UP) {
                    Log.i("swifter", "dialog onkey back ... ");
                    viewPager.setCurrentItem(lastItem);
                    dialog.dismiss();
                    finish();
                }
                // Returning true consumes every key event, including the back key-down, so only
                // the key-up branch above reacts to back.
                return true;
            }
        });
        currentDialog.show();
    }

    /**
     * Creates the non-cancelable loading dialog on first use and reuses the same instance for
     * every later request.
     */
    private void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new YProgressDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("正在加载");
        }
        progressDialog.show();
    }

    private class VideoPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        /**
         * The switch is not run inline: each selection posts its own message 46 that the handler
         * runs 200 ms later, so quick swipes queue several switches that run in order.
         */
        @Override
        public void onPageSelected(int arg1) {
            Message msg = handler.obtainMessage();
            msg.what = 46;
            msg.arg1 = arg1;
            handler.sendMessageDelayed(msg, 200);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * Adapter with an effectively unbounded count, so starting from the middle position the user
     * can swipe a very long way in either direction.
     */
    private class VideoPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        /**
         * Reuses a page stored in pageMap (the first page from initialize) or creates an empty one
         * that fetches its content only when it becomes current. The page's root view doubles as
         * the key object, which isViewFromObject matches by identity.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            VideoPage page = pageMap.get(position);
            if (page == null) {
                page = new VideoPage();
                pageMap.put(position, page);
            }
            container.addView(page.getView());
            return page.getView();
        }

        /**
         * Dropping the page from pageMap means a position scrolled back into view later gets a
         * fresh empty page that fetches its data again.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            pageMap.remove(position);
            container.removeView((View) object);
        }
    }

    /**
     * One pager item: the top layout holds the shared player while the page is current, and the
     * bottom layout holds either the question web view or the detail tabs. The field initialisers
     * inflate and look up the layout before any constructor body runs.
     */
    private class VideoPage {
        /**
         * View types passed to setResult; they are separate from the barcode type values 1 and 6
         * that select them.
         */
        static final int VIEW_TYPE_QUESTION = 10001;
        static final int VIEW_TYPE_VIDEO = 10006;

        View rootView = View.inflate(SlidingVideoActivity.this, R.layout.page_video_sliding, null);
        FrameLayout topLayout = (FrameLayout) rootView.findViewById(R.id.page_video_top_layout);
        FrameLayout bottomLayout = (FrameLayout) rootView.findViewById(R.id.page_video_bottom_layout);

        private int viewType;
        private ExerciseEveInfo[] questions;
        WebView webView;

        private VideoInfo video;

        /**
         * prevUuid and nextUuid come from the last result set on this page; the handler reads them
         * from the old page to load a neighbour.
         */
        String uuid, prevUuid, nextUuid;
        /**
         * Player position saved when the comment button sends an unlogged user to LoginActivity;
         * playMedia passes it to setStartPosition and it stays 0 otherwise.
         */
        private int startPosition;

        public DetailPage detailPage;

        /**
         * List shared with commentAdapter by reference; loadComments clears or appends to it and
         * then notifies the adapter.
         */
        LinkedList<VideoCommentInfo> comments;
        CommentAdapter commentAdapter;
        /**
         * Next 1-based page index to request; each successful load moves it on by one and a reload
         * resets it to 1.
         */
        private int commentPage;
        private int pageSize;
        private String newComment;
        /**
         * When true, the next loadComments restarts at page 1, replaces the list and reports the
         * result to the comments tab as a whole.
         */
        private boolean reloadComments;
        /**
         * Message shown by the comments tab's onFailure; loadComments sets it before calling that
         * method.
         */
        private String commentError;
        private VideoAboutAdapter aboutAdapter;
        private String aboutError;
        /**
         * Checked by the pre-play listener before playback. It becomes true for question pages,
         * free videos, products the user already owns and after a confirmed payment.
         */
        boolean purchased;

        /**
         * Builds the content immediately; initialize uses the two typed constructors for the
         * starting page.
         */
        VideoPage(BarcodeResult_1 result) {
            setResult(VIEW_TYPE_QUESTION, result);
        }

        VideoPage(BarcodeResult_6 result) {
            setResult(VIEW_TYPE_VIDEO, result);
        }

        /**
         * Leaves the page empty so hasData is false until loadPage fetches and setResult fills it.
         */
        VideoPage() {
        }

        /**
         * Makes the top layout and the player view inside it fill the whole page for landscape.
         */
        public void enterFullscreen() {
            topLayout.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
            mediaPager.getRootView().setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        /**
         * Shrinks the top layout back to the player surface height for portrait.
         */
        public void exitFullscreen() {
            topLayout.setLayoutParams(new RelativeLayout.LayoutParams(-1, mediaPager.getSurfaceHeight()));
        }

        /**
         * Stores the type and neighbour uuids, builds the bottom content for that type, then
         * starts playback. For the question type the web view shows only the first question.
         */
        public void setResult(int type, BarcodeResult_0 result) {
            viewType = type;
            prevUuid = result.prevUUID;
            nextUuid = result.nextUUID;
            switch (type) {
                case VIEW_TYPE_QUESTION:
                    // Question pages never require a purchase, so playback is not gated.
                    purchased = true;
                    BarcodeResult_1 result1 = (BarcodeResult_1) result;
                    questions = result1.questionList;
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    webView = GeneralUtil.generateWebView(SlidingVideoActivity.this, params);
                    // Loads the bundled question page; once it has finished loading,
                    // onPageFinished passes the first question, as JSON, to the page's init
                    // function.
                    webView.loadUrl("file:///android_asset/question.html");
                    webView.setWebViewClient(new WebViewClient() {

                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            // Loading the link in the same view and returning true keeps
                            // navigation inside this web view instead of handing the URL to
                            // another app.
                            view.loadUrl(url);
                            return true;
                        }

                        @Override
                        public void onPageFinished(WebView view, String url) {
                            // show_annotation is set on the model before it is serialised, so the
                            // page receives it in the JSON passed to init.
                            questions[0].show_annotation = true;
                            webView.loadUrl("javascript:init(" + new Gson().toJson(questions[0]) + ")");
                        }
                    });
                    bottomLayout.addView(webView);
                    break;
                case VIEW_TYPE_VIDEO:
                    BarcodeResult_6 result6 = (BarcodeResult_6) result;
                    this.video = result6.video;
                    detailPage = new DetailPage(SlidingVideoActivity.this);
                    detailPage.setTitleLayoutGone();
                    // Comment paging starts at page 1 with 20 per page. The list and both adapters
                    // must exist before setupDetailPages, because the tabs bind to them when they
                    // are created.
                    commentPage = 1;
                    pageSize = 20;
                    comments = new LinkedList<>();
                    commentAdapter = new CommentAdapter(comments);
                    aboutAdapter = new VideoAboutAdapter();
                    setupDetailPages();
                    bottomLayout.addView(detailPage.getRootView());
                    break;
            }
            playMedia();
        }

        /**
         * Creates the info, comments and related-videos tabs and registers them in that order;
         * other code addresses the info tab as getPages()[0] and the comments tab as
         * getPages()[1].
         */
        private void setupDetailPages() {
            DetailViewPage infoPage = new DetailViewPage() {
                private TextView titleView;
                private TextView ownerView;
                private TextView descView;
                private RatingBar ratingBar;

                private RelativeLayout purchaseWrapper;
                private TextView purchaseTextView;
                private TextView purchasePriceView;

                // Inflates the info layout into the inherited rootView, looks up its views and
                // starts the purchase check right away.
                @Override
                public void onCreate() {
                    rootView = LayoutInflater.from(SlidingVideoActivity.this).inflate(R.layout.page_detail_viewpager_1, null);
                    titleView = (TextView) rootView.findViewById(R.id.page_detail_viewpager_1_title);
                    ownerView = (TextView) rootView.findViewById(R.id.page_detail_viewpager_1_owner);
                    descView = (TextView) rootView.findViewById(R.id.page_detail_viewpager_1_desc);
                    ratingBar = (RatingBar) rootView.findViewById(R.id.page_detail_viewpager_1_rating);

                    purchaseWrapper = (RelativeLayout) ButterKnife.findById(rootView, R.id.purchase_wrapper);
                    purchaseTextView = (TextView) ButterKnife.findById(rootView, R.id.video_purchase_text);
                    purchasePriceView = (TextView) ButterKnife.findById(rootView, R.id.video_purchase_price);

                    checkPurchase();
                }

                // A zero integer price means the video is free and the purchase block is hidden;
                // any other price asks the server whether the user already owns the product.
                private void checkPurchase() {
                    if (getPrice() == 0) {
                        purchaseWrapper.setVisibility(View.GONE);
                        purchased = true;
                    } else {
                        requestProductList();
                    }
                }

                // Posts the video id with type 2 to the product list endpoint. With status "0" and
                // no owned products, it shows the first product's price and a button that opens
                // PayActivity with request code 1001; an owned product marks the page purchased.
                // Other statuses, parse errors and network failures only show a toast.
                private void requestProductList() {
                    RequestParams params = GeneralUtil.generateRequestParams(SlidingVideoActivity.this);
                    params.put("entityId", video.id);
                    params.put("type", 2);

                    AsyncHttpClientHelper.createInstance().post(ApiConstants.PRODUCT_LIST_URL, params, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            Log.i("swifter", "获取视频产品列表： " + new String(responseBody));
                            try {
                                final ProductResult productResult = new Gson().fromJson(new String(responseBody), ProductResult.class);
                                if (productResult.status.equals("0")) {
                                    if (productResult.data.myProductList == null || productResult.data.myProductList.length == 0) {
                                        // The price string is parsed as an integer and divided by
                                        // 100.0 before display, so "1990" is shown as 19.9; a
                                        // non-numeric price throws and ends in the catch's toast.
                                        String price = "" + Integer.parseInt(productResult.data.productList[0].price) / 100.0;
                                        purchasePriceView.setText(Html.fromHtml("价格：&yen " + price));
                                        purchaseWrapper.setVisibility(View.VISIBLE);
                                        purchaseTextView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                Intent intent = new Intent(SlidingVideoActivity.this, PayActivity.class);
                                                intent.putExtra("PayActivity_INTENT_PRODUCT_INFO", productResult.data.productList[0]);
                                                startActivityForResult(intent, 1001);
                                            }
                                        });
                                    } else {
                                        purchaseWrapper.setVisibility(View.GONE);
                                        purchased = true;
                                    }
                                } else {
                                    Toast.makeText(SlidingVideoActivity.this, "获取价格信息失败", Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(SlidingVideoActivity.this, "获取价格信息失败", Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                            error.printStackTrace();
                            Toast.makeText(SlidingVideoActivity.this, "获取价格信息失败", Toast.LENGTH_LONG).show();
                        }
                    });
                }

                // Keeps the digits before the first '.', so "12.50" gives 12 and "0.99" gives 0,
                // which checkPurchase treats as free. A price with no '.' makes indexOf return -1
                // and substring throw.
                private int getPrice() {
                    return Integer.parseInt(video.price.substring(0, video.price.indexOf('.')));
                }

                // Result code 1 hides the purchase block; onActivityResult sends it after a
                // confirmed payment.
                @Override
                public void viewChange(int resultCode) {
                    if (resultCode == 1) {
                        purchaseWrapper.setVisibility(View.GONE);
                    }
                }

                // Fills the info views from the video. The score is parsed into the rating bar,
                // which is then hidden, so a non-numeric score still throws here.
                @Override
                public View onPreLoad() {
                    titleView.setText(video.title);
                    ownerView.setText(video.keyword);
                    descView.setText(video.introduction);
                    ratingBar.setMax(5);
                    ratingBar.setRating(Float.parseFloat(video.score));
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

            // Comments tab: a list that loads more pages as the user scrolls, plus an input row
            // for posting a new comment.
            DetailViewPage commentsPage = new DetailViewPage() {
                private RecyclerView commentList;
                private ProgressBar loadingBar;
                private TextView statusText;

                private boolean loading;

                private LinearLayout addCommentLayout;
                private EditText commentInput;
                private TextView commentButton;

                @Override
                public void onCreate() {
                    rootView = LayoutInflater.from(SlidingVideoActivity.this).inflate(R.layout.page_detail_viewpager_2, null);
                    commentList = (RecyclerView) rootView.findViewById(R.id.page_detail_viewpage_2_recyclerview);
                    loadingBar = (ProgressBar) rootView.findViewById(R.id.page_detail_viewpage_2_progress);
                    statusText = (TextView) rootView.findViewById(R.id.page_detail_viewpage_2_status);
                    addCommentLayout = (LinearLayout) rootView.findViewById(R.id.add_comment_layout);
                    commentInput = (EditText) addCommentLayout.findViewById(R.id.add_comment_edittext);
                    commentButton = (TextView) addCommentLayout.findViewById(R.id.add_comment_button);

                    addCommentLayout.setVisibility(View.VISIBLE);

                    final LinearLayoutManager layoutManager = new LinearLayoutManager(SlidingVideoActivity.this);
                    commentList.setLayoutManager(layoutManager);
                    commentList.addItemDecoration(new ItemDivider(SlidingVideoActivity.this));
                    commentList.setAdapter(commentAdapter);
                    // When the footer row (position comments.size()) becomes the last visible item
                    // and the adapter is neither loading nor exhausted, the next page is requested
                    // and the state set to loading, so further scroll events do not request it
                    // again.
                    commentList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);
                            if (commentAdapter.getState() != CommentAdapter.STATE_LOADING && commentAdapter.getState() != CommentAdapter.STATE_EMPTY) {
                                int lastVisibleItems = layoutManager.findLastVisibleItemPosition();
                                if (lastVisibleItems == comments.size()) {
                                    loadComments();
                                    commentAdapter.setState(CommentAdapter.STATE_LOADING);
                                }
                            }
                        }
                    });

                    // A logged-in user's non-empty text is cleared from the input and posted.
                    // Otherwise the player position is saved and LoginActivity opens. Either way
                    // the keyboard is then hidden.
                    commentButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (SpUtil.getBoolean(ApiConstants.IS_LOGIN)) {
                                newComment = commentInput.getText().toString();
                                // Empty text returns early with a toast, so the keyboard stays
                                // open for the user to type.
                                if (TextUtils.isEmpty(newComment)) {
                                    Toast.makeText(SlidingVideoActivity.this, "评论不能为空", Toast.LENGTH_SHORT).show();
                                    return;
                                } else {
                                    commentInput.setText("");
                                    commentInput.clearFocus();
                                    postComment();
                                }
                            } else {
                                startPosition = mediaPager.getCurrentPosition();
                                Intent intent = new Intent(SlidingVideoActivity.this, LoginActivity.class);
                                startActivity(intent);
                            }

                            InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            try {
                                // getCurrentFocus can be null after clearFocus, and the resulting
                                // NullPointerException is caught so the click still completes.
                                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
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

                // The first load runs only when the list is empty and no load is in progress;
                // reloadComments makes it start at page 1 and switch the tab to the list or the
                // error text.
                @Override
                public void onSelected() {
                    if (comments.size() == 0 && !loading) {
                        showLoading();
                        reloadComments = true;
                        loadComments();
                    }
                }

                @Override
                public String getTitle() {
                    return "评论";
                }

                // Shows the list and hides the spinner and status text; loadComments calls it when
                // a reload succeeds.
                @Override
                public void onSuccess() {
                    loadingBar.setVisibility(View.GONE);
                    statusText.setVisibility(View.GONE);
                    commentList.setVisibility(View.VISIBLE);
                    loading = false;
                }

                // Shows only the spinner and marks the tab as loading, which blocks onSelected
                // from starting a second first load.
                public void showLoading() {
                    loadingBar.setVisibility(View.VISIBLE);
                    statusText.setVisibility(View.GONE);
                    commentList.setVisibility(View.GONE);
                    loading = true;
                }

                // Shows commentError in place of the list; loadComments sets that text before
                // calling this.
                @Override
                public void onFailure() {
                    loadingBar.setVisibility(View.GONE);
                    statusText.setVisibility(View.VISIBLE);
                    statusText.setText(commentError);
                    commentList.setVisibility(View.GONE);
                    loading = false;
                }
            };

            // Related-videos tab, reusing the comments tab layout without the input row; its list
            // is filled from the current video's video_about entries.
            DetailViewPage aboutPage = new DetailViewPage() {
                private RecyclerView aboutList;
                private ProgressBar loadingBar;
                private TextView statusText;

                private boolean loading;

                @Override
                public void onCreate() {
                    rootView = LayoutInflater.from(SlidingVideoActivity.this).inflate(R.layout.page_detail_viewpager_2, null);
                    aboutList = (RecyclerView) rootView.findViewById(R.id.page_detail_viewpage_2_recyclerview);
                    loadingBar = (ProgressBar) rootView.findViewById(R.id.page_detail_viewpage_2_progress);
                    statusText = (TextView) rootView.findViewById(R.id.page_detail_viewpage_2_status);

                    aboutList.setLayoutManager(new LinearLayoutManager(SlidingVideoActivity.this));
                    aboutList.addItemDecoration(new ItemDivider(SlidingVideoActivity.this));
                    aboutList.setAdapter(aboutAdapter);
                }

                @Override

                public View onPreLoad() {
                    return rootView;
                }

                // Each selection rebinds the adapter to the video's related entries and refreshes
                // it; with none the list is hidden.
                @Override
                public void onSelected() {
                    if (video.video_about != null && video.video_about.length != 0) {
                        aboutAdapter.setVideoInfo(video);
                        aboutAdapter.notifyDataSetChanged();
                        aboutList.setVisibility(View.VISIBLE);
                    } else {
                        aboutList.setVisibility(View.GONE);
                    }

                }

                @Override
                public String getTitle() {
                    return "相关视频";
                }

                @Override
                public void onSuccess() {
                    loadingBar.setVisibility(View.GONE);
                    statusText.setVisibility(View.GONE);
                    aboutList.setVisibility(View.VISIBLE);
                    loading = false;
                }

                @Override
                public void onFailure() {
                    loadingBar.setVisibility(View.GONE);
                    statusText.setVisibility(View.VISIBLE);
                    statusText.setText(aboutError);
                    aboutList.setVisibility(View.GONE);
                    loading = false;
                }
            };

            // The order given here fixes the indexes 0 and 1 that onActivityResult and
            // loadComments use.
            detailPage.setPages(infoPage, commentsPage, aboutPage);
        }

        /**
         * A page holds content once setResult has stored questions or a video; a page built by the
         * no-argument constructor has neither.
         */
        boolean hasData() {
            return questions != null || video != null;
        }

        public View getView() {
            return rootView;
        }

        /**
         * Records the uuid, then either reattaches the shared player to content already loaded or
         * fetches it; requestSuccess fills currentPage, which the handler has already set to this
         * page.
         */
        public void loadPage(int position, String uuid) {
            this.uuid = uuid;
            if (hasData()) {
                playMedia();
            } else {
                requestData(uuid);
            }
        }

        /**
         * Picks the URL, title and cover from the first question's video or from the video, moves
         * the shared player into this page, and installs the back and pre-play listeners. A type
         * matching neither case leaves all three null.
         */
        private void playMedia() {
            String url = null;
            String title = null;
            String coverUrl = null;
            switch (viewType) {
                case VIEW_TYPE_QUESTION:
                    url = questions[0].video.url;
                    title = questions[0].video.title;
                    coverUrl = questions[0].video.image;
                    break;
                case VIEW_TYPE_VIDEO:
                    url = video.url;
                    title = video.title;
                    coverUrl = video.image;
                    break;
                default:
                    break;
            }
            topLayout.isShown();
            // A view can be added only while it has no parent, so the previous page's release must
            // have removed the player's root view first.
            topLayout.addView(mediaPager.getRootView());
            mediaPager.setVideoId(url);
            // An empty title or cover URL is not passed on, so the player keeps whatever it had.
            if (!TextUtils.isEmpty(title)) {
                mediaPager.setTitle(title);
            }
            if (!TextUtils.isEmpty(coverUrl)) {
                mediaPager.setImageUrl(coverUrl);
            }
            // startPosition is 0 unless the comment button stored the player position before
            // sending the user to log in.
            mediaPager.setStartPosition(startPosition, true);
            mediaPager.setUiListener(new MediaPager.MediaUiListener() {
                @Override
                public void onBackPressed() {
                    finish();
                }
            });
            mediaPager.setPreplayListener(new MediaPager.PrePlayListener() {
                @Override
                public boolean onPrePlay() {
                    // Returning true blocks playback and shows a dialog instead. Its buy button
                    // queries the product list again: with no owned product it opens PayActivity
                    // with request code 1001, and if a product is already owned it only marks the
                    // page purchased, so the next play attempt goes through.
                    if (!purchased) {
                        new AlertDialog.Builder(SlidingVideoActivity.this)
                                .setMessage("此视频需要付费，您尚未购买")
                                .setPositiveButton("立即购买", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        RequestParams params = GeneralUtil.generateRequestParams(SlidingVideoActivity.this);
                                        params.put("entityId", video.id);
                                        params.put("type", 2);

                                        AsyncHttpClientHelper.createInstance().post(ApiConstants.PRODUCT_LIST_URL, params, new AsyncHttpResponseHandler() {
                                            @Override
                                            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                                Log.i("swifter", "点击购买： " + new String(responseBody));
                                                try {
                                                    ProductResult productResult = new Gson().fromJson(new String(responseBody), ProductResult.class);
                                                    if (productResult.status.equals("0")) {
                                                        if (productResult.data.myProductList == null || productResult.data.myProductList.length == 0) {
                                                            Intent intent = new Intent(SlidingVideoActivity.this, PayActivity.class);
                                                            intent.putExtra("PayActivity_INTENT_PRODUCT_INFO", productResult.data.productList[0]);
                                                            startActivityForResult(intent, 1001);
                                                        } else {
                                                            purchased = true;
                                                        }
                                                    } else {
                                                        Toast.makeText(SlidingVideoActivity.this, "获取价格信息失败", Toast.LENGTH_LONG).show();
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    Toast.makeText(SlidingVideoActivity.this, "获取价格信息失败", Toast.LENGTH_LONG).show();
                                                }
                                            }

                                            @Override
                                            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                                                error.printStackTrace();
                                                Toast.makeText(SlidingVideoActivity.this, "获取价格信息失败", Toast.LENGTH_LONG).show();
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
                    } else {
                        // Returning false lets the player start normally.
                        return false;
                    }
                }
            });
        }

        /**
         * Stops the shared player and detaches it from this page so the next current page can take
         * it.
         */
        public void release() {
            mediaPager.onStop();
            topLayout.removeAllViews();
        }

        /**
         * Requests one page of comments for the video using commentPage and pageSize. For example,
         * with 45 comments and a size of 20, pages 1 and 2 return 20 each and leave the footer in
         * its default state, and page 3 returns 5, fewer than 20, which marks the list exhausted.
         */
        private void loadComments() {
            RequestParams params = GeneralUtil.generateRequestParams(SlidingVideoActivity.this);
            if (reloadComments) {
                commentPage = 1;
            }
            params.put("videoId", video.id);
            params.put("pageIndex", "" + commentPage);
            params.put("pageSize", "" + pageSize);

            AsyncHttpClientHelper.createInstance().post(ApiConstants.VIDEO_COMMENT_GET_URL, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    Gson gson = new Gson();
                    VideoComment videoComment;
                    try {
                        videoComment = gson.fromJson(new String(responseBody), VideoComment.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // When the reply cannot be parsed, it is handled like a network failure.
                        onFailure(statusCode, headers, responseBody, e);
                        return;
                    }
                    // On a reload the list is cleared before the status is checked; a failing
                    // status shows its message across the tab and stops, while success shows the
                    // list and clears the flag so later pages append.
                    if (reloadComments) {
                        comments.clear();
                        if (videoComment.status != 0) {
                            commentError = videoComment.message;
                            detailPage.getPages()[1].onFailure();
                            return;
                        } else {
                            detailPage.getPages()[1].onSuccess();
                            reloadComments = false;
                        }
                    }
                    if (videoComment.status == 0) {
                        commentPage++;
                        // A short page means no more remain; a full page keeps the footer ready
                        // for the next scroll-triggered load.
                        if (videoComment.data.length < pageSize) {
                            commentAdapter.setState(CommentAdapter.STATE_EMPTY);
                        } else {
                            commentAdapter.setState(CommentAdapter.STATE_DEFAULT);
                        }
                        comments.addAll(Arrays.asList(videoComment.data));
                    } else if (videoComment.status == 49 || videoComment.status == 41 || videoComment.status == 1) {
                        commentAdapter.setState(CommentAdapter.STATE_EMPTY);
                    } else {
                        commentAdapter.setState(CommentAdapter.STATE_ERROR);
                    }
                    commentAdapter.notifyDataSetChanged();
                }

                // A failed reload replaces the whole tab with an error text; a failed page load
                // only changes the footer to the retry state.
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    if (reloadComments) {
                        comments.clear();
                        commentError = "加载评论失败";
                        detailPage.getPages()[1].onFailure();
                    } else {
                        commentAdapter.setState(CommentAdapter.STATE_ERROR);
                    }
                    commentAdapter.notifyDataSetChanged();
                }
            });
        }

        /**
         * Posts the comment text held in newComment; on success the list is reloaded from page 1
         * so it shows the server's copy of the new comment. A parse error or a non-zero status
         * shows one failure toast and a network failure another.
         */
        private void postComment() {
            RequestParams params = GeneralUtil.generateRequestParams(SlidingVideoActivity.this);
            params.put("videoId", video.id);
            params.put("message", newComment);
            AsyncHttpClientHelper.createInstance().post(ApiConstants.VIDEO_COMMENT_ADD_URL, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    Gson gson = new Gson();
                    VideoComment videoComment;
                    try {
                        videoComment = gson.fromJson(new String(responseBody), VideoComment.class);
                    } catch (Exception e) {
                        Toast.makeText(SlidingVideoActivity.this, "评论失败", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (videoComment.status == 0) {
                        reloadComments = true;
                        loadComments();
                        Toast.makeText(SlidingVideoActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(SlidingVideoActivity.this, "评论失败", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    Toast.makeText(SlidingVideoActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Adapter showing every comment plus one trailing footer row that reflects the paging state.
     * With 3 comments the count is 4: positions 0 to 2 are comments and 3 is the footer. An empty
     * list shows no footer.
     */
    private class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * STATE_LOAD is the initial value; it, STATE_LOADING and STATE_DEFAULT all draw the
         * spinner footer. The scroll listener refuses to load only in LOADING and EMPTY, so
         * scrolling to the footer in ERROR also triggers a load.
         */
        private static final int STATE_LOAD = 0;
        private static final int STATE_LOADING = 1;
        private static final int STATE_EMPTY = 2;
        private static final int STATE_ERROR = 3;
        private static final int STATE_DEFAULT = 4;

        private int state;

        private final int COMMENT_TYPE = 2;
        private final int FOOTER_TYPE = 3;

        private LinkedList<VideoCommentInfo> comments;

        public CommentAdapter(LinkedList<VideoCommentInfo> comments) {
            this.comments = comments;
        }

        public void setState(int state) {
            this.state = state;
        }

        public int getState() {
            return state;
        }

        /**
         * Comment rows get the theme's selectableItemBackground for touch feedback; the footer is
         * inflated without a parent.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            switch (viewType) {
                case COMMENT_TYPE:
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.page_detail_viewpage_comment, parent, false);
                    TypedValue value = new TypedValue();
                    getTheme().resolveAttribute(R.attr.selectableItemBackground, value, true);
                    view.setBackgroundResource(value.resourceId);
                    holder = new CommentViewHolder(view);
                    break;
                case FOOTER_TYPE:
                    View footerView = View.inflate(parent.getContext(), R.layout.item_recycler_footer, null);
                    holder = new CommentFooterViewHolder(footerView);
                    break;
                default:
                    break;
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
            switch (getItemViewType(position)) {
                case COMMENT_TYPE:
                    final CommentViewHolder holder = (CommentViewHolder) viewHolder;
                    holder.itemView.setClickable(true);
                    holder.nameView.setText(comments.get(position).nick_name);
                    holder.timeView.setText(comments.get(position).create_time);
                    holder.contentView.setText(comments.get(position).message);
                    // A null avatar still goes through Glide with a null model, so a recycled row
                    // shows the default avatar instead of a previous user's picture.
                    if (comments.get(position).avatar != null) {
                        Glide.with(SlidingVideoActivity.this).load(comments.get(position).avatar)
                                .placeholder(R.drawable.spitslot_default_avatar)
                                .error(R.drawable.spitslot_default_avatar)
                                .into(holder.avatarView);
                    } else {
                        Glide.with(SlidingVideoActivity.this).load((String) null).placeholder(R.drawable.spitslot_default_avatar).into(holder.avatarView);
                    }
                    // The label image is set by LivingVideoActivity.setIden from the comment's
                    // iden and label values.
                    LivingVideoActivity.setIden(holder.labelView, comments.get(position).iden, comments.get(position).label);
                    break;
                case FOOTER_TYPE:
                    final CommentFooterViewHolder footerHolder = (CommentFooterViewHolder) viewHolder;
                    switch (state) {
                        case STATE_LOAD:
                        case STATE_LOADING:
                        case STATE_DEFAULT:
                            footerHolder.progressBar.setVisibility(View.VISIBLE);
                            footerHolder.statusText.setVisibility(View.VISIBLE);
                            footerHolder.statusText.setText("正在加载...");
                            footerHolder.itemView.setClickable(false);
                            break;
                        case STATE_EMPTY:
                            footerHolder.progressBar.setVisibility(View.GONE);
                            footerHolder.statusText.setText("没有更多评论");
                            footerHolder.itemView.setClickable(false);
                            break;
                        case STATE_ERROR:
                            footerHolder.progressBar.setVisibility(View.GONE);
                            footerHolder.statusText.setText("加载失败,点击重新加载");
                            footerHolder.itemView.setClickable(true);
                            // Tapping the error footer retries through currentPage.loadComments
                            // with the current page index, shows the loading footer and turns off
                            // clicks until the next bind.
                            footerHolder.itemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    currentPage.loadComments();
                                    setState(STATE_LOADING);
                                    notifyDataSetChanged();
                                    footerHolder.itemView.setClickable(false);
                                }
                            });
                            break;
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public int getItemCount() {
            // The extra row is the footer, which exists only when at least one comment is loaded.
            return comments.size() == 0 ? 0 : comments.size() + 1;

        }

        @Override
        public int getItemViewType(int position) {
            // The footer sits right after the last comment, so position comments.size() is the
            // only footer position.
            return position == comments.size() ? FOOTER_TYPE : COMMENT_TYPE;
        }

        class CommentViewHolder extends RecyclerView.ViewHolder {
            public ImageView avatarView;
            public ImageView labelView;
            public TextView nameView;
            public TextView timeView;
            public TextView contentView;

            public CommentViewHolder(View itemView) {
                super(itemView);
                avatarView = (ImageView) itemView.findViewById(R.id.item_detail_viewpage_comment_user_image);
                labelView = (ImageView) itemView.findViewById(R.id.item_detail_viewpage_comment_user_label);
                nameView = (TextView) itemView.findViewById(R.id.item_detail_viewpage_comment_user_name);
                timeView = (TextView) itemView.findViewById(R.id.item_detail_viewpage_comment_user_time);
                contentView = (TextView) itemView.findViewById(R.id.item_detail_viewpage_comment_content);
            }
        }

        class CommentFooterViewHolder extends RecyclerView.ViewHolder {
            public ProgressBar progressBar;
            public TextView statusText;

            public CommentFooterViewHolder(View view) {
                super(view);
                progressBar = (ProgressBar) view.findViewById(R.id.refresh_load_footer_progress);
                statusText = (TextView) view.findViewById(R.id.refresh_load_footer_text);
            }
        }
    }

    /**
     * Adapter for the related-videos list; it shows nothing until setVideoInfo supplies a video
     * with video_about entries. onBindViewHolder's cast holds because createAboutViewHolder is the
     * only holder factory used.
     */
    class VideoAboutAdapter extends RecyclerView.Adapter {
        private VideoInfo videoInfo;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindAboutViewHolder((VideoAboutViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createAboutViewHolder(parent, viewType);
        }

        @Override
        public int getItemCount() {
            return videoInfo == null || videoInfo.video_about == null ? 0 : videoInfo.video_about.length;
        }

        public void setVideoInfo(VideoInfo videoInfo) {
            this.videoInfo = videoInfo;
        }

        public VideoAboutViewHolder createAboutViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.page_detail_viewpager_about, parent, false);
            TypedValue value = new TypedValue();
            getTheme().resolveAttribute(R.attr.selectableItemBackground, value, true);
            view.setBackgroundResource(value.resourceId);
            return new VideoAboutViewHolder(view);
        }

        /**
         * Binds the related entry's text and, when it has one, its image; a tap opens that entry's
         * detail.
         */
        public void bindAboutViewHolder(VideoAboutViewHolder holder, final int position) {
            holder.itemView.setClickable(true);
            holder.titleView.setText(videoInfo.video_about[position].title);
            holder.introView.setText(videoInfo.video_about[position].introduction);
            holder.createTimeView.setText(videoInfo.video_about[position].create_time);
            holder.itemView.setOnClickListener(view -> openVideoDetail(position, view));
            if (videoInfo.video_about[position].image != null) {
                Glide.with(SlidingVideoActivity.this).load(videoInfo.video_about[position].image)
                        .placeholder(R.drawable.video_list_no_loading)
                        .error(R.drawable.video_list_no_loading)
                        .into(holder.imageView);
            }
        }

        /**
         * Opens the detail screen for the chosen related video and finishes this activity, so back
         * from there does not come back here.
         */
        private void openVideoDetail(int position, View view) {
            Intent intent = new Intent(SlidingVideoActivity.this, VideoDetailActivity_2.class);
            intent.putExtra("VIDEO_DETAIL_DATA_INFO", videoInfo.video_about[position]);
            startActivity(intent);
            finish();
        }

        class VideoAboutViewHolder extends RecyclerView.ViewHolder {
            public ImageView imageView;
            public TextView titleView;
            public TextView introView;
            public TextView createTimeView;

            /**
             * The image size is set in code to 120 by 100 dp with 10 dp top and left margins,
             * converted to pixels by dip2px, replacing the size from the layout.
             */
            public VideoAboutViewHolder(View view) {
                super(view);

                imageView = (ImageView) view.findViewById(R.id.page_detail_viewpager_about_image);
                LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
                        GeneralUtil.dip2px(SlidingVideoActivity.this, 120), GeneralUtil.dip2px(SlidingVideoActivity.this, 100));
                imageParams.topMargin = GeneralUtil.dip2px(SlidingVideoActivity.this, 10);
                imageParams.leftMargin = GeneralUtil.dip2px(SlidingVideoActivity.this, 10);
                imageView.setLayoutParams(imageParams);
                titleView = (TextView) view.findViewById(R.id.page_detail_viewpager_about_image_title);
                introView = (TextView) view.findViewById(R.id.page_detail_viewpager_about_image_introduce);
                createTimeView = (TextView) view.findViewById(R.id.page_detail_viewpager_about_image_createtime);
            }
        }
    }

    /**
     * Draws a divider drawable below every visible child. getItemOffsets reserves the drawable's
     * intrinsic height under each item and onDrawOver paints into that gap across the padded
     * width; with a 2 px drawable and a child bottom of 100 and no margin, the divider covers 100
     * to 102.
     */
    public class ItemDivider extends RecyclerView.ItemDecoration {
        private Drawable dividerDrawable;

        public ItemDivider(Context context) {
            dividerDrawable = context.getResources().getDrawable(R.drawable.divider_recycler_book);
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
                int bottom = top + dividerDrawable.getIntrinsicHeight();
                dividerDrawable.setBounds(left, top, right, bottom);
                dividerDrawable.draw(c);
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.set(0, 0, 0, dividerDrawable.getIntrinsicHeight());
        }
    }

    /**
     * Thrown only inside initialize's try block so a result without content reaches the same error
     * dialog as a parse failure.
     */
    private class EmptyDataException extends Exception {
        public EmptyDataException(String message) {
            super(message);
        }
    }

    /**
     * Handles the payment screen started with request code 1001. Only an OK result whose
     * pay_result extra is true shows the success dialog; the purchase block is hidden and the
     * current page marked purchased only when the user confirms that dialog.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            if (intent.getBooleanExtra("pay_result", false)) {
                new AlertDialog.Builder(SlidingVideoActivity.this)
                        .setMessage("支付成功")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                currentPage.detailPage.getPages()[0].viewChange(1);
                                currentPage.purchased = true;
                            }
                        }).show();
            }
        }
    }
}
