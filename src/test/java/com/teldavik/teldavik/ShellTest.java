/*
 * Robolectric tests for the app's shell: the main tabs, the daily sign, task and reader screens,
 * search, the tool kit, code lookup, web pages and their JavaScript bridges, push, the update
 * prompt and reaction to network changes. Each test builds activities, clicks views, then waits
 * with idleUntil or idleFor until asynchronous answers reach the UI, and checks texts, adapters,
 * dialogs, toasts and started intents. Expected counts and texts match the server's seed data,
 * read through server(...) for the seed user x_1. shadowOf(...).getNextStartedActivity() removes
 * the intent it returns, so the checks after a click must follow the order of the starts. The
 * static helpers at the end open single screens, search view trees, force layout, set the active
 * network and reach server objects by reflection through call().
 */
package com.teldavik.teldavik;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.sun.net.httpserver.HttpServer;
import com.teldavik.teldavik.activity.BarcodeScanActivity;
import com.teldavik.teldavik.activity.CourseActivity;
import com.teldavik.teldavik.activity.DailyReaderActivity;
import com.teldavik.teldavik.activity.DailySignActivity;
import com.teldavik.teldavik.activity.DailyTaskActivity;
import com.teldavik.teldavik.activity.DoExamActivity;
import com.teldavik.teldavik.activity.EBookDetailActivity;
import com.teldavik.teldavik.activity.ExtractionCodeActivity;
import com.teldavik.teldavik.activity.MainActivity;
import com.teldavik.teldavik.activity.PayActivity;
import com.teldavik.teldavik.activity.SearchActivity;
import com.teldavik.teldavik.activity.SingleVideoActivity;
import com.teldavik.teldavik.activity.ToolKitActivity;
import com.teldavik.teldavik.activity.WebViewActivity;
import com.teldavik.teldavik.activity.Y_SpitslotPicturesActivity;
import com.teldavik.teldavik.api.ApiConstants;
import com.teldavik.teldavik.api.VodDownBusiness;
import com.teldavik.teldavik.db.DownloadUtil;
import com.teldavik.teldavik.greendao.DownloadInfo;
import com.teldavik.teldavik.utils.GeneralUtil;
import com.teldavik.teldavik.utils.SpUtil;
import com.teldavik.teldavik.utils.WebJSHost;
import com.teldavik.teldavik.utils.WebJSPay;
import com.teldavik.teldavik.utils.WebJsExam;
import com.teldavik.teldavik.utils.WebJsShare;
import com.teldavik.teldavik.utils.living.FileConstants;
import com.teldavik.teldavik.widget.home.HomeClassItem;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Main tabs, daily tasks, search, toolbox, codes, web pages and their bridges, push, update prompt, network change. */
public class ShellTest extends AppTestBase {

    /**
     * Home tab: five list sections, two teacher cards, two banner pages and the study plan, then
     * the targets of the clicks, then a pull-to-refresh that picks up a product added on the
     * server.
     */
    @Test
    public void homeTabShowsItsSectionsAndRefreshes() throws Exception {
        MainActivity main = main();
        RecyclerView list = main.findViewById(R.id.home_fragment_recycler);
        RecyclerView teachers = main.findViewById(R.id.challenge_exam_rc);
        ViewPager banner = first(main.findViewById(R.id.home_bannerview), ViewPager.class);
        // The three adapters fill from separate asynchronous answers, so the wait covers all of
        // them; checking earlier would meet null adapters.
        idleUntil(() -> list.getAdapter().getItemCount() == 5 && teachers.getAdapter() != null && banner.getAdapter() != null);
        assertEquals("公务员", text(main, R.id.home_exam_bar_textview));
        assertEquals(2, teachers.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.studyplanview).getVisibility());
        assertEquals(2, banner.getAdapter().getCount());
        // contains() matches only the page and product id, so the host part of the banner's
        // address may change without breaking the check.
        banner.getChildAt(0).performClick();
        assertTrue(shadowOf(main).getNextStartedActivity().getStringExtra(WebViewActivity.INTENT_DATA2).contains("pro-detail.html?productId=40"));
        // RecyclerView creates no child rows until it is laid out, so without laidOut first()
        // finds no HomeClassItem and returns null.
        first(laidOut(list), HomeClassItem.class).performClick();
        assertEquals(ApiConstants.HOME_PRODUCT_URL + "401", shadowOf(main).getNextStartedActivity().getStringExtra(WebViewActivity.INTENT_DATA2));
        assertOpens(main, new int[]{R.id.home_fragment_search, R.id.main_scan_barcode_image}, "SearchActivity", "BarcodeScanActivity");
        assertEquals("0人已参与", ((TextView) laidOut(teachers).getChildAt(0).findViewById(R.id.home_exam_1_take)).getText().toString());

        // One added product makes the list grow from 5 to 6 items on refresh, which the wait below
        // checks.
        server("store.add", "products", json("{id:'409',name:'新课',displayType:['3'],price:'100',stock:'-1'}"));
        // SwipeRefreshLayout keeps its listener in the private field mListener, so reflection
        // reads it and calls onRefresh() directly, as a finished pull gesture would.
        Field pull = SwipeRefreshLayout.class.getDeclaredField("mListener");
        pull.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) pull.get(main.findViewById(R.id.home_fragment_swipe))).onRefresh();
        idleUntil(() -> list.getAdapter().getItemCount() == 6);
    }

    @Test
    public void liveCommunityAndMineTabs() throws Exception {
        // One play record for x_1 is the source of the badge's expected "1" on the living tab.
        server("store.add", "plays", json("{userId:'x_1',videoId:'701',time:'1'}"));
        MainActivity main = main();
        main.findViewById(R.id.main_tab_living).performClick();
        assertEquals(ApiConstants.MAIN_LIVING, shadowOf((WebView) main.findViewById(R.id.fragment_living_web_view)).getLastLoadedUrl());
        TextView badge = main.findViewById(R.id.badgeView);
        idleUntil(() -> "1".equals(badge.getText().toString()));
        assertEquals(View.VISIBLE, badge.getVisibility());

        main.findViewById(R.id.main_tab_spitslot).performClick();
        TabLayout forums = main.findViewById(R.id.spitslot_tablayout);
        idleUntil(() -> forums.getTabCount() == 2);
        assertEquals("行测交流", forums.getTabAt(0).getText().toString());

        main.findViewById(R.id.main_tab_mine).performClick();
        assertEquals("我的", text(main, R.id.toolbar_title));
        // assertOpens pairs ids and screen names by index: 17 ids and 17 names here, in the same
        // order. "ebook.BookShelfActivity" matches a class in a sub-package.
        assertOpens(main, new int[]{R.id.me_vod_cache, R.id.me_daily_task, R.id.iv_bg_daily, R.id.me_bookshelf, R.id.me_posts, R.id.me_set,
                        R.id.exam_test, R.id.exam_paper, R.id.exam_wrong, R.id.exam_collection, R.id.exam_search, R.id.vouchers, R.id.me_test_mark,
                        R.id.me_exam_friend, R.id.me_order, R.id.me_question, R.id.iv_bg},
                "MyVodDownLoadActivity", "DailyTaskActivity", "DailySignActivity", "ebook.BookShelfActivity", "MyPostsActivity", "SetActivity",
                "MyPaper", "MyPaper", "ExamWrongActivity", "ExamCollectionActivity", "SearchActivity", "WebViewActivity", "MinePostsActivity",
                "LearnFriendActivity", "WebViewActivity", "WebViewActivity", "MeDetailActivity");
    }

    /**
     * The seed holds two sign-ins for x_1, so a third shows that opening the screen signed the
     * user. Pausing and resuming must not add a fourth.
     */
    @Test
    public void dailySignSignsAnUnsignedUserOnceAndShowsTheStreak() throws Exception {
        MainActivity main = main();
        main.findViewById(R.id.main_tab_mine).performClick();
        main.findViewById(R.id.iv_bg_daily).performClick();
        // The activity is built from the intent the click started, so it gets the same extras the
        // app would pass.
        ActivityController<DailySignActivity> c = Robolectric.buildActivity(DailySignActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        DailySignActivity sign = c.get();
        idleUntil(() -> count("signins") == 3);
        // After the record appears, a fixed 1600 ms gives the screen time to update its labels
        // before they are read.
        idleFor(1600);
        assertEquals("今日已签到", text(sign, R.id.daily_sign_button));
        assertEquals("已连续签到3天", text(sign, R.id.daily_sign_continue_text));
        assertEquals("您已获得127个积分", text(sign, R.id.daily_sign_point_text));
        idleUntil(() -> !text(sign, R.id.home_daily_read_title).isEmpty() && !text(sign, R.id.item_daily_question_title).isEmpty());
        assertOpens(sign, new int[]{R.id.read_wrapper, R.id.exam_wrapper, R.id.viewpast1, R.id.viewpast2},
                "SingleVideoActivity", "DoExamActivity", "DailyQuestionActivity", "DailyReaderActivity");

        // Running the resume path again must leave the count at 3 and the button in its signed
        // state.
        c.pause().resume();
        idleFor(500);
        assertEquals(3, count("signins"));
        assertEquals("今日已签到", text(sign, R.id.daily_sign_button));
    }

    @Test
    public void dailySignOffersRetryWhenTheServerRefuses() throws Exception {
        storeUser();
        // x_99 is a user the server refuses. Clearing YApp.uid leaves the stored x_99 as the only
        // uid set.
        SpUtil.putString("uid", "x_99");
        YApp.uid = null;
        Robolectric.buildActivity(DailySignActivity.class).setup();
        assertEquals("获取签到信息失败", ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        // Only x_1's sign-ins are counted. The refused attempt leaves the seed's 2 unchanged.
        assertEquals(2, count("signins"));
    }

    @Test
    public void dailyTaskShowsPointsSignStateAndDailyItems() throws Exception {
        MainActivity main = main();
        main.findViewById(R.id.main_tab_mine).performClick();
        main.findViewById(R.id.me_daily_task).performClick();
        DailyTaskActivity task = next(main, DailyTaskActivity.class);
        RecyclerView teachers = task.findViewById(R.id.challenge_exam_rc);
        // Five conditions are waited on together because points, sign state, teachers and both
        // daily items load separately.
        idleUntil(() -> text(task, R.id.integral).contains("120") && text(task, R.id.sign).equals("签到\n赢积分") && teachers.getAdapter() != null
                && !text(task, R.id.home_daily_read_title).isEmpty() && !text(task, R.id.item_daily_question_title).isEmpty());
        assertEquals(2, teachers.getAdapter().getItemCount());
        // Seven ids open seven screens, matched by index.
        assertOpens(task, new int[]{R.id.read_wrapper, R.id.exam_wrapper, R.id.sign, R.id.integral_enter, R.id.viewpast, R.id.viewpast1, R.id.viewpast2},
                "SingleVideoActivity", "DoExamActivity", "DailySignActivity", "WebViewActivity", "ChallengeTeacherActivity", "DailyQuestionActivity",
                "DailyReaderActivity");
    }

    @Test
    public void dailyReaderReservesAtTheChosenTimeAndCancels() throws Exception {
        storeUser();
        DailyReaderActivity reader = Robolectric.buildActivity(DailyReaderActivity.class).setup().get();
        RecyclerView history = reader.findViewById(R.id.dayly_reader_recyclerview);
        idleUntil(() -> history.getAdapter().getItemCount() > 0 && !text(reader, R.id.daily_realy_today_title).isEmpty());
        idleUntilRequestsEnd(); // the switch works once the reservation query has answered
        View slide = reader.findViewById(R.id.daily_reader_slideswitch);
        // Clicking the switch while it is off opens the time-picker dialog.
        slide.performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        TimePicker time = picker.findViewById(R.id.daily_time_picker);
        time.setCurrentHour(7);
        time.setCurrentMinute(5);
        // Confirming 07:05 must both show the time and store a reservation whose record contains
        // it.
        picker.findViewById(R.id.dialog_enter_textview).performClick();
        idleUntil(() -> "07:05".equals(text(reader, R.id.daily_reader_pushtime)));
        // server("store.where", ...) returns the matching records, and their text form is searched
        // for the time.
        assertTrue(server("store.where", "reservations", "userId", "x_1").toString().contains("07:05"));

        // A second click turns the switch off. The reservation count dropping to 0 shows that
        // cancelling deletes the record.
        slide.performClick();
        idleUntil(() -> reader.findViewById(R.id.daily_reader_schedule).getVisibility() == View.VISIBLE);
        assertEquals(0, count("reservations"));
        // History rows exist only after layout. The first one opens the lesson video.
        laidOut(history).getChildAt(0).performClick();
        assertEquals(SingleVideoActivity.class.getName(), shadowOf(reader).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void searchFindsQuestionsByWordAndYearAndOpensOne() throws Exception {
        MainActivity main = main();
        main.findViewById(R.id.home_fragment_search).performClick();
        // The search helper types the word and presses Enter, so the expected two hits come from
        // the word alone.
        SearchActivity search = search(shadowOf(main).getNextStartedActivity(), "这段话");
        idleUntil(() -> search.list.size() == 2);
        ViewGroup menu = search.findViewById(R.id.dropDownMenu);
        ((ViewGroup) menu.getChildAt(0)).getChildAt(0).performClick();
        // The year grid sits inside the menu's third child and is laid out so its items exist for
        // performItemClick.
        GridView years = laidOut(first(menu.getChildAt(2), GridView.class));
        // The position comes from the adapter's own list, so the click hits "2022" wherever that
        // year is in the grid.
        int at = search.constellationAdapter.list.indexOf("2022");
        years.performItemClick(years.getChildAt(at), at, at);
        laidOut(years);
        ((View) years.getParent()).findViewById(R.id.ok).performClick();
        // Adding the year 2022 narrows the two hits to one.
        idleUntil(() -> search.list.size() == 1);
        assertTrue(search.list.get(0).solr_content.contains("城市绿地"));
        View hit = laidOut((RecyclerView) search.findViewById(R.id.list_recyclerview_search)).getChildAt(0);
        assertTrue(((TextView) hit.findViewById(R.id.search_keyword)).getText().toString().contains("这段话"));
        // A non-zero height shows the row is laid out where a tap can reach it.
        assertTrue(hit.findViewById(R.id.search_ll).getHeight() > 0);
        hit.findViewById(R.id.search_ll).performClick();
        assertEquals(DoExamActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * A one-character word is refused by a toast, and an unknown word ends with the no-results
     * toast and an empty list.
     */
    @Test
    public void searchRejectsAShortWordAndReportsNoHits() throws Exception {
        storeUser();
        // A null intent builds the activity as if it were started without extras.
        search(null, "阅");
        assertEquals("请至少输入两个关键字", ShadowToast.getTextOfLatestToast());
        SearchActivity search = search(null, "火星探测");
        idleUntil(() -> "没有搜索到内容".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, search.list.size());
    }

    @Test
    public void toolKitOpensItsTools() throws Exception {
        MainActivity main = main();
        main.findViewById(R.id.main_tab_exam).performClick();
        main.findViewById(R.id.history_learn).performClick();
        // Six ids open six screens, paired by index.
        assertOpens(next(main, ToolKitActivity.class), new int[]{R.id.exam_real, R.id.exam_si, R.id.exam_test, R.id.exam_wrong, R.id.exam_collection,
                R.id.exam_search}, "ExamRealActivity", "ExamSimulationActivity", "MyPaper", "ExamWrongActivity", "ExamCollectionActivity", "SearchActivity");
    }

    @Test
    public void scannedOrEnteredCodeOpensItsContent() throws Exception {
        MainActivity main = main();
        main.findViewById(R.id.main_scan_barcode_image).performClick();
        // Typing "S601" must resolve to course 601 and then close the scanner.
        BarcodeScanActivity scan = scan(shadowOf(main).getNextStartedActivity(), "S601");
        // The lookup answers asynchronously, so the test waits for finish() before reading the
        // started intent.
        idleUntil(scan::isFinishing);
        Intent course = shadowOf(scan).getNextStartedActivity();
        assertEquals(CourseActivity.class.getName(), course.getComponent().getClassName());
        assertTrue(course.getStringExtra(CourseActivity.COURSE_DATA).contains("601"));

        ExtractionCodeActivity page = extract("E902");
        // peekNextStartedActivity leaves the intent queued, so the wait does not use up the intent
        // read next.
        idleUntil(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent book = shadowOf(page).getNextStartedActivity();
        assertEquals(EBookDetailActivity.class.getName(), book.getComponent().getClassName());
        // The book's data travels under the extra key "SlidingVideoActivity".
        assertTrue(book.getStringExtra("SlidingVideoActivity").contains("902"));
    }

    @Test
    public void emptyUnknownCampaignAndUnsupportedCodes() throws Exception {
        storeUser();
        // An empty code is rejected by a toast.
        scan(null, "");
        assertEquals("请输入条码内容", ShadowToast.getTextOfLatestToast());
        scan(null, "ZZZ");
        idleUntil(() -> "没有找到对应的资料".equals(ShadowToast.getTextOfLatestToast()));
        // Code C1 opens a WebDialogFragment, found by its tag.
        ExtractionCodeActivity page = extract("C1");
        idleUntil(() -> page.getSupportFragmentManager().findFragmentByTag("WebDialogFragment") != null);
        // Code X9 is stored with type '99', for which the test expects a dialog whose positive
        // button closes the scanner.
        server("store.add", "codes", json("{displayId:'X9',type:'99'}"));
        BarcodeScanActivity newer = scan(null, "X9");
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(newer.isFinishing());
    }

    @Test
    public void homeAndLivePagesReachTheirScreensThroughBridges() throws Exception {
        MainActivity main = main();
        WebView home = main.findViewById(R.id.home_web_view);
        ((GeneralUtil.WebJsHeight) bridge(home, "WebJsHeight")).onHeight("300");
        // The height change is applied on a later pass of the main looper, hence the short idle.
        idleFor(50);
        assertEquals(GeneralUtil.dip2px(main, 300), main.findViewById(R.id.home_web).getLayoutParams().height);

        String page = ApiConstants.HOME_PRODUCT_URL + "401";
        ((WebJSPay) bridge(home, "WebJSPay")).onClick(page, "{id:'401',name:'行测通关VIP',price:'9900',callback:'payDone'}");
        ShadowActivity.IntentForResult pay = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(10086, pay.requestCode);
        assertEquals(PayActivity.class.getName(), pay.intent.getComponent().getClassName());
        // Returning RESULT_OK with the callback name makes the page run payDone('0').
        shadowOf(main).receiveResult(pay.intent, Activity.RESULT_OK, new Intent().putExtra("callback", "payDone"));
        assertEquals("javascript:payDone('0')", shadowOf(home).getLastLoadedUrl());

        main.findViewById(R.id.main_tab_living).performClick();
        WebView live = main.findViewById(R.id.fragment_living_web_view);
        ((WebJSHost) bridge(live, "WebJSHost")).onClick(page, "{status:0,data:{type:19,videoSeries:{id:'601',name:'申论精讲'}}}");
        assertEquals(CourseActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        ((WebJsExam) bridge(live, "WebJsExam")).onClick(page, "http://p.learnhub.example/files/pic.png");
        assertEquals(Y_SpitslotPicturesActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        ((WebJsShare) bridge(live, "WebJsShare")).onClick(page, "{platform:'wx',title:'行测',desc:'好课',url:'" + page
                + "',image:'http://p.learnhub.example/files/pic.png',callback:'shared'}");
        // Sharing starts a system chooser and reports back to the page as shared(1).
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(main).getNextStartedActivity().getAction());
        assertEquals("javascript:shared(1)", shadowOf(live).getLastLoadedUrl());

        ((WebJSHost) bridge(live, "WebJSHost")).onClick(page, "{status:1}");
        assertEquals("数据错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void webViewActivityAddsBridgesAndShareOnlyOnWhiteListedHosts() throws Exception {
        storeUser();
        String own = ApiConstants.HOME_PRODUCT_URL + "401";
        WebViewActivity page = web(own);
        WebView view = page.findViewById(R.id.activity_web_view);
        // bridge() asserts that WebJSPay is registered for a page on the product host.
        bridge(view, "WebJSPay");
        // The WebViewClient is called by hand because Robolectric's WebView loads no real page.
        shadowOf(view).getWebViewClient().onPageFinished(view, own);
        page.findViewById(R.id.icon_share).performClick();
        assertEquals("javascript:GetShareInfo()", shadowOf(view).getLastLoadedUrl());
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "custom://GetShareInfo?" + URLEncoder.encode(
                "{\"title\":\"行测通关VIP\",\"desc\":\"好课\",\"imageUrl\":\"http://p.learnhub.example/files/pic.png\"}", "UTF-8"));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // The chooser intent wraps the real share intent under EXTRA_INTENT.
        Intent sent = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("http://app.site-g.example/products/401?u=1&p="));

        String elsewhere = "http://shop.elsewhere.example/pro-detail.html?productId=401";
        WebViewActivity other = web(elsewhere);
        WebView otherView = other.findViewById(R.id.activity_web_view);
        // For a host outside the list no bridge is registered, and the share icon is hidden after
        // loading.
        assertNull(shadowOf(otherView).getJavascriptInterface("WebJSPay"));
        shadowOf(otherView).getWebViewClient().onPageFinished(otherView, elsewhere);
        assertEquals(View.GONE, other.findViewById(R.id.icon_share).getVisibility());
    }

    @Test
    public void pushRegistersTheDeviceAndAClickShowsTheMessage() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        main();
        // Start-up registers the device, stored as one record for x_1 holding the regId kept in
        // the "mipush" preferences.
        idleUntil(() -> count("devices") == 1);
        String regId = app.getSharedPreferences("mipush", Context.MODE_PRIVATE).getString("regId", null);
        assertTrue(server("store.where", "devices", "userId", "x_1").toString().contains(regId));

        // The message has a title, content and the id "801".
        MiPushClient.deliver(app, new MiPushMessage("直播提醒", "行测冲刺第一讲就要开始了", "801"));
        idleFor(50);
        // Sending the notification's content intent starts an activity, recorded on the
        // application's shadow.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0).contentIntent.send();
        idleFor(50);
        // MainActivity built from that intent shows the content and id, joined by a newline.
        Robolectric.buildActivity(MainActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        assertEquals("行测冲刺第一讲就要开始了\n801", ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void updatePromptDownloadsTheNewVersionAndTheLiveLibraries() throws Exception {
        // version("2", "1") gives a newer code with a lowest allowed code of 1, for which the test
        // expects a prompt that can be ignored.
        version("2", "1");
        network(ConnectivityManager.TYPE_WIFI);
        MainActivity main = main();
        AlertDialog offer = dialog();
        press(offer, DialogInterface.BUTTON_POSITIVE);
        // The same dialog stays the latest until the next one shows, so the wait compares
        // identities.
        idleUntil(() -> ShadowDialog.getLatestDialog() != offer);
        AlertDialog confirm = dialog();
        press(confirm, DialogInterface.BUTTON_POSITIVE);
        // Confirming opens the APK address through ACTION_VIEW.
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://p.learnhub.example/files/app.apk", view.getDataString());
        // The two .so files appear in APP_PATH asynchronously, so the wait checks for both.
        idleUntil(() -> new File(FileConstants.APP_PATH, "libgsolcomp-jni.so").isFile() && new File(FileConstants.APP_PATH, "libAVCDecoder.so").isFile());
    }

    @Test
    public void forcedUpgradeClosesTheAppAndAnIgnoredOneDoesNot() throws Exception {
        // A lowest allowed code of 2 makes the prompt forced: the dialog cannot be cancelled, and
        // confirming closes the main screen.
        version("3", "2");
        MainActivity main = main();
        AlertDialog forced = dialog();
        assertFalse(shadowOf(forced).isCancelable());
        press(forced, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());
        assertTrue(main.isFinishing());

        version("2", "1");
        MainActivity other = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The forced dialog is still the latest until the new one shows, hence the identity check.
        idleUntil(() -> ShadowDialog.getLatestDialog() != forced);
        AlertDialog ignore = dialog();
        // The negative button only dismisses the dialog. The activity keeps running.
        press(ignore, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(ignore.isShowing());
        assertFalse(other.isFinishing());
    }

    @Test
    public void networkChangeResumesLessonDownloadsOnWifiAndStopsThemOnMobileData() throws Exception {
        // A recording host that sends the first half at once and the rest when let go.
        CountDownLatch letGo = new CountDownLatch(1);
        // Port 0 takes any free local port, which is read back for the lesson's domain.
        HttpServer host = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        host.createContext("/", x -> {
            // The declared length is 200000 and half of it is written at once, so progress stops
            // at 50 percent until the latch opens.
            x.sendResponseHeaders(200, 200000);
            try (OutputStream out = x.getResponseBody()) {
                out.write(new byte[100000]);
                out.flush();
                letGo.await();
                out.write(new byte[100000]);
            } catch (Exception e) {
                // Any failure while writing, such as the client dropping the connection, closes
                // the exchange.
                x.close();
            }
        });
        host.start();
        try {
            storeUser();
            Context app = RuntimeEnvironment.getApplication();
            // The downloader as in a new process, bound to this application. The test device has no
            // external storage, which leaves YApp.VODPATH unset: the lessons go to the app's files.
            YApp.VODPATH = app.getFilesDir().getPath();
            // Clearing both static fields makes the downloader build anew for this application.
            VodDownBusiness.vodDownBusiness = null;
            VodDownBusiness.vDL = null;
            DownloadUtil downloads = DownloadUtil.getInstance(app);
            downloads.deleteByIds();
            DownloadInfo lesson = new DownloadInfo();
            lesson.setVodId("live801");
            lesson.setDomain("127.0.0.1:" + host.getAddress().getPort());
            lesson.setServiceType("webcast");
            lesson.setNStatus(0);
            downloads.add(lesson);

            network(ConnectivityManager.TYPE_WIFI);
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            // 100000 of 200000 bytes is 50, stored as the text "50".
            idleUntil(() -> "50".equals(downloads.queryByVodId("live801").getNPercent()));
            network(ConnectivityManager.TYPE_MOBILE);
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            idleFor(50);
            // After switching to mobile data the rest is released. The status must still not reach
            // FINISH, which shows the download was stopped.
            letGo.countDown();
            idleFor(500);
            assertTrue(downloads.queryByVodId("live801").getNStatus() != DownloadUtil.FINISH);

            network(ConnectivityManager.TYPE_WIFI);
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            // Back on Wi-Fi the download resumes and must finish.
            idleUntil(() -> downloads.queryByVodId("live801").getNStatus() == DownloadUtil.FINISH);

            // With no active network the receiver shows the "网络连接中断" toast.
            shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            idleFor(50);
            assertEquals("网络连接中断", ShadowToast.getTextOfLatestToast());
        } finally {
            // Stopping with delay 0 frees the port at once, whether or not the test passed.
            host.stop(0);
        }
    }

    /**
     * Stores the user before building, so MainActivity starts logged in.
     */
    static MainActivity main() {
        storeUser();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static SearchActivity search(Intent started, String word) throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, started).setup().get();
        // The search waits for constellationAdapter2 before typing, so the filters are ready when
        // Enter is pressed.
        idleUntil(() -> search.constellationAdapter2 != null);
        EditText edit = search.findViewById(R.id.search_activity_edittext);
        edit.setText(word);
        // A single ACTION_DOWN of Enter is enough to start the search.
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        return search;
    }

    static BarcodeScanActivity scan(Intent started, String code) {
        // The started intent may be null, which builds the screen without extras.
        BarcodeScanActivity scan = Robolectric.buildActivity(BarcodeScanActivity.class, started).setup().get();
        ((EditText) scan.findViewById(R.id.barcode_scan_edit)).setText(code);
        scan.findViewById(R.id.barcode_scan_button).performClick();
        return scan;
    }

    /** Nothing in the app starts ExtractionCodeActivity; it is opened as the system would. */
    static ExtractionCodeActivity extract(String code) {
        ExtractionCodeActivity page = Robolectric.buildActivity(ExtractionCodeActivity.class).setup().get();
        ((EditText) page.findViewById(R.id.extract_edit_text)).setText(code);
        page.findViewById(R.id.extract_button).performClick();
        return page;
    }

    static WebViewActivity web(String url) {
        // The address is passed under INTENT_DATA2, the key WebViewActivity reads.
        return Robolectric.buildActivity(WebViewActivity.class, new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra(WebViewActivity.INTENT_DATA2, url)).setup().get();
    }

    /** The object the app registered under this JavaScript name, as a page would reach it. */
    static Object bridge(WebView web, String name) {
        Object o = shadowOf(web).getJavascriptInterface(name);
        // The JavaScript name is the failure message, so a missing bridge names itself.
        assertNotNull(name, o);
        return o;
    }

    /** Taps each view and checks the screen it opens. */
    static void assertOpens(Activity a, int[] ids, String... screens) {
        // Names are read by the same index as ids: extra names are ignored, and too few throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < ids.length; i++) {
            a.findViewById(ids[i]).performClick();
            Intent started = shadowOf(a).getNextStartedActivity();
            assertNotNull(screens[i], started);
            // Matching on "." + name accepts a simple class name or a package tail, but not a
            // longer class name that merely ends with the same text.
            assertTrue(screens[i], started.getComponent().getClassName().endsWith("." + screens[i]));
        }
    }

    /** The support AlertDialog shown last, once one shows. */
    static AlertDialog dialog() throws Exception {
        // Waits until the latest dialog is a support AlertDialog, so a cast below cannot fail.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Presses a button of a support AlertDialog (its listener runs from the main looper). */
    static void press(AlertDialog d, int which) {
        d.getButton(which).performClick();
        // The button's listener is posted to the main looper. Idling runs it before the caller
        // checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T first(View v, Class<T> c) {
        if (c.isInstance(v)) return (T) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = first(((ViewGroup) v).getChildAt(i), c);
                if (t != null) return t;
            }
        return null;
    }

    /** Lays the view out tall enough to hold all its rows. */
    static <T extends View> T laidOut(T v) {
        // Exact 480 x 4000 specs make lists create enough rows for the clicks and child lookups
        // that follow.
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 4000);
        return v;
    }

    static String text(Activity a, int id) {
        // The view must be a TextView, or the cast throws.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only sets the network the shadow reports. Callers broadcast CONNECTIVITY_ACTION
        // themselves when the app must react.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** How many items of the collection the server holds for the seed's first user. */
    static int count(String coll) {
        try {
            // Checked exceptions are wrapped so count() can be used inside idleUntil lambdas.
            return ((List<?>) server("store.where", coll, "userId", "x_1")).size();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Sets the server's version answer: its code, the lowest code still allowed, and the APK's address. */
    static void version(String code, String miniCode) throws Exception {
        // The server's store is reached by reflection, because its classes come from the system
        // class loader and cannot be cast to the test's own types.
        Object s = server("get"), st = s.getClass().getField("store").get(s);
        Object v = call(st.getClass().getField("db").get(st), "getAsJsonObject", "version");
        call(v, "addProperty", "code", code);
        call(v, "addProperty", "mini_code", miniCode);
        call(v, "addProperty", "remote_url", "http://p.learnhub.example/files/app.apk");
    }

    /** A JSON object of the server's Gson, for its store. */
    static Object json(String text) throws Exception {
        // Parses with the JsonParser of the system class loader, so the result can go into the
        // server's store.
        return call(ClassLoader.getSystemClassLoader().loadClass("com.google.gson.JsonParser").getConstructor().newInstance(), "parse", text);
    }

    /** Calls a public method of a server-side object (system class loader) by name. */
    static Object call(Object o, String name, Object... args) throws Exception {
        // The first method with the same name and argument count whose last parameter type accepts
        // the last argument wins. For addProperty("code", "2") this picks the String overload over
        // Number or Boolean; with no arguments the first method of that name wins.
        for (Method m : o.getClass().getMethods())
            if (m.getName().equals(name) && m.getParameterCount() == args.length
                    && (args.length == 0 || m.getParameterTypes()[args.length - 1].isInstance(args[args.length - 1])))
                return m.invoke(o, args);
        throw new NoSuchMethodException(name);
    }
}
