/*
 * Embeds a WebView in a list row whose height is driven by bus events. The constructor inflates
 * and binds the views, configures the WebView, subscribes to the app's RxBus and installs a client
 * that shows a progress overlay while loading and an error text on failure. Events carrying a
 * height in dp reach handleRxEvent through HomeWebHeightAction, are stored in mheight and applied
 * as the row height. onPageFinished reapplies the last stored height. setHomeFeature hands
 * horizontal drags in the upper half of the row to the page by blocking parent interception and
 * disabling pull-to-refresh until the finger lifts.
 */
package com.teldavik.teldavik.widget.home;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.teldavik.teldavik.R;
import com.teldavik.teldavik.api.ApiConstants;
import com.teldavik.teldavik.rxbus.RxBus;
import com.teldavik.teldavik.utils.GeneralUtil;

import rx.observables.ConnectableObservable;

public class HomeWeb extends FrameLayout {

    @Bind(R.id.home_web_view) WebView webView;
    @Bind(R.id.home_web_text) TextView webText;
    @Bind(R.id.home_web_progress) FrameLayout progress;
    public static String WEBVIEW = "WEBVIEW";
    private Context context;
    private String url;
    public float mheight;
    private int touchSlop;
    private float downX;
    private float downY;
    private boolean scrollFlag;
    public boolean isPageFinish;

    public HomeWeb(Context context) {
        this(context, null);
    }

    public HomeWeb(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeWeb(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Scaled pixel distance a finger must move before the touch listener treats it as a drag.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        LayoutInflater.from(context).inflate(R.layout.view_home_web, this);
        ButterKnife.bind(this);
        this.context = context;
        // initView uses the bound views and the stored context, so it must run after bind and the
        // context assignment.
        initView();
    }

    private void initView() {
        GeneralUtil.configureWebView(webView);
        rxBus();
        webView.setWebViewClient(new WebViewClient() {
            // Reset in onPageStarted, so the error text is still visible at finish only if the
            // main URL failed during the current load.
            private boolean hasError;

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String aUrl) {
                // GeneralUtil.getaUrl decides whether a navigation is handled by the app; its
                // return value tells the WebView whether to skip loading the URL itself.
                return GeneralUtil.getaUrl(context, aUrl);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progress.setVisibility(VISIBLE);
                webText.setVisibility(GONE);
                hasError = false;
            }

            @Override
            public void onPageFinished(WebView view, String a) {
                super.onPageFinished(view, a);
                progress.setVisibility(GONE);
                if (hasError) {
                    webText.setVisibility(VISIBLE);
                } else {
                    webText.setVisibility(GONE);
                }
                // Reapplies the height from the last bus event, converted from dp, and makes the
                // row visible.
                setLayoutRatio(GeneralUtil.dip2px(context, mheight));
                setVisibility(VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Only a failure of the URL last passed to loadUrl shows the error text; failures
                // of other resources on the page are ignored here.
                if (failingUrl.equals(url)) {
                    webText.setVisibility(VISIBLE);
                    progress.setVisibility(GONE);
                    hasError = true;
                }
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL error cancels the load instead of proceeding.
                handler.cancel();
            }
        });
        webView.setWebChromeClient(new WebChromeClient());
        // Tapping the error text reloads the URL stored by loadUrl.
        webText.setOnClickListener(v -> webView.loadUrl(url));
    }

    public void loadUrl(String idUrl) {
        // Stored first so the error check and the reload tap both compare against this URL.
        url = idUrl;
        webView.loadUrl(url);
    }

    public void setHomeFeature(SwipeRefreshLayout refreshLayout) {
        webView.setVerticalScrollBarEnabled(false);
        webView.setOnTouchListener((v, event) -> {
            // Acts only before a horizontal drag has been captured and while the touch is in the
            // upper half of the row. getHeight() / 2 is integer division.
            if (!scrollFlag && event.getY() < getHeight() / 2) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        downY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // With touchSlop 8, a move of 20 across and 3 down is captured as
                        // horizontal. Mostly vertical moves leave the parent free to scroll.
                        if (Math.abs(event.getY() - downY) < touchSlop && Math.abs(event.getX() - downX) > touchSlop) {
                            getParent().requestDisallowInterceptTouchEvent(true);
                            scrollFlag = true;
                            refreshLayout.setEnabled(false);
                        }
                        break;
                }
            }
            // Release always re-enables refresh and resets the flag, wherever the finger lifts.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                refreshLayout.setEnabled(true);
                scrollFlag = false;
            }
            // Returning false lets the WebView still receive every event.
            return false;
        });
    }

    public void setLayoutRatio(float ratio) {
        Log.i("hhhhhh", ratio + "");
        // Relies on layout params already set, which the view has once added to a parent. The
        // ratio is truncated to whole pixels.
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.height = (int) ratio;
        setLayoutParams(lp);
    }

    public WebView getWebView() {
        return webView;
    }

    public void setActivity(Activity activity) {
        GeneralUtil.registJSHandlers(activity, webView);
    }

    public static class HomeWebHolder extends HomeHolder {

        public HomeWebHolder(View itemView) {
            super(itemView);
        }

        public HomeWebHolder(View itemView, Activity activity) {
            this(itemView);
            ((HomeWeb) itemView).setActivity(activity);
            ((HomeWeb) itemView).loadUrl(ApiConstants.TodayRecommended);
        }

        public HomeWeb getView() {
            return (HomeWeb) itemView;
        }
    }

    /**
     * Each HomeWeb makes its own subscription. Subscribing before connect ensures this action is
     * attached when emission starts.
     */
    public void rxBus() {
        ConnectableObservable<Object> publish = RxBus.getRxBusSingleton().publish();
        publish.subscribe(HomeWebHeightAction.create(this));
        publish.connect();
    }

    // Bus events look like "WEBVIEW_<height in dp>"
    void handleRxEvent(Object object) {
        // Any event whose text contains WEBVIEW is handled. The update is posted so the layout
        // change runs on the view's UI thread.
        if (object.toString().contains(WEBVIEW)) {
            post(new Runnable() {
                @Override
                public void run() {
                    Log.i("height", object.toString());
                    // Takes the piece after the first underscore, so "WEBVIEW_320" gives 320. Text
                    // containing WEBVIEW but no underscore throws an index error.
                    float mheight = GeneralUtil.pasF(object.toString().split("_")[1]);
                    Log.i("height1", mheight + "");
                    // Kept in the field so the next onPageFinished reapplies the same height.
                    HomeWeb.this.mheight = mheight;
                    setLayoutRatio(GeneralUtil.dip2px(context, mheight));
                }
            });
        }
    }
}
