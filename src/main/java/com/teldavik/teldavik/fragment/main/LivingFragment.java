/*
 * Main-screen tab that shows a live web page in a WebView, next to a badge with a video count.
 * initData finds the views, wires the error retry, the web clients and the JS handlers, then
 * fetches the count. comeToShow loads the page on the first display; after that it reloads only
 * when setTagAfterExamTypeChanged has raised the static needRefresh flag. The count is fetched
 * again on resume when YApp.initVideoCount is set, which tapping the rl view does before opening
 * ScoreVideoActivity. webViewGoBack lets the host use a back press for web history.
 */
package com.teldavik.teldavik.fragment.main;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.teldavik.teldavik.R;
import com.teldavik.teldavik.YApp;
import com.teldavik.teldavik.activity.ScoreVideoActivity;
import com.teldavik.teldavik.api.ApiConstants;
import com.teldavik.teldavik.api.YWS;
import com.teldavik.teldavik.model.VideoCount;
import com.teldavik.teldavik.utils.GeneralUtil;
import com.teldavik.teldavik.utils.SpUtil;
import com.teldavik.teldavik.view.badgeview.BadgeTextView;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LivingFragment extends MainFragment {
    private WebView webView;
    private TextView errorText;
    private boolean hasStarted = false;
    private ProgressBar progressBar;
    private ImageView living_star;
    private BadgeTextView badgeView;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_living);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        living_star= (ImageView) ButterKnife.findById(mRootView,R.id.living_star);
        badgeView= (BadgeTextView) find(mRootView,R.id.badgeView);
        webView = (WebView) ButterKnife.findById(mRootView, R.id.fragment_living_web_view);
        progressBar = (ProgressBar) ButterKnife.findById(mRootView, R.id.fragment_living_progress);
        errorText = (TextView) ButterKnife.findById(mRootView, R.id.fragment_living_error_text);
        find(mRootView,R.id.rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the flag so the next onResume, after returning from ScoreVideoActivity,
                // fetches the count again.
                YApp.initVideoCount=true;
                StartAct(ScoreVideoActivity.class);
            }
        });
        errorText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reloads the current page and puts the WebView back in place of the error
                // text. onReceivedError hides it again if the main page fails once more.
                webView.reload();
                errorText.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
            }
        });
        webView.setVerticalScrollBarEnabled(false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load every link itself instead of handing it to
                // another app.
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The error view appears only when failingUrl equals MAIN_LIVING exactly. Errors
                // for any other URL leave the WebView visible.
                if (ApiConstants.MAIN_LIVING.equals(failingUrl)) {
                    errorText.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.GONE);
                }
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancels any load that hits an SSL error, so the page does not continue after a
                // certificate problem.
                handler.cancel();
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress from 0 to 100 drives the bar, which onPageStarted shows and
                // onPageFinished hides.
                progressBar.setProgress(newProgress);
            }
        });
        GeneralUtil.registJSHandlers(mActivity, webView);
        GeneralUtil.configureWebView(webView, true);
        initCount();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(YApp.initVideoCount){
            initCount();
            YApp.initVideoCount=false;
        }

    }

    /**
     * 考点视频数量
     */
    private void initCount() {
        // When the per-user boolean stored under userId plus "rl_switch_slideswitch_1" is true, no
        // request is made and the badge is hidden. Otherwise the per-user "rl_switch_slideswitch"
        // string is sent along with "0".
        if(!SpUtil.getBoolean(YApp.userId+"rl_switch_slideswitch_1")){
            // The request runs on the IO scheduler, and the result comes back on the main thread
            // so the badge can be changed.
            YWS.getService().videoCount("0", SpUtil.getString(YApp.userId+"rl_switch_slideswitch"))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // Errors are only printed, and the badge keeps its previous state.
                            e.printStackTrace();
                        }

                        @Override
                        public void onNext(Object o) {
                            showBadge((VideoCount)o);
                        }
                        public void showBadge(VideoCount videoCount){
                            // A count of exactly "0" hides the badge. Any other string is parsed
                            // by GeneralUtil.pasI, so "12" shows 12. videoCount.data is
                            // dereferenced, so it must not be null.
                            if(!"0".equals(videoCount.data.count)){
                                badgeView.setBadgeCount(GeneralUtil.pasI(videoCount.data.count));
                                badgeView.setBadgeShown(true);
                            }else{
                                badgeView.setBadgeShown(false);
                            }
                        }
                    });
        }else{
            badgeView.setBadgeShown(false);
        }

    }

    @Override
    public void comeToShow() {
        // The first display loads MAIN_LIVING and clears needRefresh, because the fresh load
        // already covers any pending change. Later displays reload only if the flag is set.
        if (!hasStarted) {
            webView.loadUrl(ApiConstants.MAIN_LIVING);
            hasStarted = true;
            needRefresh = false;
        } else if (needRefresh) {
            webView.reload();
            needRefresh = false;
        }
    }

    /** 下次展示时是否需要刷新 */
    private static boolean needRefresh = false;
    /** 设置标记，在重新展示到前台时刷新 */
    public static void setTagAfterExamTypeChanged() {
        // Only raises the flag, which is static and shared by all instances. Nothing reloads until
        // the next comeToShow.
        needRefresh = true;
    }

    /**
     * 返回true的情况：<br>
     * 能够后退时，后退并返回true。
     */
    public boolean webViewGoBack() {
        boolean handled = false;
        // The null check covers calls made before initData has found the WebView. A false result
        // tells the caller to handle back itself.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            handled = true;
        }
        return handled;
    }

}
