/*
 * Shows a web page named by the launching intent inside a WebView, with a title bar, back, close
 * and share icons, a progress bar and a tap-to-retry error text. onCreate installs a WebViewClient
 * that tracks the current URL, toggles the close and share icons and catches the share scheme,
 * plus a WebChromeClient that drives progress, the title and file uploads. Whether the start URL's
 * host ends with a white_list suffix decides how the WebView is configured and whether JavaScript
 * handlers are registered. A file upload keeps the WebView's callback in a field until
 * onActivityResult, the picker dialog's cancel or onResume answers it.
 */
package com.teldavik.teldavik.activity;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.baidu.mobstat.StatService;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.ShareContent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.teldavik.teldavik.R;
import com.teldavik.teldavik.YApp;
import com.teldavik.teldavik.utils.GeneralUtil;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity extends AppCompatActivity {
    /**
     * Intent extra keys for the title text, the URL to load, and whether the page's own title
     * replaces the given one.
     */
    public static final String INTENT_DATA = "WebViewActivity_title";
    public static final String INTENT_DATA2 = "WebViewActivity_url";
    public static final String ITNENT_DATA3 = "WebViewActivity_selfAdapterTitle";
    private final static int TAKE_PICTURE = 0;
    private final static int CHOOSE_PICTURE = 1;
    private static final int CROP = 2;
    private static final int CROP_PICTURE = 3;
    private static final int SCALE = 5;
    private static final int SIGN = 6;
    private static final int NICKNAME = 7;

    @Bind(R.id.activity_web_view)
    WebView webView;

    @Bind(R.id.rl_webview)
    LinearLayout rl_webview;

    @Bind(R.id.icon_back)
    ImageView backImage;

    @Bind(R.id.icon_close)
    ImageView closeImage;

    @Bind(R.id.icon_share)
    ImageView icon_share;

    @Bind(R.id.activity_web_view_err_text)
    TextView errText;

    @Bind(R.id.title_web_view)
    TextView titleText;

    @Bind(R.id.activity_web_view_progress)
    ProgressBar progressBar;

    /**
     * URL of the page most recently started; onReceivedError compares against it to tell a
     * main-page failure from a subresource failure.
     */
    String currentUrl;

    /**
     * URL of the last finished page; share reads the product id from it.
     */
    public String mUrl;

    private boolean selfAdapterTitle;
    /**
     * Pending upload callbacks from the WebView; each is answered once and then set to null, so
     * the next chooser request can be served.
     */
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageAboveL;
    private final static int FILE_CHOOSER_RESULT_CODE = 10000;
    private final static int FILE_CHOOSER_RESULT_CODE_TAKE_PHOTO = 20000;
    /**
     * Share targets in display order; share passes its content list in the same positional order.
     */
    final SHARE_MEDIA[] list = new SHARE_MEDIA[]{SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
            SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE};
    public String[] white_list = new String[]{".site-a.example", ".site-b.example", ".site-c.example",
            ".site-d.example","" +
            ".site-e.example",
            ".site-f.example", ".site-g.example", ".learnhub.example", ".studyportal.example"};
    /**
     * Set once in onCreate and reused when the error text triggers a reload, so a retry applies
     * the same configuration as the first load.
     */
    boolean isWithe = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_webview);
        ButterKnife.bind(this);

        String title = getIntent().getStringExtra(WebViewActivity.INTENT_DATA);
        String url = getIntent().getStringExtra(WebViewActivity.INTENT_DATA2);
        // Falls back to the field's current value, false, when the extra is absent.
        selfAdapterTitle = getIntent().getBooleanExtra(WebViewActivity.ITNENT_DATA3, selfAdapterTitle);
        this.titleText.setText(title);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the URL itself. If decoding or
                // sharing throws, false is returned and the WebView loads the URL normally.
                boolean bJmp = false;
                try {
                    String decode = URLDecoder.decode(url, "UTF-8");
                    if (decode.contains("custom://GetShareInfo?")) {
                        decode = decode.replace("custom://GetShareInfo?", "");
                        share(decode);
                        bJmp = true;
                    } else {
                        // Every other URL is handed to the helper, whose return value decides
                        // whether the WebView loads it.
                        bJmp = GeneralUtil.getaUrl(WebViewActivity.this, url);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return bJmp;
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                currentUrl = s;
                WebViewActivity.this.progressBar.setVisibility(View.VISIBLE);
                super.onPageStarted(webView, s, bitmap);
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                mUrl = s;
                WebViewActivity.this.progressBar.setVisibility(View.GONE);
                // The close icon is visible only while there is history to go back through;
                // otherwise the back icon alone finishes the activity via goBack.
                if (webView.canGoBack()) {
                    if (!closeImage.isShown()) {
                        closeImage.setVisibility(View.VISIBLE);
                    }
                }
                if (!webView.canGoBack()) {
                    if (closeImage.isShown()) {
                        closeImage.setVisibility(View.GONE);
                    }
                }
                for (String ss : white_list) {
                    if (s.contains(ss + "/pro-detail.html?productId=")) {
                        icon_share.setVisibility(View.VISIBLE);
                        icon_share.setOnClickListener((View view)-> onShareIconClick(view));
                        break;
                    }
                }

                super.onPageFinished(webView, s);
            }

            final void onShareIconClick(View view) {
                webView.loadUrl("javascript:GetShareInfo()");
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Only a failure of the page being loaded swaps the WebView for the error text;
                // failed images or scripts with other URLs leave the page visible.
                if (currentUrl.equals(failingUrl)) {
                    WebViewActivity.this.errText.setVisibility(View.VISIBLE);
                    WebViewActivity.this.webView.setVisibility(View.GONE);
                }
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();//证书无效时不加载
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int i) {
                WebViewActivity.this.progressBar.setProgress(i);
            }

            @Override
            public void onReceivedTitle(WebView webView, String s) {
                super.onReceivedTitle(webView, s);
                // The page title replaces the intent's title only when the intent asked for it.
                if (selfAdapterTitle) {
                    WebViewActivity.this.titleText.setText(s);
                }
            }

            //For Android 5.0
            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public boolean onShowFileChooser(WebView webView,
                                             ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                Log.i("TYPES", "----" + fileChooserParams.getAcceptTypes()[0]);
                // Stored so that onActivityResult, the dialog's cancel listener or onResume can
                // answer it later.
                uploadMessageAboveL = filePathCallback;

                if (fileChooserParams.getAcceptTypes().length > 0) {
                    if (fileChooserParams.getAcceptTypes()[0].contains("image")) {
                        showPicturePicker(true);
                    } else {
                        openFileChooserActivity();
                    }
                } else {
                    showPicturePicker(true);
                }

                // Returning true tells the WebView that this activity owns the callback and will
                // answer it.
                return true;
            }
        });

        //判断是否为白名单内部
        isWithe = isWhiteListHost(url);


        // Only whitelisted hosts get the JavaScript handlers, and configureWebView receives true
        // only for them.
        if (isWithe) {
            GeneralUtil.registJSHandlers(this, webView);
            GeneralUtil.configureWebView(webView, true);
        } else {
            GeneralUtil.configureWebView(webView, false);
        }

        // Set before loadUrl so onReceivedError has a value to compare against even before
        // onPageStarted runs.
        currentUrl = url;
        webView.loadUrl(currentUrl);

        webView.getProgress();

        //点击返回按钮
        backImage.setOnClickListener((View v) -> goBack());

        //点击关闭按钮
        closeImage.setOnClickListener((View v) -> finish());

        //点击错误提示重新加载
        errText.setOnClickListener((View v) -> {
                    // Restores the WebView, repeats the same setup as the first load, then reloads
                    // the current page.
                    errText.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);

                    if (isWithe) {
                        GeneralUtil.registJSHandlers(this, webView);
                        GeneralUtil.configureWebView(webView, true);
                    } else {
                        GeneralUtil.configureWebView(webView, false);
                    }

                    webView.reload();
                }

        );

    }

    /**
     * Builds share content from the page's JSON and the product id in mUrl. title, desc and
     * imageUrl must all be present as strings; otherwise a JSONException or ClassCastException
     * escapes to shouldOverrideUrlLoading, which swallows it.
     */
    final void share(String data) throws JSONException {
        JSONObject jsonData = new JSONObject(data);
        //分享

        String title = ((String) jsonData.get("title"));
        String desc = ((String) jsonData.get("desc"));
        String imageUrl = ((String) jsonData.get("imageUrl"));

        UMImage image = new UMImage(this, imageUrl);

        Pattern pattern = Pattern.compile("productId=(\\d+)");
        Matcher matcher = pattern.matcher(mUrl);

        // Nothing is shared if mUrl carries no numeric productId; for a URL ending in
        // productId=42&x=1, the group is 42.
        if (matcher.find()) {
            String substring = matcher.group(1).substring(0, matcher.group(1).length());

            ShareContent shareContent = new ShareContent();
            shareContent.mTitle = "推荐你看看~";
            // The sharer's id is the part of the uid after the first underscore, so a uid of
            // abc_123 gives u=123, followed by the user's promotion code as p.
            shareContent.mTargetUrl = "http://app.site-g.example/products/" + substring + "?u="
                    + YApp.getUid().split("_")[1] + "&p=" + YApp.getCurrentUser().data.promotionCode;
            shareContent.mMedia = image;

            shareContent.mText = title;

            // The second content uses desc as its title and has no text; as the second entry in
            // the list, it lines up with the second share target.
            ShareContent shareContent2 = new ShareContent();
            shareContent2.mTargetUrl = "http://app.site-g.example/products/" + substring + "?u=" +
                    YApp.getUid().split("_")[1] + "&p=" +
                    YApp.getCurrentUser().data.promotionCode;
            shareContent2.mTitle = desc;
            shareContent2.mMedia = image;
            (new ShareAction(this)).setDisplayList(this.list).setContentList(shareContent, shareContent2, shareContent, shareContent)
                    .open();
        }
    }

    /**
     * Returns false for a null URL or one with no host. The host is lowercased so the suffix test
     * ignores case.
     */
    private boolean isWhiteListHost(String url) {
        if (url == null) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        for (String white : white_list) {
            if (host.endsWith(white)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Steps back through WebView history and finishes the activity only when no history remains;
     * both the back icon and the hardware back key use it.
     */
    private void goBack() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {  //点击回退键返回上个页面而不是退出应用程序
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);

        // onActivityResult is delivered before onResume, so a callback still pending here was not
        // answered by any result. It is released with null so the WebView can request a chooser
        // again.
        if (uploadMessageAboveL != null) {
            uploadMessageAboveL.onReceiveValue(null);
            uploadMessageAboveL = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyWebView();
    }

    public void destroyWebView() {
        // Detaches the container's children before destroying the WebView; webView is then nulled
        // so a second call skips destroy.
        rl_webview.removeAllViews();
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }

    private void openImageChooserActivity() {
        // Gallery pick for the dialog's second item; its result returns under
        // FILE_CHOOSER_RESULT_CODE, like the generic chooser.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "Image Chooser"), FILE_CHOOSER_RESULT_CODE);
    }

    private void openFileChooserActivity() {
        Intent i = new Intent();
        i.setAction(Intent.ACTION_GET_CONTENT);
        i.setType("*/*");
        startActivityForResult(Intent.createChooser(i, "请选择一个文件上传"), FILE_CHOOSER_RESULT_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            // Ignores the result when no upload is pending.
            if (null == uploadMessage && null == uploadMessageAboveL) {
                return;
            }
            // A cancelled or empty result becomes null, which is what the single-Uri callback
            // receives.
            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();

            if (uploadMessageAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, data);
            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        }

        if (requestCode == FILE_CHOOSER_RESULT_CODE_TAKE_PHOTO) {
            if (null == uploadMessage && null == uploadMessageAboveL) {
                return;
            }
            // The camera wrote to the temp file passed as EXTRA_OUTPUT, so the result URI is built
            // from that same path rather than read from the intent.
            Uri result = Uri.fromFile(getTempImage());

            if (uploadMessageAboveL != null) {
                // A cancelled capture answers null instead of the file.
                uploadMessageAboveL.onReceiveValue(resultCode == RESULT_OK ? new Uri[]{result} : null);
                uploadMessageAboveL = null;
            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        }

        // A result carrying a callback extra calls the named JavaScript function with '0'; for
        // example, callback=onPaid runs onPaid('0').
        if (requestCode == 10086) {
            if (resultCode == RESULT_OK) {
                String call = data.getStringExtra("callback");

                webView.loadUrl("javascript:" + call + "('0')");
            }
        }

        // Passed for every request code, including the file and camera codes handled above.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data); //友盟回调
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != FILE_CHOOSER_RESULT_CODE || uploadMessageAboveL == null)
            return;
        // Stays null on cancel or a null intent, which tells the WebView no file was chosen.
        Uri[] results = null;
        if (resultCode == RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                // Multiple selections arrive as clip data items; a single data URI, when present,
                // replaces that array with one element.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        uploadMessageAboveL.onReceiveValue(results);
        uploadMessageAboveL = null;
    }


    /**
     * Choosing an item starts an activity whose result answers the stored callback; cancelling the
     * dialog answers it with null.
     */
    public void showPicturePicker(boolean fromCapture) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("选择照片");

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (uploadMessageAboveL != null) {
                    uploadMessageAboveL.onReceiveValue(null);
                    uploadMessageAboveL = null;
                }
            }
        });
        // cancel, unlike dismiss, fires the cancel listener above, so the Cancel button also
        // releases the callback.
        builder.setNegativeButton("取消", (DialogInterface d, int which) -> d.cancel());
        builder.setItems(new String[]{"拍照", "本地图库"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // onActivityResult reads the same temp file path back for this request
                        // code.
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getTempImage()));
                        startActivityForResult(intent, FILE_CHOOSER_RESULT_CODE_TAKE_PHOTO);
                        break;
                    case 1:
                        openImageChooserActivity();
                        break;
                }
            }
        });
        builder.create().show();
    }

    /**
     * Returns temp.jpg in the external storage root when storage is mounted, otherwise null.
     * createNewFile leaves an existing file in place, so the camera and the result handler share
     * one path.
     */
    public static File getTempImage() {
        boolean sdCardExist = Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED);

        if (sdCardExist) {
            File file = new File(Environment.getExternalStorageDirectory(), "temp" + ".jpg");
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return file;
        }

        return null;
    }
}
