package com.teldavik.teldavik.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bumptech.glide.Glide;
import com.loopj.android.http.RequestParams;
import com.teldavik.teldavik.R;
import com.teldavik.teldavik.YApp;
import com.teldavik.teldavik.activity.WebViewActivity;
import com.teldavik.teldavik.model.Me;
import com.teldavik.teldavik.model.User;
import com.teldavik.teldavik.rxbus.RxBus;
import com.teldavik.teldavik.view.CircleIcon;
import com.teldavik.teldavik.widget.home.HomeWeb;

import java.io.File;
import java.util.List;

/**
 * Helpers shared across the app: request parameters, unit conversion, lenient number parsing, user
 * names and avatars, version lookup, network type, screen size, recursive file deletion, Chinese
 * numerals and WebView setup. The WebView helpers work together. configureWebView applies the
 * common settings, registJSHandlers exposes the bridge objects the app's pages call, and getaUrl
 * decides whether a link stays in the WebView, opens WebViewActivity or goes to the system.
 */
public class GeneralUtil {

    /** The parameters every request carries: appver and userId. */
    public static RequestParams generateRequestParams(Context context) {
        // These are the same appver and userId that AsyncHttpClientHelper.post adds, for callers
        // that build their own params. appver is left out when the version is unknown.
        RequestParams params = new RequestParams();
        String version = getVersion(context, true);
        if (version != null) params.put("appver", version);
        params.put("userId", YApp.getUid());
        return params;
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 rounds to the nearest pixel: 15 dp at density 1.5 is 22.5, which gives 23 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static float convertPixelsToDp(float px, Context context) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean listEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    /** Parses a number leniently: "12", " 12 " and "12.0" give 12; null or other text gives 0. */
    public static long pasL(String text) {
        if (text == null) return 0;
        try {
            // The text is trimmed first so padded numbers parse. A decimal like "12.0" fails here
            // and falls through to the float parse, whose result is truncated toward zero.
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return (long) pasF(text);
        }
    }

    public static int pasI(String text) {
        return (int) pasL(text);
    }

    public static float pasF(String text) {
        try {
            return Float.parseFloat(text.trim());
        } catch (RuntimeException e) {
            // Catching RuntimeException also covers the NullPointerException that trim throws on
            // null, so null and non-numeric text both give 0.
            return 0;
        }
    }

    /** Avatar of a user into the icon, with the badge that goes with iden/label. */
    public static void setIcon(Context context, Me me, CircleIcon icon) {
        if (me == null) return;
        // The default avatar shows while the image loads and on error, and dontAnimate turns off
        // Glide's crossfade.
        Glide.with(context).load(me.avatar).dontAnimate().placeholder(R.drawable.spitslot_default_avatar)
                .error(R.drawable.spitslot_default_avatar).into(icon.icon);
        icon.setIdenIcon(me);
    }

    /** The signed-in user's own name: nickname, else account name. */
    public static String getMeName(String nickName, String userName) {
        return TextUtils.isEmpty(nickName) ? userName : nickName;
    }

    public static String getMeName(User user) {
        return getMeName(user.data.nick_name, user.data.user_name);
    }

    /** Another user's name: nickname, else the account name (a phone number) with its middle masked. */
    public static String getUserName(String nickName, String userName) {
        // A non-empty nickname wins. When the nickname is empty and userName is null, the nickname
        // is returned as it is, whether empty or null.
        if (!TextUtils.isEmpty(nickName) || userName == null) return nickName;
        // Only 11-character names are masked: "12345678901" becomes "123****8901".
        return userName.length() == 11 ? userName.substring(0, 3) + "****" + userName.substring(7) : userName;
    }

    public static String getUserName(User user) {
        return getUserName(user.data.nick_name, user.data.user_name);
    }

    public static Drawable tintDrawable(Context context, int drawableRes, int colorRes) {
        // mutate keeps the tint from spreading to other uses of the same drawable resource, which
        // share state.
        Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(context, drawableRes).mutate());
        DrawableCompat.setTint(drawable, ContextCompat.getColor(context, colorRes));
        return drawable;
    }

    /** versionName, or with shortName only its part after the last "." (as sent in appver); null if unknown. */
    public static String getVersion(Context context, boolean shortName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String name = info.versionName;
            // "1.2.35" gives "35". With no dot, lastIndexOf returns -1 and the whole name is kept.
            return shortName && name != null ? name.substring(name.lastIndexOf('.') + 1) : name;
        } catch (Exception e) {
            // Any lookup failure gives null, which the request helpers treat as no appver.
            return null;
        }
    }

    /** ConnectivityManager type of the active network (0 is mobile), -1 when offline. */
    public static int getConnectedType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() ? info.getType() : -1;
    }

    public static int[] getWidthAndHeight(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        // Returns the default display's size in pixels, width first.
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    /** Deletes a file or a directory with everything in it. */
    public static void deleteFile(File file) {
        // listFiles returns null for plain files, so the recursion stops there. Children are
        // deleted first because a directory can only be deleted once it is empty.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) deleteFile(child);
        }
        file.delete();
    }

    /** Level numbers in Chinese, e.g. 3 "三", 10 "十", 21 "二十一", 105 "一百零五". */
    public static String convertNumberToChinese(int number) {
        String digits = "零一二三四五六七八九";
        String[] units = {"", "十", "百", "千"};
        // Negative numbers clamp to index 0 and read "零".
        if (number < 10) return String.valueOf(digits.charAt(Math.max(number, 0)));
        // Ten to nineteen drop the leading one: 10 is "十" and 17 is "十七".
        if (number < 20) return "十" + (number % 10 == 0 ? "" : digits.charAt(number % 10));
        StringBuilder sb = new StringBuilder();
        String s = String.valueOf(number);
        // A zero digit sets this flag, and it becomes a single 零 only when a non-zero digit
        // follows. So 105 reads 一百零五, and 120 reads 一百二十 with no trailing 零.
        boolean zero = false;
        for (int i = 0; i < s.length(); i++) {
            // unit is the digit's place: in 105, the 1 sits at unit 2 (百) and the 5 at unit 0.
            int d = s.charAt(i) - '0', unit = s.length() - 1 - i;
            if (d == 0) {
                zero = true;
            } else {
                if (zero) sb.append('零');
                zero = false;
                sb.append(digits.charAt(d)).append(unit < units.length ? units[unit] : "");
            }
        }
        return sb.toString();
    }

    public static void configureWebView(WebView webView) {
        configureWebView(webView, true);
    }

    /** Common WebView settings; JavaScript only for trusted pages. */
    public static void configureWebView(WebView webView, boolean javaScript) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(javaScript);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        // A wide viewport together with overview mode fits the page width to the view.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setAllowFileAccess(true);
    }

    public static WebView generateWebView(Context context, ViewGroup.LayoutParams params) {
        WebView webView = new WebView(context);
        webView.setLayoutParams(params);
        configureWebView(webView);
        return webView;
    }

    /** Links open inside the same WebView. */
    public static void setUrlOpenInside(WebView webView) {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets this WebView load the url itself instead of sending it to a
                // browser.
                return false;
            }
        });
    }

    /**
     * The objects the app's pages call from JavaScript: window.WebJSHost/WebJSPay/WebJsExam/WebJsShare
     * .onClick(url, data), and window.WebJsHeight.onHeight(dp), which sizes the home page's web row.
     */
    public static void registJSHandlers(Activity activity, WebView webView) {
        // Pages reach each object from JavaScript under the given name, after the next page load.
        webView.addJavascriptInterface(new WebJSHost(activity), "WebJSHost");
        webView.addJavascriptInterface(new WebJSPay(activity), "WebJSPay");
        webView.addJavascriptInterface(new WebJsExam(activity), "WebJsExam");
        webView.addJavascriptInterface(new WebJsShare(activity, webView), "WebJsShare");
        webView.addJavascriptInterface(new WebJsHeight(), "WebJsHeight");
    }

    public static class WebJsHeight {
        /** Posts "WEBVIEW_<dp>" for HomeWeb. */
        @JavascriptInterface
        public void onHeight(String dp) {
            // Bus subscribers receive, for example, WEBVIEW + "_320" for a page 320 dp tall.
            RxBus.getRxBusSingleton().onNext(HomeWeb.WEBVIEW + "_" + dp);
        }
    }

    /**
     * Link handling for the app's WebViews: web links open in WebViewActivity (or stay in place when
     * already there), other schemes (tel:, market:, ...) go to the system. True when handled here.
     */
    public static boolean getaUrl(Context context, String url) {
        // An empty link counts as handled, so nothing loads.
        if (TextUtils.isEmpty(url)) return true;
        if (url.startsWith("http://") || url.startsWith("https://")) {
            // Inside WebViewActivity, returning false lets the current WebView open the link
            // itself.
            if (context instanceof WebViewActivity) return false;
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra(WebViewActivity.INTENT_DATA, "");
            intent.putExtra(WebViewActivity.INTENT_DATA2, url);
            intent.putExtra(WebViewActivity.ITNENT_DATA3, true);
            // Starting an activity from a context that is not an activity requires
            // FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        }
        // Local, script and blank pages stay inside the WebView.
        if (url.startsWith("file:") || url.startsWith("javascript:") || url.startsWith("about:")) return false;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
