/*
 * Lets page JavaScript start a share through the Umeng social library. onClick parses a
 * WebShareData JSON and shares its title, desc, url and image to the one platform named by
 * platform, or opens a picker over four platforms when the code matches none. On success or error,
 * the page function named by callback is called through the stored WebView with 1 or 0, and a
 * cancel calls nothing. The Activity is used both to build each ShareAction and to post the work
 * onto its UI thread.
 */
package com.teldavik.teldavik.utils;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.teldavik.teldavik.model.share.WebShareData;

public class WebJsShare {
    private Activity activity;
    private WebView webView;

    public WebJsShare(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    @JavascriptInterface
    public void onClick(String url, String dataJson) {
        try {
            // platform: wx 微信好友, pyq 微信朋友圈, qq QQ好友, kj QQ空间, 其他值弹出多平台选择
            final WebShareData data = new Gson().fromJson(dataJson, WebShareData.class);

            // These are the platforms offered in the picker when platform is not one of the four
            // codes.
            final SHARE_MEDIA[] displayList = new SHARE_MEDIA[]{
                    SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
                    SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE};

            // data.image is passed to UMImage as given, and whichever branch runs reuses this one
            // image object.
            final UMImage image = new UMImage(activity, data.image);
            // Every branch shares this listener; it reports back by loading javascript: URLs, so a
            // callback named "done" gives "javascript:done(1)" after a successful share.
            final UMShareListener listener = new UMShareListener() {
                @Override
                public void onResult(SHARE_MEDIA platform) {
                    // With a null WebView the page is simply not notified.
                    if (webView != null) {
                        webView.loadUrl("javascript:" + data.callback + "(1)");
                    }
                }

                @Override
                public void onError(SHARE_MEDIA platform, Throwable t) {
                    if (webView != null) {
                        webView.loadUrl("javascript:" + data.callback + "(0)");
                    }
                }

                // A cancelled share sends nothing back, so the page receives no callback in that
                // case.
                @Override
                public void onCancel(SHARE_MEDIA platform) {
                }
            };

            // JavascriptInterface methods run on a WebView background thread, so each share is
            // posted to the Activity's UI thread before ShareAction is built.
            if ("wx".equals(data.platform)) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new ShareAction(activity)
                                .setPlatform(SHARE_MEDIA.WEIXIN)
                                .setCallback(listener)
                                .withText(data.desc)
                                .withTitle(data.title)
                                .withTargetUrl(data.url)
                                .withMedia(image)
                                .share();
                    }
                });

            } else if ("pyq".equals(data.platform)) {
                // pyq maps to SHARE_MEDIA.WEIXIN_CIRCLE; otherwise this matches the wx branch.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new ShareAction(activity)
                                .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                .setCallback(listener)
                                .withText(data.desc)
                                .withTitle(data.title)
                                .withTargetUrl(data.url)
                                .withMedia(image)
                                .share();
                    }
                });

            } else if ("qq".equals(data.platform)) {
                // qq maps to SHARE_MEDIA.QQ with the same content and listener.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new ShareAction(activity)
                                .setPlatform(SHARE_MEDIA.QQ)
                                .setCallback(listener)
                                .withText(data.desc)
                                .withTitle(data.title)
                                .withTargetUrl(data.url)
                                .withMedia(image)
                                .share();
                    }
                });

            } else if ("kj".equals(data.platform)) {
                // kj maps to SHARE_MEDIA.QZONE with the same content and listener.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new ShareAction(activity)
                                .setPlatform(SHARE_MEDIA.QZONE)
                                .setCallback(listener)
                                .withText(data.desc)
                                .withTitle(data.title)
                                .withTargetUrl(data.url)
                                .withMedia(image)
                                .share();
                    }
                });

            } else {
                // Fallback for any other or missing platform value: open shows the selection panel
                // limited to displayList, and setListenerList attaches the same listener.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new ShareAction(activity)
                                .setDisplayList(displayList)
                                .withText(data.desc)
                                .withTitle(data.title)
                                .withTargetUrl(data.url)
                                .withMedia(image)
                                .setListenerList(listener)
                                .open();
                    }
                });

            }
        } catch (JsonSyntaxException e) {
            // Only malformed JSON is caught here; it is logged and no share starts.
            e.printStackTrace();
        }
    }
}
