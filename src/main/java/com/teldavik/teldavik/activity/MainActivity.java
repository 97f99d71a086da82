/*
 * Hosts five tab fragments that are all added once, hidden, to main_content; showTab then only
 * hides the current one and shows the chosen one, tracking its index in current. onCreate also
 * sets YApp.main, resets media settings, registers for push, shows a dialog if the launching
 * intent carries a push, and posts a version check. The version reply hands living_so to
 * LivingDownloadManager and passes the rest to VersionCheck, which shows no dialog, an optional
 * upgrade or a forced upgrade. Back presses go first to the living page's web view, and successful
 * payment results reach the current page's web view as a JavaScript call.
 */
package com.teldavik.teldavik.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;
import com.teldavik.teldavik.R;
import com.teldavik.teldavik.YApp;
import com.teldavik.teldavik.api.ApiConstants;
import com.teldavik.teldavik.db.MediaDbUtil;
import com.teldavik.teldavik.fragment.ExamPartsFragment;
import com.teldavik.teldavik.fragment.main.HomeFragment;
import com.teldavik.teldavik.fragment.main.LivingFragment;
import com.teldavik.teldavik.fragment.main.MineFragment;
import com.teldavik.teldavik.fragment.main.SpitslotFragment;
import com.teldavik.teldavik.model.version.VersionResponse;
import com.teldavik.teldavik.utils.AsyncHttpClientHelper;
import com.teldavik.teldavik.utils.GeneralUtil;
import com.teldavik.teldavik.utils.living.LivingDownloadManager;
import com.umeng.socialize.UMShareAPI;
import com.xiaomi.mipush.sdk.MiPushClient;

import cz.msebera.android.httpclient.Header;

/**
 * 主界面：首页、题库、直播、吐槽、我的五个标签页
 */
public class MainActivity extends BaseActivity implements HomeFragment.HomeTabCommunicator {

    // 小米推送 appid / appkey
    public static String MIPUSH_APP_ID = "YOUR_MIPUSH_APP_ID";
    public static String MIPUSH_APP_KEY = "YOUR_MIPUSH_APP_KEY";

    /**
     * The order matches the tabs array built in onCreate, so index i names the same tab in both;
     * changeToLivingTab relies on the living tab being index 2.
     */
    private static final int[] TAB_IDS = {R.id.main_tab_home, R.id.main_tab_exam, R.id.main_tab_living,
            R.id.main_tab_spitslot, R.id.main_tab_mine};

    public ExamPartsFragment examPartsFragment;
    private LivingFragment livingFragment;
    private Fragment[] tabs;
    /**
     * A value of -1 means no tab is shown yet, so the first showTab hides nothing; after onCreate
     * it always holds 0 to 4.
     */
    private int current = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        examPartsFragment = new ExamPartsFragment();
        livingFragment = new LivingFragment();
        tabs = new Fragment[]{new HomeFragment(), examPartsFragment, livingFragment, new SpitslotFragment(), new MineFragment()};
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (Fragment tab : tabs) {
            // Adding every fragment up front and hiding it keeps each one attached, so switching
            // tabs only toggles visibility and keeps each page's state.
            ft.add(R.id.main_content, tab).hide(tab);
        }
        // commitNow runs the adds synchronously, so the fragments are already added when showTab
        // commits its own show.
        ft.commitNow();
        for (int i = 0; i < TAB_IDS.length; i++) {
            final int index = i;
            // The loop variable is copied to a final local so the lambda can capture it.
            findViewById(TAB_IDS[i]).setOnClickListener(v -> showTab(index));
        }
        // With current at -1 this shows Home without hiding anything.
        showTab(0);
        YApp.main = true;
        MediaDbUtil.resetAllSettings(this);
        MiPushClient.registerPush(this, MIPUSH_APP_ID, MIPUSH_APP_KEY);
        showPush(getIntent());
        checkVersion();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newest intent rather than the
        // launching one.
        setIntent(intent);
        showPush(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        YApp.main = false;
    }

    public FrameLayout getToolbar() {
        return toolbarLayout;
    }

    /** 切换标签页：hide/show 让 MainFragment 收到 comeToShow / comeToBack */
    public void showTab(int index) {
        // Tapping the active tab starts no transaction; only Home reacts, by scrolling to the top.
        if (index == current) {
            if (tabs[index] instanceof HomeFragment)
                ((HomeFragment) tabs[index]).scrollToTop();
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (current >= 0)
            ft.hide(tabs[current]);
        ft.show(tabs[index]).commitNow();
        current = index;
        // 只有“我的”使用公共标题栏，其余页面的标题栏在各自布局里
        toolbarLayout.setVisibility(tabs[index] instanceof MineFragment ? View.VISIBLE : View.GONE);
        for (int i = 0; i < TAB_IDS.length; i++)
            findViewById(TAB_IDS[i]).setSelected(i == index);
    }

    /**
     * Valid only after onCreate, because current is -1 until the first showTab.
     */
    public Fragment getCurrentTab() {
        return tabs[current];
    }

    @Override
    public void changeToLivingTab() {
        showTab(2);
    }

    @Override
    public void onBackPressed() {
        // The press is consumed only when the living tab is showing and webViewGoBack returns
        // true; otherwise the default back handling runs.
        if (tabs[current] == livingFragment && livingFragment.webViewGoBack())
            return;
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 首页、直播页网页发起的支付（WebJSPay）结果回传给当前页面的网页
        if (requestCode == 10086 && resultCode == RESULT_OK) {
            // The living tab uses its own web view id, and every other tab uses home_web_view; the
            // null check covers an id missing from the hierarchy.
            WebView web = (WebView) findViewById(tabs[current] == livingFragment
                    ? R.id.fragment_living_web_view : R.id.home_web_view);
            if (web != null)
                web.loadUrl("javascript:" + data.getStringExtra("callback") + "('0')");
        }
        // The share SDK receives every result, whatever its request code.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data); //友盟回调
    }

    /** 小米推送点击后带来的消息（XiaomiPushReceiver） */
    private void showPush(Intent intent) {
        // Only intents carrying the boolean push flag open a dialog; a missing extra reads as
        // false.
        if (intent == null || !intent.getBooleanExtra("MainActivity_IS_PUSH_COMING", false))
            return;
        String content = intent.getStringExtra("MainActivity_IS_PUSH_CUSTIONCONTENT");
        String description = intent.getStringExtra("MainActivity_IS_PUSH_DESCRIPTION");
        new AlertDialog.Builder(this)
                .setTitle(intent.getStringExtra("MainActivity_PUSH_DATA_TITLE"))
                .setMessage(TextUtils.isEmpty(content) ? description : description + "\n" + content)
                .setPositiveButton("确定", null)
                .show();
    }

    /** 启动时检查版本，并把直播需要的 so 列表交给 LivingDownloadManager */
    private void checkVersion() {
        AsyncHttpClientHelper.post(ApiConstants.VERSION_URL, GeneralUtil.generateRequestParams(this),
                new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(String json) {
                        VersionResponse response = new Gson().fromJson(json, VersionResponse.class);
                        // A reply without data stops here, before both the library download and
                        // the version dialog.
                        if (response == null || response.data == null)
                            return;
                        if (response.data.living_so != null && response.data.living_so.length > 0) {
                            // Exceptions from the download manager are caught so the version
                            // dialog is still offered.
                            try {
                                LivingDownloadManager.getInstance().execute(response.data.living_so);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // The reply can arrive after the activity has started finishing, and no
                        // dialog is built then.
                        if (MainActivity.this.isFinishing())
                            return;
                        new VersionCheck(MainActivity.this).offer(response);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    }
                });
    }

    int versionCode() {
        try {
            // Reads this package's own versionCode; a failed lookup yields 0, which makes any
            // positive server code count as newer.
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** 下载最新安装包的确认框 */
    void downloadLastApk(String url) {
        new AlertDialog.Builder(this).setMessage("下载最新版本安装包？")
                .setPositiveButton("下载", MainDownloadLastApkDialogListener.create(this, url))
                .setNegativeButton("取消", null)
                .show();
    }

    void onDownloadLastApkClicked(String url, DialogInterface di, int i) {
        di.dismiss();
        // Hands the url to whatever app handles ACTION_VIEW for it.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** 版本检查结果：升级、强制升级、忽略 */
    static class VersionCheck {
        private final MainActivity activity;

        VersionCheck(MainActivity activity) {
            this.activity = activity;
        }

        void offer(VersionResponse response) {
            int installed = activity.versionCode();
            // Example with installed 12: code 12 returns here; code 13 with mini_code 12 is
            // optional, since 12 > 12 is false; code 13 with mini_code 13 is forced.
            if (GeneralUtil.pasI(response.data.code) <= installed)
                return;
            boolean forced = GeneralUtil.pasI(response.data.mini_code) > installed;
            AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                    .setTitle("发现新版本 " + response.data.version_name)
                    .setMessage(response.data.content);
            if (forced) {
                // A forced dialog cannot be cancelled and offers only the upgrade button.
                builder.setCancelable(false)
                        .setPositiveButton("立即升级", MainForcedUpgradeDialogListener.create(this, response));
            } else {
                builder.setPositiveButton("升级", MainUpgradeDialogListener.create(this, response))
                        .setNegativeButton("忽略", MainUpdateStaticDialogListener.getInstance());
            }
            builder.show();
        }

        private static String apkUrl(VersionResponse response) {
            // remote_url is preferred; local_url is used when remote_url is null or empty.
            return TextUtils.isEmpty(response.data.remote_url) ? response.data.local_url : response.data.remote_url;
        }

        void onUpgradeClicked(VersionResponse response, DialogInterface di, int i) {
            di.dismiss();
            // The optional path asks once more through downloadLastApk before opening the url.
            activity.downloadLastApk(apkUrl(response));
        }

        void onForcedUpgradeClicked(VersionResponse response, DialogInterface di, int i) {
            // The forced path skips that second confirmation, opens the url directly and then
            // finishes this activity.
            activity.onDownloadLastApkClicked(apkUrl(response), di, i);
            activity.finish();
        }

        static void onIgnoreClicked(DialogInterface di, int i) {
            di.dismiss();
        }
    }
}
