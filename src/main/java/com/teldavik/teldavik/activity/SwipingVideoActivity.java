/*
 * Shows a chain of videos in a swipeable pager, where each video's JSON points to its neighbours
 * through prevUUID and nextUUID. VideoDataContainer keeps the fetched JSON strings in pager order
 * with a cursor, and PageChangeListener moves that cursor one step as pages are selected. Whenever
 * the cursor reaches either end, the missing neighbour is fetched from the barcode-scan endpoint
 * and the pager grows on that side. A single MediaPage player and a single WebView are moved into
 * whichever SwipingVideoPage is selected, which then shows a question in the WebView or a tabbed
 * detail, comment and related layout. A product-list request decides whether starting playback
 * first asks for a purchase.
 */
package com.teldavik.teldavik.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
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
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.teldavik.teldavik.R;
import com.teldavik.teldavik.YApp;
import com.teldavik.teldavik.api.AddLog;
import com.teldavik.teldavik.api.ApiConstants;
import com.teldavik.teldavik.fragment.VideoFragment;
import com.teldavik.teldavik.model.barcode.BarcodeResult;
import com.teldavik.teldavik.model.barcode.BarcodeResult_0;
import com.teldavik.teldavik.model.barcode.BarcodeResult_1;
import com.teldavik.teldavik.model.barcode.BarcodeResult_6;
import com.teldavik.teldavik.model.pay.ProductResult;
import com.teldavik.teldavik.model.video.comment.VideoComment;
import com.teldavik.teldavik.model.video.comment.VideoCommentInfo;
import com.teldavik.teldavik.model.video.list.VideoInfo;
import com.teldavik.teldavik.page.media.MediaPage;
import com.teldavik.teldavik.utils.AsyncHttpClientHelper;
import com.teldavik.teldavik.utils.GeneralUtil;
import com.teldavik.teldavik.utils.SpUtil;
import com.teldavik.teldavik.utils.YToast;
import com.teldavik.teldavik.utils.studyplan.StudyPlanUtil;
import com.teldavik.teldavik.view.CustomViewPager;
import com.teldavik.teldavik.view.MTabLayout;
import com.teldavik.teldavik.view.MViewPager;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SwipingVideoActivity extends AppCompatActivity {

    /**
     * Request code for PayActivity; onActivityResult matches it to reload the current page after a
     * successful purchase.
     */
    private final int REQUEST_CODE_BUY = 101;

    /**
     * Maps each pager position to the SwipingVideoPage instantiated there. instantiateItem fills
     * it and destroyItem empties it, so a lookup gives null for a position the pager has not
     * instantiated.
     */
    private Map<Integer, SwipingVideoPage> pageMap;
    /**
     * Intent extra and saved-state key for the JSON of the video the activity was opened with.
     */
    public static final String ORIGINAL_DATA = "com.teldavik.teldavik.activity" +
            ".SwipingVideoActivity.ORIGINAL_DATA";
    /**
     * Saved-state key for the JSON under the container's cursor at save time, so a restored
     * activity starts from the video that was showing.
     */
    public static final String SAVED_DATA = "com.teldavik.teldavik.activity" +
            ".SwipingVideoActivity.SAVED_DATA";

    @Bind(R.id.swiping_video_view_pager)
    MViewPager outerViewPager;
    private VideoPagerAdapter adapter;
    private String originalData;
    /**
     * Holds every fetched video JSON in pager order; its cursor tells which entry the selected
     * page shows.
     */
    private VideoDataContainer dataContainer;
    private PageChangeListener pageChangeListener;
    private boolean mediaBackStage;

    /**
     * Shared Gson with the Long deserializer, used both to parse page data and to serialize
     * questions for the WebView's init function.
     */
    Gson gson;
    MediaPage mediaPage;
    /**
     * Set when a type 1 page is bound; onPageFinished falls back to it only when detailResult is
     * null.
     */
    BarcodeResult_1 questionData;
    /**
     * Set by a DetailPage whose result carries questions and cleared by a type 1 bind;
     * onPageFinished checks it first.
     */
    BarcodeResult_6 detailResult;

    /**
     * One WebView shows question.html for every page; it moves between a question page's bottom
     * area and a detail page's exam container, because a view can only have one parent.
     */
    WebView mWebView;
    /**
     * Becomes true once question.html has finished loading; until then a bound page does not call
     * init at once, and the call comes from onPageFinished or a delayed post instead.
     */
    public boolean isWebFirstFinish;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_swiping_video);
        ButterKnife.bind(this);

        pageMap = new HashMap<>();
        mediaPage = new MediaPage(this);
        mediaPage.setGestureEnable(false);
        mediaPage.setDisplayMode(12801);
        // listeners
        mediaPage.setOnBackListener(this::onBackPressed);
        // toggleOrientation flips the requested orientation, and applyFullscreenLayout is
        // registered to receive the new configuration and resize the player area.
        mediaPage.setScreenButtonClickListener(this::toggleOrientation);
        mediaPage.setConfigChangeListener(this::applyFullscreenLayout);
        mediaPage.initialize();

        dataContainer = new VideoDataContainer();
        // A fresh start takes the JSON from the intent. A restore keeps the opening JSON for the
        // next save, but seeds the container with the JSON that was current, so its neighbours are
        // fetched again around it.
        if (savedInstanceState == null) {
            originalData = getIntent().getStringExtra(ORIGINAL_DATA);
            // addOrigin starts neighbour fetches before the adapter below exists; their callbacks
            // call adapter.notifyDataSetChanged and only arrive after onCreate has set it.
            dataContainer.addOrigin(originalData);
        } else {
            originalData = savedInstanceState.getString(ORIGINAL_DATA);
            String savedData = savedInstanceState.getString(SAVED_DATA);
            dataContainer.addOrigin(savedData);
        }

        adapter = new VideoPagerAdapter();
        pageChangeListener = new PageChangeListener();
        outerViewPager.setAdapter(adapter);
        outerViewPager.addOnPageChangeListener(pageChangeListener);

        // Page 0 is only in pageMap after the pager has laid out and instantiated it, so the first
        // onPageSelected(0) waits for the first global layout. The listener removes itself so this
        // runs once, and with the cursor at 0 it takes the equal branch and binds the first JSON.
        ViewTreeObserver viewTreeObserver = outerViewPager.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override public void onGlobalLayout() {
                outerViewPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                pageChangeListener.onPageSelected(0);
            }
        });

        // Boxed Long fields are read through LongDeserializer, so an empty string in the JSON
        // becomes 0 instead of a parse failure.
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(Long.class, new LongDeserializer());
        gson = builder.create();

        mWebView = GeneralUtil.generateWebView(this,new FrameLayout.LayoutParams(ViewGroup
                .LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The question page comes from the app's assets and is loaded once; later questions are
        // shown by calling its init function with a question's JSON.
        mWebView.loadUrl("file:///android_asset/question.html");
        mWebView.setWebViewClient(new WebViewClient() {
            // Every link is loaded inside this same WebView instead of being handed to another
            // app.
            @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override public void onPageFinished(WebView view, String url) {

                // A detail page with questions, or a question page, may be bound before this load
                // ends. In that case its first question is pushed here, and later bindings push it
                // at once.
                isWebFirstFinish = true;
                if (detailResult != null) {
                    Log.i("onPagefinish", "--------");
                    // Only the first question is sent, with show_annotation forced on before it is
                    // serialized.
                    detailResult.questionList[0].show_annotation = true;
                    mWebView.loadUrl("javascript:init(" + gson.toJson(detailResult.questionList[0])
                            + ")");
                } else if (questionData != null) {
                    questionData.questionList[0].show_annotation = true;
                    mWebView.loadUrl("javascript:init(" + gson.toJson(questionData.questionList[0])
                            + ")");
                }
            }
        });

    }

    /**
     * Reads a JSON value as a Long: empty text gives 0, and other text goes through
     * Long.parseLong, so it must be a base-10 integer; for example "" gives 0 and "42" gives 42.
     */
    public class LongDeserializer implements JsonDeserializer<Long> {

        @Override
        public Long deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException {
            Long l = 0l;
            if (!TextUtils.isEmpty(json.getAsString())) {
                Long tl = Long.parseLong(json.getAsString());
                l = new Long(tl);
            }
            return l;
        }

    }

    /**
     * Callback of fetchDataByUUID; it receives the "data" member of a successful response as a
     * JSON string.
     */
    public interface FetchDataSuccessHandler {
        void onSuccess(String data);
    }

    /**
     * Requests the orientation opposite to the current one: portrait asks for landscape, and
     * anything else asks for portrait.
     */
    final void toggleOrientation() {
        int orientation = getResources().getConfiguration().orientation;

        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * In landscape, outerViewPager.isScrollable is cleared, the window goes fullscreen and the
     * current page's player area fills the page. In portrait these steps are undone, and the
     * player area gets the full width and a 16:9 height; for example a width of 1080 gives
     * 1080*9/16 = 607 px by integer division. The current pager position must already be in
     * pageMap.
     */
    final void applyFullscreenLayout(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            outerViewPager.isScrollable = false;
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager
                    .LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            pageMap.get(outerViewPager.getCurrentItem()).topLayout.setLayoutParams
                    (new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        } else {

            outerViewPager.isScrollable = true;
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            Log.i("pxtodp", (GeneralUtil.convertPixelsToDp((YApp.disPlayW * 9 / 16), this)) + "");
            pageMap.get(outerViewPager.getCurrentItem()).topLayout.setLayoutParams(new LinearLayout
                    .LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,(YApp.disPlayW * 9 / 16)));
        }
    }

    /**
     * In landscape, back only rotates to portrait; the activity only finishes when back is pressed
     * in portrait.
     */
    @Override public void onBackPressed() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Saves the opening JSON and the JSON under the cursor; onCreate restarts from the latter, and
     * the entries around it are not saved but fetched again.
     */
    @Override protected void onSaveInstanceState(Bundle outState) {
        outState.putString(ORIGINAL_DATA, originalData);
        outState.putString(SAVED_DATA, dataContainer.getCurrent());
        super.onSaveInstanceState(outState);
    }

    @Override protected void onResume() {
        // Resets the media page's start time on every resume, before the statistics call.
        mediaPage.startTime = System.currentTimeMillis();
        StatService.onResume(this);
        super.onResume();
    }

    @Override protected void onPause() {
        StatService.onPause(this);
        // Passes the literal "6" and the media page to AddLog on every pause.
        AddLog.getIns().submitLog("6",mediaPage);
        super.onPause();
    }

    @Override protected void onStop() {
        // Stops a pending prepare of the player when the activity stops, unless
        // VideoFragment.STRANGE_BEHAVIOR is set.
        if (!VideoFragment.STRANGE_BEHAVIOR) {
            mediaPage.stopPrepareWhenPreparing();
        }
        super.onStop();
    }

    /**
     * Reports study progress before the player is destroyed, because position and duration are
     * read from it. A completed video reports its whole duration in seconds and 100 percent; a
     * started one reports its current position, so 30000 ms of 120000 ms gives 30 s and 25.0. A
     * video that never started reports nothing.
     */
    @Override protected void onDestroy() {
        if (mediaPage.hasCompleteWatching()) {
            StudyPlanUtil.requestSendStudyProgress(mediaPage.getVideoDuration() / 1000, 100f);
        } else if (mediaPage.isHasStarted()) {
            StudyPlanUtil.requestSendStudyProgress(mediaPage.getCurrentPosition() / 1000, (float)
                    (mediaPage.getCurrentPosition() * 100d / mediaPage.getVideoDuration()));
        }
        mediaPage.destroy();
        super.onDestroy();
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After PayActivity returns RESULT_OK, selecting the current position again takes the
        // equal branch of onPageSelected, which binds the same JSON again and so runs the price
        // check again.
        if (requestCode == REQUEST_CODE_BUY && resultCode == RESULT_OK) {
            pageChangeListener.onPageSelected(outerViewPager.getCurrentItem());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * List with a cursor: entries can be added at either end, and the cursor steps left or right
     * one entry at a time.
     */
    public class DoubleQueue<T> {

        LinkedList<T> items;
        /**
         * Index into items of the current entry; once items is non-empty it stays within 0 and
         * size-1.
         */
        int position;

        public DoubleQueue() {
            items = new LinkedList<T>();
            position = 0;
        }

        /**
         * Inserting at the front shifts every index by one, so position is raised to keep the same
         * entry current; for example [B] at 0 becomes [A, B] at 1.
         */
        public void addLeft(T t) {
            position++;
            items.addFirst(t);
        }

        public void addRight(T t) {
            items.addLast(t);
        }

        /**
         * Throws IndexOutOfBoundsException while items is empty.
         */
        public T getCurrent() {
            return items.get(position);
        }

        /**
         * Reads any index without moving the cursor; the parameter hides the cursor field.
         */
        public T getCurrent(int position) {
            return items.get(position);
        }

        public int size() {
            return items.size();
        }

        /**
         * Moves the cursor one entry left and returns the entry there; at index 0 the cursor stays
         * and null is returned. For example [A, B, C] at 1 returns A and moves to 0, and a second
         * call returns null.
         */
        public T getLeft() {
            T t = null;
            position--;
            if (position < 0) {
                position = 0;
            } else {
                t = items.get(position);
            }
            return t;
        }

        /**
         * Mirror of getLeft: at the last index the cursor stays where it is and null is returned.
         */
        public T getRight() {
            T t = null;
            position++;
            if (position >= items.size()) {
                position = items.size() - 1;
            } else {
                t = items.get(position);
            }
            return t;
        }

    }

    /**
     * Moves the shared player into the given page. The player is taken out of its old page and
     * reset, and the WebView is detached with its form data cleared; only then is the player added
     * to the new page's top area. Detaching comes first because a view that still has a parent
     * cannot be added to another one.
     */
    public void changeView(SwipingVideoPage pageLayout) {
        mediaPage.frontImage.setBackground(null);
        if (mediaPage.getParent() != null) {
            ((ViewGroup) mediaPage.getParent()).removeView(mediaPage);
            mediaPage.reset();
        }

        if (mWebView.getParent() != null) {
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.clearFormData();
        }

        pageLayout.setMediaView(mediaPage);
    }

    /**
     * Posts the UUID to the barcode-scan endpoint and passes the response's "data" member to the
     * handler only when the status is 0. Any other status, a parse error or a network failure is
     * only logged, so the handler is not called and the queue does not grow on that side.
     */
    private void fetchDataByUUID(String uuid, FetchDataSuccessHandler handler) {
        RequestParams params = GeneralUtil.generateRequestParams(this);
        params.put("uuid", uuid);
        AsyncHttpClientHelper.createInstance().post(ApiConstants.BARCODE_SCAN, params,
                new AsyncHttpResponseHandler() {
                    @Override public void onSuccess(int statusCode, Header[] headers,
                            byte[] responseBody) {
                        Log.i("swifter", "fetchDataByUUID onSuccess response = "
                                + new String(responseBody));
                        try {
                            // The status is read with a Gson pass over the whole body, then the
                            // body is parsed again with JSONObject to take "data" as text, which
                            // getString returns as a string even when the member is an object.
                            if (new Gson().fromJson(new String(responseBody), BarcodeResult.class)
                                    .status == 0) {
                                String data = new JSONObject(new String(responseBody))
                                        .getString("data");
                                handler.onSuccess(data);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override public void onFailure(int statusCode, Header[] headers,
                            byte[] responseBody, Throwable error) {
                        error.printStackTrace();
                    }
                });
    }

    /**
     * Shows one page per container entry. Pages are created empty, and only the selected one is
     * filled, by onPageSelected.
     */
    private class VideoPagerAdapter extends PagerAdapter {

        public VideoPagerAdapter() {
            super();
        }

        @Override public int getCount() {
            return dataContainer.size();
        }

        @Override public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override public Object instantiateItem(ViewGroup container, int position) {
            Log.i("instantiateItem", "" + position);
            SwipingVideoPage page = new SwipingVideoPage();
            // Records each page under its position so onPageSelected and applyFullscreenLayout can
            // find it.
            pageMap.put(position, page);
            container.addView(page.getRootView());
            return page.getRootView();
        }

        @Override public void destroyItem(ViewGroup container, int position, Object object) {
            pageMap.remove(position);
            container.removeView((View) object);
        }

        @Override public void setPrimaryItem(ViewGroup container, int position, Object
                object) {
            super.setPrimaryItem(container, position, object);
        }
    }

    /**
     * Keeps the container's cursor in step with the pager. A position above the cursor steps
     * right, one below steps left, and an equal one binds the current entry again; each branch
     * first moves the shared views into the selected page.
     */
    private class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {

        @Override public void onPageSelected(int position) {
            Log.i("onPageSelected", position + "--" + dataContainer.position);
            // Null if the pager has not instantiated this position.
            SwipingVideoPage page = pageMap.get(position);
            // Each branch moves the cursor by exactly one entry, so pager position and cursor stay
            // equal only while selection changes one page at a time.
            if (position > dataContainer.position) {
                changeView(page);
                page.setData(dataContainer.getRight());
            } else if (position < dataContainer.position) {
                // Coming from index 1 to index 0: if entry 0 has no prevUUID (optString gives ""
                // when the key is missing), it is bound here. Otherwise only the cursor moves;
                // getLeft's prefetch fetches the previous video, and prependLeft then shifts both
                // the list and the pager to index 1, where selecting the page again binds it.
                if (position == 0 && dataContainer.position == 1) {
                    try {
                        if (TextUtils.isEmpty(new JSONObject(dataContainer.getCurrent(position))
                                .optString("prevUUID"))) {
                            changeView(page);
                            page.setData(dataContainer.getLeft());
                        } else {
                            dataContainer.getLeft();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    changeView(page);
                    page.setData(dataContainer.getLeft());
                }
            } else {
                // Equal position: this is the first bind from onCreate and the bind after a
                // purchase.
                changeView(page);
                page.setData(dataContainer.getCurrent());
            }
        }
    }

    /**
     * DoubleQueue of video JSON strings that keeps the pager in step: each addition notifies the
     * adapter, and each seed or cursor move fetches a neighbour when the cursor is at an end.
     */
    public class VideoDataContainer extends DoubleQueue<String> {

        public VideoDataContainer() {
        }

        /**
         * Runs from the callback of the nextUUID fetch; the new entry becomes the pager's last
         * page.
         */
        final void appendRight(String json) {
            addRight(json);
            adapter.notifyDataSetChanged();
        }

        /**
         * Runs from the callback of the prevUUID fetch. Adding at the front shifts every pager
         * index by one, so the pager jumps without animation to the cursor's new index and stays
         * on the same video; for example [B] at 0 becomes [A, B] at 1 and the pager moves to 1.
         */
        final void prependLeft(String json) {
            addLeft(json);
            adapter.notifyDataSetChanged();
            outerViewPager.setCurrentItem(position, false);
        }

        /**
         * Seeds the first entry; as the only entry it sits at both ends, so both neighbours are
         * requested.
         */
        public void addOrigin(String origin) {
            super.addRight(origin);
            prefetchNeighbors();
        }

        /**
         * The neighbour check runs after every move, even when the move was clamped and null is
         * returned.
         */
        @Override public String getLeft() {
            String json = super.getLeft();
            prefetchNeighbors();
            return json;
        }

        @Override public String getRight() {
            String json = super.getRight();
            prefetchNeighbors();
            return json;
        }

        // When the cursor sits at either end of the queue, load the adjacent video by its UUID
        private void prefetchNeighbors() {
            if (position == items.size() - 1) {
                try {
                    String originalData = getCurrent();

                    // getString throws JSONException when nextUUID is absent; that is caught and
                    // logged, so no fetch is made. An empty value likewise ends the chain on this
                    // side.
                    String newData = new JSONObject(originalData).getString("nextUUID");
                    if (!TextUtils.isEmpty(newData)) {
                        fetchDataByUUID(newData, this::appendRight);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Not an else-if: with a single entry the cursor is at both ends, so both neighbours
            // are requested.
            if (position == 0) {
                try {
                    String originalData = getCurrent();

                    String newData = new JSONObject(originalData).getString("prevUUID");
                    if (!TextUtils.isEmpty(newData)) {
                        fetchDataByUUID(newData, this::prependLeft);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * One pager page: a top area that receives the shared player, a bottom area for the question
     * WebView or the detail tabs, and a price bar. setData chooses the bottom content and then
     * runs the price gate.
     */
    public class SwipingVideoPage {

        @Bind(R.id.page_swiping_video_top) FrameLayout topLayout;
        @Bind(R.id.page_swiping_video_bottom) FrameLayout bottomLayout;
        @Bind(R.id.price_wrapper) RelativeLayout priceWrapper;
        @Bind(R.id.swiping_video_price) TextView priceText;
        @Bind(R.id.swiping_video_buy) TextView buyText;
        private View rootView;

        /**
         * Price parsed from the video JSON; zero means no product-list request is made.
         */
        private float price;
        private String videoId;
        private final int layoutMode = 1, maxMode = 6;

        public SwipingVideoPage() {
            // Inflated with the pager as parent for its layout params but not attached;
            // instantiateItem adds the root view to the pager.
            rootView = LayoutInflater.from(SwipingVideoActivity
                    .this)
                    .inflate(R.layout.page_swiping_video, outerViewPager, false);
            ButterKnife.bind(this, rootView);
            // The player's area starts at the portrait height used on rotation back to portrait.
            topLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (YApp.disPlayW * 9 / 16)));
        }

        public View getRootView() {
            return rootView;
        }

        public void setMediaView(MediaPage view) {
            topLayout.addView(view);
        }

        /**
         * Reads only the type first, then parses the same JSON again as the matching model. Type 1
         * puts the first question's video in the player and the WebView in the bottom area; any
         * other type is read as BarcodeResult_6 and shown with the tabbed detail layout.
         */
        public void setData(String jsonData) {
            BarcodeResult_0 baseResult = gson.fromJson(jsonData, BarcodeResult_0.class);
            // Until the price check replaces or clears it, a start from the player's center shows
            // the loading dialog.
            mediaPage.setCenterStartListener(this::showLoadingDialog);
            if (baseResult.type == 1) {
                questionData = gson.fromJson(jsonData, BarcodeResult_1.class);
                // Cleared so a later onPageFinished pushes this page's question and not one from
                // an earlier detail page.
                detailResult = null;
                mediaPage.setFrontImage(questionData.questionList[0].video.image);
                mediaPage.setVideo(questionData.questionList[0].video.id,
                        questionData.questionList[0].video.url);
                videoId = questionData.questionList[0].video.id;
                price = Float.parseFloat(questionData.questionList[0].video.price);
                bottomLayout.removeAllViews();
                // If question.html has loaded, the question is pushed at once; otherwise a post
                // 500 ms later pushes it, and onPageFinished also pushes it when the load ends.
                if (isWebFirstFinish) {
                    questionData.questionList[0].show_annotation = true;
                    mWebView.loadUrl("javascript:init(" + gson.toJson(questionData.questionList[0])
                            + ")");
                } else {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            questionData.questionList[0].show_annotation = true;
                            mWebView.loadUrl("javascript:init(" + gson.toJson
                                    (questionData.questionList[0]) + ")");
                        }
                    }, 500);
                }
                // changeView has already detached the WebView from any earlier parent, so it can
                // be added here.
                bottomLayout.addView(mWebView);
            } else {
                Log.i("-------", "----------");
                BarcodeResult_6 videoResult = gson.fromJson(jsonData, BarcodeResult_6.class);
                mediaPage.setFrontImage(videoResult.video.image);
                mediaPage.setVideo(videoResult.video.id, videoResult.video.url);
                bottomLayout.removeAllViews();
                // A new detail layout is built on every bind, so its tabs, comments included, are
                // loaded again each time the page is selected.
                SwipingVideoDetailLayout detailLayout = new SwipingVideoDetailLayout
                        (SwipingVideoActivity.this);
                detailLayout.setVideoDetail(videoResult);
                bottomLayout.addView(detailLayout);
                videoId = videoResult.video.id;
                try {
                    // A price that is not a number counts as 0, so applyPriceGate clears the start
                    // listener instead of requesting products.
                    price = Float.parseFloat(videoResult.video.price);
                } catch (NumberFormatException e) {
                    price = 0;
                    e.printStackTrace();
                }
            }
            applyPriceGate();
        }

        /**
         * Start listener while the price is unknown: shows a notice that video information is
         * being fetched, and returns false.
         */
        final boolean showLoadingDialog() {
            new AlertDialog.Builder(SwipingVideoActivity.this).setMessage("正在获取视频信息")
                    .setPositiveButton("确定", (dialog, which) -> {
                    })
                    .show();
            return false;
        }

        /**
         * A zero price clears the center-start listener; any other value asks the server whether
         * the product was already bought.
         */
        private void applyPriceGate() {
            if (price != 0) {
                requestProductList();
            } else {
                mediaPage.setCenterStartListener(null);
            }
        }

        /**
         * Posts the video id with type 2 to the product-list endpoint. With no purchase record,
         * the first product's price is shown divided by 100, so "1990" shows 19.9, and the buy
         * button and center start both lead to payment. With a purchase record the price bar is
         * hidden and the listener cleared. Any other status, a parse error or a network failure
         * shows a toast and keeps the loading-dialog listener.
         */
        private void requestProductList() {
            RequestParams params = GeneralUtil.generateRequestParams(SwipingVideoActivity.this);

            params.put("entityId", videoId);
            params.put("type", 2);

            AsyncHttpClientHelper.createInstance().post(ApiConstants.PRODUCT_LIST_URL, params,
                    new AsyncHttpResponseHandler() {
                        @Override public void onSuccess(int statusCode, Header[] headers, byte[]
                                responseBody) {
                            try {
                                Gson gson = new Gson();
                                ProductResult result = gson.fromJson(new String(responseBody),
                                        ProductResult.class);
                                if (result.status.equals("0")) {
                                    if (result.data.myProductList == null || result.data
                                            .myProductList.length == 0) {
                                        // 没有购买记录
                                        String priceResult = "" + (Integer.parseInt(result
                                                .data.productList[0].price) / 100.0 + "");
                                        priceText.setText(Html.fromHtml("价格：&yen "
                                                + priceResult));
                                        buyText.setOnClickListener(
                                                v -> startPayment(result, v));
                                        priceWrapper.setVisibility(View.VISIBLE);
                                        mediaPage.setCenterStartListener
                                                (() -> showBuyDialog(result));
                                    } else {
                                        // 有购买记录,不需要显示
                                        priceWrapper.setVisibility(View.GONE);
                                        mediaPage.setCenterStartListener(null);
                                    }
                                } else {
                                    Toast.makeText(SwipingVideoActivity.this, "获取价格信息失败", Toast
                                            .LENGTH_LONG)
                                            .show();
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                Toast.makeText(SwipingVideoActivity.this, "获取价格信息失败", Toast
                                        .LENGTH_LONG).show();

                            }

                        }

                        // The buy button and the dialog both start PayActivity for a result with
                        // the first product, so onActivityResult can reload the page after
                        // payment.
                        private void startPayment(ProductResult result, View v) {

                            Intent intent = new Intent(SwipingVideoActivity.this, PayActivity
                                    .class);
                            intent.putExtra("PayActivity_INTENT_PRODUCT_INFO", result.data
                                    .productList[0]);
                            startActivityForResult(intent, REQUEST_CODE_BUY);
                        }

                        // Start listener for a video not yet bought: offers to buy or cancel, and
                        // returns false.
                        private boolean showBuyDialog(ProductResult result) {
                            new AlertDialog.Builder
                                    (SwipingVideoActivity.this).setMessage("您尚未购买本视频")
                                    .setPositiveButton("立即购买",
                                            (dialog, which) -> startPaymentFromDialog(result,
                                                    dialog, which))
                                    .setNegativeButton("取消", (dialog, which) -> {
                                    }).show();
                            return false;
                        }

                        private void startPaymentFromDialog(ProductResult result, DialogInterface
                                dialog, int which) {
                            Intent intent = new Intent(SwipingVideoActivity.this, PayActivity
                                    .class);
                            intent.putExtra("PayActivity_INTENT_PRODUCT_INFO", result.data
                                    .productList[0]);
                            startActivityForResult(intent, REQUEST_CODE_BUY);
                        }

                        @Override public void onFailure(int statusCode, Header[] headers, byte[]
                                responseBody, Throwable error) {
                            error.printStackTrace();
                            Toast.makeText(SwipingVideoActivity.this, "获取价格信息失败", Toast.LENGTH_LONG)
                                    .show();
                        }
                    });
        }
    }


    /**
     * Vertical layout with a tab strip over a pager of three fixed pages built from the same video
     * result: details, comments and related videos.
     */
    class SwipingVideoDetailLayout extends LinearLayout {

        @Bind(R.id.page_swiping_video_tab) MTabLayout tabLayout;
        @Bind(R.id.page_swiping_video_viewpager) CustomViewPager viewPager;

        public SwipingVideoDetailLayout(Context context) {
            this(context, null);
        }

        public SwipingVideoDetailLayout(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public SwipingVideoDetailLayout(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);

            setOrientation(LinearLayout.VERTICAL);
            LayoutInflater.from(context).inflate(R.layout.layout_swiping_video_detail, this);
            ButterKnife.bind(this);
        }

        public void setVideoDetail(final BarcodeResult_6 detailData) {
            // The limit of 3 is at least the page count, so every tab stays instantiated and none
            // is rebuilt when switching tabs.
            viewPager.setOffscreenPageLimit(3);
            viewPager.setAdapter(new PagerAdapter() {
                @Override
                public int getCount() {
                    return 3;
                }

                @Override
                public boolean isViewFromObject(View view, Object object) {
                    return view == object;
                }

                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    container.removeView((View) object);
                }

                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    Log.i("position--", "" + position);
                    View child = null;
                    switch (position) {
                        case 0:
                            child = new DetailPage(SwipingVideoActivity.this);
                            ((DetailPage) child).setData(detailData);
                            container.addView(child);
                            break;
                        case 1:
                            child = new CommentPage(SwipingVideoActivity.this);
                            ((CommentPage) child).setData(detailData);
                            container.addView(child);
                            break;
                        case 2:
                            child = new RelatePage(SwipingVideoActivity.this);
                            ((RelatePage) child).setData(detailData);
                            container.addView(child);
                            break;
                    }
                    return child;
                }

                @Override
                public CharSequence getPageTitle(int position) {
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
            });

            // setupWithViewPager reads the adapter, so it runs after setAdapter.
            tabLayout.setupWithViewPager(viewPager);
        }

        /**
         * Detail tab: shows the video's text fields or, when the result carries questions, the
         * shared WebView in their place.
         */
        class DetailPage extends FrameLayout {

            @Bind(R.id.page_swiping_video_detail_title) TextView titleText;
            @Bind(R.id.page_swiping_video_detail_owner) TextView ownerText;
            @Bind(R.id.page_swiping_video_detail_keywords) TextView keywordsText;
            @Bind(R.id.page_swiping_video_detail_desc) TextView descText;
            @Bind(R.id.page_swiping_video_detail_exam) FrameLayout page_swiping_video_detail_exam;

            public DetailPage(Context context) {
                this(context, null);
            }

            public DetailPage(Context context, AttributeSet attrs) {
                this(context, attrs, 0);
            }

            public DetailPage(Context context, AttributeSet attrs, int defStyleAttr) {
                super(context, attrs, defStyleAttr);

                LayoutInflater.from(context).inflate(R.layout.layout_swiping_video_detail_detail,
                        this);
                ButterKnife.bind(this);
            }

            public void setData(BarcodeResult_6 result) {
                // Takes the shared WebView out of wherever it is, a question page or another
                // detail page, before deciding whether to show it here.
                if (mWebView.getParent() != null) {
                    ((ViewGroup) mWebView.getParent()).removeView(mWebView);
                }

                if (result.questionList==null||result.questionList.length==0) {
                    page_swiping_video_detail_exam.setVisibility(View.GONE);
                    titleText.setText(result.video.title);
                    ownerText.setText(result.video.lecturer);
                    keywordsText.setText(result.video.keyword);
                    descText.setText(result.video.introduction);
                }else{
                    // Stored on the activity so onPageFinished can push the first question if
                    // question.html is still loading.
                    detailResult = result;
                    page_swiping_video_detail_exam.setVisibility(View.VISIBLE);
                    page_swiping_video_detail_exam.addView(mWebView);
                    // Once the web page has loaded, the first question is pushed now; before that,
                    // onPageFinished pushes it.
                    if (isWebFirstFinish) {
                        Log.i("isWebFirstFinish", isWebFirstFinish + "");
                        result.questionList[0].show_annotation = true;
                        mWebView.loadUrl("javascript:init("+gson.toJson(result.questionList[0])+")");
                    }

                    titleText.setVisibility(GONE);
                    ownerText.setVisibility(GONE);
                    keywordsText.setVisibility(GONE);
                    descText.setVisibility(GONE);
                }
            }

        }

        /**
         * Comments tab: a paged list with a footer row that shows the load state, and a box to
         * send a new comment. Pages of 20 are requested from index 1 upward as the footer scrolls
         * into view.
         */
        class CommentPage extends LinearLayout {

            /**
             * Load states shown by the footer: LOADING blocks further scroll-triggered requests,
             * and only FAILURE makes the footer clickable for a retry.
             */
            public static final int LOAD_STATE_SUCCESS = 0;
            public static final int LOAD_STATE_LOADING = 1;
            public static final int LOAD_STATE_COMPLETE = 2;
            public static final int LOAD_STATE_FAILURE = 3;


            @Bind(R.id.layout_swiping_video_comment_list) RecyclerView recyclerView;
            @Bind(R.id.layout_swiping_video_comment_edit) EditText editText;
            @Bind(R.id.layout_swiping_video_comment_send) TextView sendText;
            @Bind(R.id.layout_swiping_video_comment_progress) ProgressBar progress;
            private LinearLayoutManager linearLayoutManager;
            private VideoCommentAdapter commentAdapter;

            private VideoInfo commentVideo;
            private ArrayList<VideoCommentInfo> comments;
            /**
             * Next page index, starting at 1 and raised after each successful page, and the page
             * size; a page shorter than the size ends the list.
             */
            private int commentRequestIndex, commentRequestSize;
            private int currentState;

            public CommentPage(Context context) {
                this(context, null);
            }

            public CommentPage(Context context, AttributeSet attrs) {
                this(context, attrs, 0);
            }

            public CommentPage(Context context, AttributeSet attrs, int defStyleAttr) {
                super(context, attrs, defStyleAttr);
                setOrientation(LinearLayout.VERTICAL);
                LayoutInflater.from(context).inflate(R.layout
                        .layout_swiping_video_detail_comment, this);
                ButterKnife.bind(this);

                comments = new ArrayList<>();
                commentRequestIndex = 1;
                commentRequestSize = 20;
                commentAdapter = new VideoCommentAdapter();
                linearLayoutManager = new LinearLayoutManager(SwipingVideoActivity.this);
                recyclerView.setLayoutManager(linearLayoutManager);
                recyclerView.setAdapter(commentAdapter);
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        // The footer sits at index comments.size(), so this fires when the footer
                        // becomes visible and no request is in flight. With no comments there are
                        // no rows and the position is -1, so scrolling requests nothing.
                        if (currentState != LOAD_STATE_LOADING && linearLayoutManager
                                .findLastVisibleItemPosition() == comments.size()) {
                            requestComments();
                            currentState = LOAD_STATE_LOADING;
                        }
                    }
                });

                sendText.setOnClickListener(new OnClickListener() {
                    @Override public void onClick(View v) {
                        // Only a logged-in user can send; others get the login screen. An empty
                        // comment stops with a toast before the keyboard is hidden.
                        if (SpUtil.getBoolean(ApiConstants.IS_LOGIN)) {
                            String content = editText.getText().toString();
                            if (TextUtils.isEmpty(content)) {
                                YToast.showShort(SwipingVideoActivity.this, "评论不能为空");
                                return;
                            }
                            editText.clearFocus();
                            // The visible progress bar also tells requestComments that the next
                            // successful load follows a sent comment and must replace the list.
                            sendText.setVisibility(View.GONE);
                            progress.setVisibility(View.VISIBLE);
                            addComment(content);
                        } else {
                            Intent intent=new Intent(SwipingVideoActivity.this,LoginActivity.class);
                            startActivity(intent);
                        }
                        // Runs on both the send and the login path, hiding the keyboard from
                        // whichever view holds focus.
                        InputMethodManager imm = (InputMethodManager) getSystemService
                                (Context.INPUT_METHOD_SERVICE);
                        if (getCurrentFocus() != null)
                            imm.hideSoftInputFromWindow(SwipingVideoActivity.this
                                    .getCurrentFocus()
                                    .getWindowToken(), 0);
                    }
                });
            }

            /**
             * Must run before any request, since every request sends the video's id; it loads the
             * first page at once.
             */
            public void setData(BarcodeResult_6 commentData) {
                commentVideo = commentData.video;
                requestComments();
            }

            /**
             * Posts the comment; on status 0 the list is reloaded from page 1 and the box is
             * emptied, and any failure goes to addCommentFail. After a success, the send button
             * only returns when the reload succeeds, since that is where the progress bar is
             * hidden.
             */
            private void addComment(String commentString) {
                RequestParams params = GeneralUtil.generateRequestParams(SwipingVideoActivity.this);
                params.put("videoId", commentVideo.id);
                params.put("message", commentString);
                AsyncHttpClientHelper.createInstance().post(ApiConstants.VIDEO_COMMENT_ADD_URL,
                        params,
                        new AsyncHttpResponseHandler() {
                            @Override public void onSuccess(int statusCode, Header[] headers,
                                    byte[] responseBody) {
                                try {
                                    Gson gson = new Gson();
                                    VideoComment videoComment = gson.fromJson(new String
                                            (responseBody), VideoComment.class);
                                    if (videoComment.status == 0) {
                                        commentRequestIndex = 1;
                                        requestComments();
                                        editText.setText("");
                                        YToast.showShort(SwipingVideoActivity.this, "评论成功");
                                    } else {
                                        addCommentFail();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    addCommentFail();
                                }
                            }

                            @Override public void onFailure(int statusCode, Header[] headers, byte[]
                                    responseBody, Throwable error) {
                                addCommentFail();
                            }
                        });
            }

            private void addCommentFail() {
                YToast.showShort(SwipingVideoActivity.this, "评论失败");
                progress.setVisibility(View.GONE);
                sendText.setVisibility(View.VISIBLE);
            }

            /**
             * Requests the page at commentRequestIndex. On status 0 the page is appended and the
             * index advances; fewer than 20 comments, for example 7, ends the list, while exactly
             * 20 leaves it open. Status 49, 41, 1 or 19 also ends the list, and any other status,
             * a parse error or a network failure sets FAILURE.
             */
            private void requestComments() {
                RequestParams params = GeneralUtil.generateRequestParams(SwipingVideoActivity.this);
                params.put("videoId", commentVideo.id);
                params.put("pageIndex", commentRequestIndex);
                params.put("pageSize", commentRequestSize);

                AsyncHttpClientHelper.createInstance().post(ApiConstants.VIDEO_COMMENT_GET_URL,
                        params, new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers,
                                    byte[] responseBody) {

                                try {
                                    Gson gson = new Gson();
                                    VideoComment videoComment = gson.fromJson(new String
                                            (responseBody), VideoComment.class);
                                    if (videoComment.status == 0) {
                                        // A visible progress bar means this is the reload after a
                                        // sent comment, so the old list is dropped before page 1
                                        // is added and the send button returns.
                                        if (progress.isShown()) {
                                            comments.clear();
                                            progress.setVisibility(View.GONE);
                                            sendText.setVisibility(View.VISIBLE);
                                        }
                                        commentRequestIndex++;
                                        comments.addAll(Arrays.asList(videoComment.data));
                                        if (videoComment.data.length < commentRequestSize) {
                                            // 没有更多评论了
                                            currentState = LOAD_STATE_COMPLETE;
                                        } else {
                                            currentState = LOAD_STATE_SUCCESS;
                                        }
                                    } else if (videoComment.status == 49 || videoComment.status ==
                                            41 || videoComment.status == 1 || videoComment.status
                                            == 19) {
                                        currentState = LOAD_STATE_COMPLETE;
                                    } else {
                                        currentState = LOAD_STATE_FAILURE;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    currentState = LOAD_STATE_FAILURE;
                                }
                                // The adapter is refreshed in every case so the footer shows the
                                // new state.
                                commentAdapter.notifyDataSetChanged();
                            }

                            @Override public void onFailure(int statusCode, Header[] headers,
                                    byte[] responseBody, Throwable error) {
                                error.printStackTrace();
                                currentState = LOAD_STATE_FAILURE;
                                commentAdapter.notifyDataSetChanged();
                            }
                        });
            }

            /**
             * Rows are the comments followed by one footer row; an empty list shows no rows at
             * all, footer included.
             */
            class VideoCommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

                private final int TYPE_COMMENT = 2, TYPE_FOOTER = 3;

                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    RecyclerView.ViewHolder holder = null;
                    switch (viewType) {
                        case TYPE_COMMENT:
                            View commentView = LayoutInflater.from(parent.getContext())
                                    .inflate(R.layout.page_detail_viewpage_comment, parent,
                                            false);
                            // Resolves the theme's selectableItemBackground so comment rows give
                            // press feedback.
                            TypedValue value = new TypedValue();
                            getTheme().resolveAttribute(R.attr.selectableItemBackground, value,
                                    true);
                            commentView.setBackgroundResource(value.resourceId);
                            holder = new CommentViewHolder(commentView);
                            break;
                        case TYPE_FOOTER:
                            // Inflated without a parent, so the layout params of the footer's root
                            // element are not applied.
                            View footerView = View.inflate(parent.getContext(), R.layout
                                    .item_recycler_footer, null);
                            holder = new FooterViewHolder(footerView);
                            break;
                    }

                    return holder;
                }

                @Override
                public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
                    switch (getItemViewType(position)) {
                        case TYPE_COMMENT:
                            CommentViewHolder commentViewHolder = (CommentViewHolder) holder;
                            commentViewHolder.itemView.setClickable(true);
                            commentViewHolder.nameText.setText(comments.get(position).nick_name);
                            commentViewHolder.timeText.setText(comments.get(position).create_time);
                            commentViewHolder.contentText.setText(comments.get(position).message);
                            if (comments.get(position).avatar != null) {
                                Glide.with(SwipingVideoActivity.this).load(comments.get(position)
                                        .avatar)
                                        .placeholder(R.drawable.spitslot_default_avatar).error(R
                                        .drawable
                                        .spitslot_default_avatar).into(commentViewHolder
                                        .avatarImage);
                            } else {
                                Glide.with(SwipingVideoActivity.this).load((String) null)
                                        .placeholder(R.drawable.spitslot_default_avatar).into(commentViewHolder
                                        .avatarImage);
                            }
                            LivingVideoActivity.setIden(commentViewHolder.labelImage, comments.get
                                    (position).iden, comments.get(position).label);
                            break;
                        case TYPE_FOOTER:
                            final FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
                            // SUCCESS and LOADING both show the loading text, since reaching the
                            // footer in SUCCESS starts the next request.
                            switch (currentState) {
                                case LOAD_STATE_SUCCESS:
                                case LOAD_STATE_LOADING:
                                    footerViewHolder.progressBar.setVisibility(View.VISIBLE);
                                    footerViewHolder.footerText.setVisibility(View.VISIBLE);
                                    footerViewHolder.footerText.setText("正在加载...");
                                    footerViewHolder.itemView.setClickable(false);
                                    break;
                                case LOAD_STATE_COMPLETE:
                                    footerViewHolder.progressBar.setVisibility(View.GONE);
                                    footerViewHolder.footerText.setText("没有更多评论");
                                    footerViewHolder.itemView.setClickable(false);
                                    break;
                                // Only in this state is the footer clickable, and a click requests
                                // the same page index again.
                                case LOAD_STATE_FAILURE:
                                    footerViewHolder.progressBar.setVisibility(View.GONE);
                                    footerViewHolder.footerText.setText("加载失败,点击重新加载");
                                    footerViewHolder.itemView.setClickable(true);
                                    footerViewHolder.itemView.setOnClickListener(
                                            v -> retryLoad(footerViewHolder, v));
                                    break;
                            }
                            break;
                    }
                }

                /**
                 * Sends the request, marks LOADING and refreshes so the footer shows the loading
                 * text instead of the retry prompt.
                 */
                final void retryLoad(FooterViewHolder viewHolder, View v) {
                    requestComments();
                    currentState = LOAD_STATE_LOADING;
                    notifyDataSetChanged();
                    viewHolder.itemView.setClickable(false);
                }

                @Override public int getItemCount() {
                    // For example 20 comments give 21 rows with the footer at position 20, and 0
                    // comments give 0 rows.
                    return comments.size() == 0 ? 0 : comments.size() + 1;
                }

                @Override public int getItemViewType(int position) {
                    int viewType = TYPE_COMMENT;
                    if (position == comments.size()) {
                        viewType = TYPE_FOOTER;
                    }
                    return viewType;
                }

                class CommentViewHolder extends RecyclerView.ViewHolder {

                    public ImageView avatarImage, labelImage;
                    public TextView nameText, timeText, contentText;

                    public CommentViewHolder(View itemView) {
                        super(itemView);
                        avatarImage = (ImageView) itemView.findViewById(R.id
                                .item_detail_viewpage_comment_user_image);
                        labelImage = (ImageView) itemView.findViewById(R.id
                                .item_detail_viewpage_comment_user_label);
                        nameText = (TextView) itemView.findViewById(R.id
                                .item_detail_viewpage_comment_user_name);
                        timeText = (TextView) itemView.findViewById(R.id
                                .item_detail_viewpage_comment_user_time);
                        contentText = (TextView) itemView.findViewById(R.id
                                .item_detail_viewpage_comment_content);
                    }
                }

                class FooterViewHolder extends RecyclerView.ViewHolder {
                    public ProgressBar progressBar;
                    public TextView footerText;

                    public FooterViewHolder(View itemView) {
                        super(itemView);
                        progressBar = (ProgressBar) itemView.findViewById(R.id
                                .refresh_load_footer_progress);
                        footerText = (TextView) itemView.findViewById(R.id
                                .refresh_load_footer_text);
                    }
                }
            }
        }

        /**
         * Related-videos tab: a RecyclerView filled from the video's video_about entries; tapping
         * one opens it in SingleVideoActivity and finishes this activity.
         */
        class RelatePage extends RecyclerView {

            private VideoInfo[] relateVideos;

            public RelatePage(Context context) {
                this(context, null);
            }

            public RelatePage(Context context, AttributeSet attrs) {
                this(context, attrs, 0);
            }

            public RelatePage(Context context, AttributeSet attrs, int defStyle) {
                super(context, attrs, defStyle);
                setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }

            public void setData(BarcodeResult_6 videoData) {
                relateVideos = videoData.video.video_about;
                setLayoutManager(new LinearLayoutManager(SwipingVideoActivity.this));
                setAdapter(new RelateAdapter());
            }

            class RelateAdapter extends Adapter {

                @Override
                public void onBindViewHolder(ViewHolder holder, int position) {
                    // bind data
                    bindRelateVideo((RelateViewHolder) holder, position);
                }

                @Override
                public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    // create viewholder
                    return createRelateHolder(parent, viewType);
                }

                public RelateViewHolder createRelateHolder(ViewGroup parent, int viewType) {
                    // create viewholder
                    View aboutView = LayoutInflater.from(parent.getContext()).inflate(R.layout
                            .page_detail_viewpager_about, parent, false);
                    TypedValue value = new TypedValue();
                    getTheme().resolveAttribute(R.attr.selectableItemBackground, value, true);
                    aboutView.setBackgroundResource(value.resourceId);
                    return new RelateViewHolder(aboutView);
                }

                public void bindRelateVideo(RelateViewHolder holder, int position) {
                    // bind data
                    holder.itemView.setClickable(true);
                    holder.titleText.setText(relateVideos[position].title);
                    holder.introText.setText(relateVideos[position].introduction);

                    SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
                    // create_time is read as milliseconds since the epoch and shown as a
                    // year-month-day date in the device's time zone; text that is not a whole
                    // number throws NumberFormatException.
                    long t=Long.parseLong(relateVideos[position].create_time);
                    Date date=new Date(t);
                    holder.timeText.setText(sdf.format(date));

                    // The lambda captures this binding's position; recycled rows are bound again,
                    // so each binding sets a listener for its own position.
                    holder.itemView.setOnClickListener(
                            v -> openRelateVideo(position, v));
                    if (relateVideos[position].image != null) {
                        Glide.with(SwipingVideoActivity.this)
                                .load(relateVideos[position].image)
                                .placeholder(R.drawable.video_list_no_loading)
                                .error(R.drawable.video_list_no_loading)
                                .into(holder.coverImage);
                    }
                }

                /**
                 * Passes the related video as Gson JSON under SingleVideoActivity's data key, then
                 * finishes so the new activity replaces this one rather than stacking on it.
                 */
                private void openRelateVideo(int position, View v) {
                    Intent intent = new Intent(SwipingVideoActivity.this, SingleVideoActivity
                            .class);
                    intent.putExtra("com.teldavik.teldavik.activity.SingleVideoActivity.VIDEO_DATA",
                            new Gson().toJson(relateVideos[position]));
                    startActivity(intent);
                    finish();
                }

                @Override
                public int getItemCount() {
                    // item count
                    return relateVideos == null ? 0 : relateVideos.length;
                }

                class RelateViewHolder extends ViewHolder {

                    public ImageView coverImage;
                    public TextView titleText, introText, timeText;

                    public RelateViewHolder(View itemView) {
                        super(itemView);
                        coverImage = (ImageView) itemView.findViewById(R.id
                                .page_detail_viewpager_about_image);
                        // Cover size and margins are set in code: 120 by 100 dp with 10 dp top and
                        // left margins, converted to pixels for the current density.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(GeneralUtil
                                .dip2px(SwipingVideoActivity.this, 120), GeneralUtil.dip2px
                                (SwipingVideoActivity.this, 100));
                        params.topMargin = GeneralUtil.dip2px(SwipingVideoActivity.this, 10);
                        params.leftMargin = GeneralUtil.dip2px(SwipingVideoActivity.this, 10);
                        coverImage.setLayoutParams(params);
                        titleText = (TextView) itemView.findViewById(R.id
                                .page_detail_viewpager_about_image_title);
                        introText = (TextView) itemView.findViewById(R.id
                                .page_detail_viewpager_about_image_introduce);
                        timeText = (TextView) itemView.findViewById(R.id
                                .page_detail_viewpager_about_image_createtime);
                    }
                }
            }
        }
    }

}
