/*
 * Drives the app's video, course, comment, rating, live-class and PDF screens end to end under
 * Robolectric, and checks both the views and the records the server's store ends up with. Most
 * tests start from the home tab's barcode entry or the live tab. The static helpers chain
 * together: scan opens a screen, row scrolls and lays out a list until a holder exists, text and
 * title read views, and dialog and press drive the latest alert. add, first and server seed and
 * query the store. Replies and adapter updates arrive later, so tests wait on a condition with
 * idleUntil. PayTask.paidForTests is static state reset after every test, and PdfRendererShadow
 * replaces the PDF processor for the one test configured with it.
 */
package com.teldavik.teldavik;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.LoadParams;
import android.graphics.pdf.RenderParams;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.teldavik.teldavik.activity.BarcodeScanActivity;
import com.teldavik.teldavik.activity.CourseActivity;
import com.teldavik.teldavik.activity.LivingVideoActivity;
import com.teldavik.teldavik.activity.LoginActivity;
import com.teldavik.teldavik.activity.MainActivity;
import com.teldavik.teldavik.activity.MyLiveVideoActivity;
import com.teldavik.teldavik.activity.NewVideoActivity;
import com.teldavik.teldavik.activity.PDFLollipopActivity;
import com.teldavik.teldavik.activity.PayActivity;
import com.teldavik.teldavik.activity.ScoreVideoActivity;
import com.teldavik.teldavik.activity.SingleVideoActivity;
import com.teldavik.teldavik.activity.SwipingVideoActivity;
import com.teldavik.teldavik.activity.VideoActivity;
import com.teldavik.teldavik.activity.VideoListActivity;
import com.teldavik.teldavik.db.MediaDbUtil;
import com.teldavik.teldavik.page.media.MediaPage;
import com.teldavik.teldavik.utils.SpUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Videos and courses: each job from a code scanned on the home tab, or from the live tab. */
public class VideoTest extends AppTestBase {

    @After
    public void unpaid() {
        // Runs after every test because the flag is static: a payment marked as succeeding in one
        // test would otherwise carry into the next.
        PayTask.paidForTests = false;
    }

    /** Scans a code from the home tab and returns the content screen it opens. */
    static <T extends Activity> T scan(String code, Class<T> screen) throws Exception {
        // Done before MainActivity is built, so the stored user is in place when its setup runs.
        storeUser();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_scan_barcode_image).performClick();
        // Tapping the scan icon only records the start of BarcodeScanActivity; next builds the
        // screen that main started.
        BarcodeScanActivity scan = next(main, BarcodeScanActivity.class);
        ((EditText) scan.findViewById(R.id.barcode_scan_edit)).setText(code);
        scan.findViewById(R.id.barcode_scan_button).performClick();
        // The scan button's result arrives later, so this waits until some start is recorded; peek
        // leaves that intent in place for next to use.
        idleUntil(() -> shadowOf(scan).peekNextStartedActivity() != null);
        return next(scan, screen);
    }

    /** Lays the window out at phone size, as a frame would. */
    static void layout(Activity a) {
        View root = a.getWindow().getDecorView();
        // Robolectric does not measure or lay out views on its own, so this fixes a 480x800
        // window; without it a RecyclerView has no size and binds no rows, and isShown and parent
        // checks mean little.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        // Drawing once runs whatever the views do only at draw time; the 1x1 bitmap keeps this
        // cheap, since only the calls matter, not the pixels.
        root.draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        // Runs what the measure, layout and draw posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row at an adapter position of a list, once loaded and laid out. */
    static View row(Activity a, RecyclerView list, int position) throws Exception {
        // Retries until the adapter holds the position, scrolling and laying out again on each
        // attempt. A holder exists only for a bound, on-screen position, so position 20 of a
        // 21-item list needs the scroll before the lookup returns non-null.
        idleUntil(() -> {
            if (list.getAdapter().getItemCount() <= position) return false;
            list.scrollToPosition(position);
            layout(a);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        // The wait above ends only once this holder is found, so this repeats the lookup that last
        // succeeded.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static RecyclerView list(Activity a, int id) {
        // The generic findViewById takes its type from this return type, so a wrong id fails with
        // ClassCastException here.
        return a.findViewById(id);
    }

    static String text(View root, int id) {
        // A missing id gives NullPointerException and a view that isn't a TextView gives
        // ClassCastException, so the test fails at once.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String title(Activity a) {
        // Tests poll this title to learn which lesson a course screen has loaded.
        return text(a.getWindow().getDecorView(), R.id.toolbar_title);
    }

    static AlertDialog dialog() {
        // Only the most recently shown dialog. The cast fails if that dialog is a plain Dialog,
        // which is why the rating test reads ShadowDialog directly.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Presses a button of the latest dialog (its click is handed on through the main looper). */
    static void press(int which) {
        // which is one of the AlertDialog.BUTTON_ constants; getButton gives null for a button the
        // dialog lacks, and the click then throws.
        dialog().getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String message(Dialog d) {
        // android.R.id.message is the AlertDialog's message view.
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    /** Registers a playable CC video (10 minutes) with the media player. */
    static void media(String ccId) {
        // The data source must equal what the app hands to MediaPlayer, that is, the same string
        // parsed as a Uri. MediaInfo(600000, 0) is a duration of 600000 ms, which is 10 minutes,
        // and a preparation delay of 0, so prepare completes at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(ccId)),
                new ShadowMediaPlayer.MediaInfo(600000, 0));
    }

    /** Adds an item to the server's store (the stand-in's data, as its admin would). */
    static Object add(String coll, Object... kv) throws Exception {
        // kv alternates keys and values, so ("userId", "x_1", "videoId", "702") gives an item with
        // two fields. The (Object) cast passes the whole array as one argument to the varargs call
        // instead of spreading it.
        return server("store.add", coll, server("store.o", (Object) kv));
    }

    static <T extends View> T find(View root, Class<T> type) {
        // Depth-first and pre-order: returns root itself if it matches, otherwise the first match
        // in child order, or null when nothing in the tree matches.
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T t = find(((ViewGroup) root).getChildAt(i), type);
                if (t != null) return t;
            }
        return null;
    }

    @Test
    public void seriesListOpensCourseAtLastLesson() throws Exception {
        // A play record for lesson 702 is what the course is expected to open at and show progress
        // for.
        add("plays", "userId", "x_1", "videoId", "702", "last", "30", "max", "600", "total", "30", "time", String.valueOf(System.currentTimeMillis()));
        // store.put takes its changes as key/value pairs in an Object[], like add.
        server("store.put", server("store.get", "videos", "701"), new Object[]{"duration", ""}); // a lesson of unknown length
        NewVideoActivity series = scan("VS1", NewVideoActivity.class);
        View row = row(series, list(series, R.id.activity_newvideo_recyclerview), 0);
        assertEquals("申论精讲", text(row, R.id.item_video_collection_name));
        assertEquals("共2集", text(row, R.id.item_video_collection_update));
        assertEquals("¥ 199.0", text(row, R.id.item_video_collection_price));
        row.performClick();
        CourseActivity course = next(series, CourseActivity.class);
        // Lessons load after the screen opens. The title turning to the second lesson shows the
        // course opened at the lesson with the play record, not the first one.
        idleUntil(() -> "申论精讲2：综合分析".equals(title(course)));
        RecyclerView lessons = list(course, R.id.page_course_list);
        assertEquals(2, lessons.getAdapter().getItemCount());
        assertEquals("已学习50%", text(row(course, lessons, 1), R.id.course_video_progress));
        assertEquals("综合分析题的答题结构。", text(course.getWindow().getDecorView(), R.id.page_swiping_video_detail_desc));
        // The price section appears after its own load, so it is awaited apart from the title.
        idleUntil(() -> course.findViewById(R.id.course_price_wrapper).getVisibility() == View.VISIBLE);
        assertEquals("价格：¥ 199.0", text(course.getWindow().getDecorView(), R.id.course_price_text));

        assertEquals("未学习", text(row(course, lessons, 0), R.id.course_video_progress));
        // Lesson 0 is switched in place: the title is checked straight after, with no new activity
        // started.
        row(course, lessons, 0).performClick();
        assertEquals("申论精讲1：归纳概括", title(course));
        RecyclerView comments = list(course, R.id.layout_swiping_video_comment_list);
        assertEquals("讲得很清楚，受益匪浅！", text(row(course, comments, 0), R.id.item_detail_viewpage_comment_content));
    }

    @Test
    public void categoryListSearchesSortsAndPlaysFreeVideoWithStudyLog() throws Exception {
        VideoActivity categories = scan("VC1", VideoActivity.class);
        RecyclerView grid = list(categories, R.id.page_classify_recycler_right);
        // Tapping the first category in the right-hand grid opens its video list.
        row(categories, grid, 0).performClick();
        VideoListActivity videos = next(categories, VideoListActivity.class);
        RecyclerView rows = list(videos, R.id.activity_list_recyclerview);
        idleUntil(() -> rows.getAdapter().getItemCount() == 3);
        assertEquals("言语理解解题技巧", text(row(videos, rows, 0), R.id.item_list_book_image_title));
        assertEquals("数列规律速解", text(row(videos, rows, 1), R.id.item_list_book_image_title));
        long created = Long.parseLong((String) server("store.s", first("videos", "id", "703"), "create_time"));
        // The shown date is formatted as yyyy-MM-dd in the default time zone, so the expected text
        // is built the same way from the stored millisecond timestamp instead of being written
        // out.
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(created)), text(row(videos, rows, 1), R.id.item_list_book_image_createtime));
        // Opens the filter through the first TextView of the titles bar, then picks the third
        // option of the first group. After the re-sort, 数列规律速解 must come first.
        find(videos.findViewById(R.id.activity_list_titles_layout), TextView.class).performClick();
        ((ViewGroup) ((ViewGroup) videos.findViewById(R.id.activity_list_filter)).getChildAt(0)).getChildAt(2).performClick();
        idleUntil(() -> rows.getAdapter().getItemCount() > 1 && "数列规律速解".equals(text(rows.getChildAt(0), R.id.item_list_book_image_title)));
        videos.findViewById(R.id.activity_list_title_right).performClick();
        layout(videos);
        EditText search = videos.findViewById(R.id.activity_list_search_edit);
        search.setText("言语");
        shadowOf(videos).setCurrentFocus(search); // the host reports no focus of its own
        // A single ENTER key-up is dispatched, with focus set above, so the app's key handling is
        // expected to run the search on this event alone.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        idleUntil(() -> rows.getAdapter().getItemCount() == 2);
        View only = row(videos, rows, 0);
        assertEquals("言语理解解题技巧", text(only, R.id.item_list_book_image_title));
        only.performClick();

        // getNextStartedActivity takes the recorded intent. The screen is built from it by hand so
        // that the controller can pause it later.
        Intent intent = shadowOf(videos).getNextStartedActivity();
        // Registered before setup, since the free video can start preparing as soon as the screen
        // is created.
        media("CC0706");
        ActivityController<SingleVideoActivity> controller = Robolectric.buildActivity(SingleVideoActivity.class, intent).setup();
        SingleVideoActivity single = controller.get();
        layout(single);
        assertEquals("逻辑填空与片段阅读的解题技巧。", text(single.getWindow().getDecorView(), R.id.page_swiping_video_detail_desc));
        // A GONE price section marks the video as free.
        assertEquals(View.GONE, single.findViewById(R.id.single_price_wrapper).getVisibility());
        // free: the start asks only about mobile data, then plays
        assertTrue(message(dialog()).contains("非WIFI"));
        press(AlertDialog.BUTTON_POSITIVE);
        MediaPage page = single.findViewById(R.id.fragment_video_media_page);
        // Playback starts only after the dialog's positive button, so this waits for the player to
        // report playing.
        idleUntil(page::isPlaying);
        idleFor(6000); // the study-time log counts wall-clock seconds, over 5 of them
        // Pausing the screen is what is expected to send the study log. The wait below then finds
        // the play record for video 706, and 6000 ms of idling must count as at least 6 seconds.
        controller.pause();
        idleUntil(() -> first("plays", "videoId", "706") != null);
        assertTrue(Integer.parseInt((String) server("store.s", first("plays", "videoId", "706"), "total")) >= 6);
    }

    @Test
    public void scannedQuestionPageSwipesToItsVideoNeighbourAndBack() throws Exception {
        SwipingVideoActivity swiping = scan("Q1001", SwipingVideoActivity.class);
        ViewPager pager = swiping.findViewById(R.id.swiping_video_view_pager);
        // The question page and its video are the pager's only two pages.
        idleUntil(() -> pager.getAdapter().getCount() == 2);
        // Nothing can be polled for the delayed move of the WebView, so fixed waits let it finish.
        idleFor(600);
        layout(swiping);
        // There is one WebView, and it moves between pages: the parent checks expect it under the
        // bottom container on page 0 and under the exam container on page 1.
        WebView web = find(swiping.getWindow().getDecorView(), WebView.class);
        assertEquals(R.id.page_swiping_video_bottom, ((View) web.getParent()).getId());
        // The loaded URL carries the question as JSON, with id 1001.
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("\"id\":\"1001\""));
        pager.setCurrentItem(1);
        layout(swiping);
        assertEquals(R.id.page_swiping_video_detail_exam, ((View) web.getParent()).getId());
        pager.setCurrentItem(0);
        layout(swiping);
        idleFor(600);
        assertEquals(R.id.page_swiping_video_bottom, ((View) web.getParent()).getId());
    }

    @Test
    public void paidCourseOpensPayAndUnlocksAfterPayment() throws Exception {
        CourseActivity course = scan("S601", CourseActivity.class);
        idleUntil(() -> course.findViewById(R.id.course_price_wrapper).getVisibility() == View.VISIBLE);
        media("CC0701");
        // On the unpaid course, start shows the not-purchased dialog, and its positive button
        // opens PayActivity.
        course.findViewById(R.id.view_media_page_center_start).performClick();
        assertEquals("您尚未购买本视频", message(dialog()));
        press(AlertDialog.BUTTON_POSITIVE);
        // peek keeps the intent for next and also keeps the request, which is handed back to
        // receiveResult below.
        Intent request = shadowOf(course).peekNextStartedActivity();
        PayActivity pay = next(course, PayActivity.class);
        // Turned on before ensure_pay is tapped, so that the payment it starts runs with the flag
        // set; the @After method clears it.
        PayTask.paidForTests = true;
        pay.findViewById(R.id.ensure_pay).performClick();
        // The order for product 403 only exists once the pay tap has created it, and only then can
        // it be marked paid.
        idleUntil(() -> first("orders", "productId", "403") != null);
        // the billing service reports the order paid
        server("store.put", first("orders", "productId", "403"), new Object[]{"payStatus", "2"});
        // PayActivity is expected to finish once it sees the paid status.
        idleUntil(pay::isFinishing);
        // Activities built separately don't pass results to each other, so the pay screen's result
        // code and intent are given to the course by hand, together with the original request.
        shadowOf(course).receiveResult(request, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        // The price section turning GONE shows the course has unlocked.
        idleUntil(() -> course.findViewById(R.id.course_price_wrapper).getVisibility() == View.GONE);
        course.findViewById(R.id.view_media_page_center_start).performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        MediaPage page = course.findViewById(R.id.fragment_video_media_page);
        idleUntil(page::isPlaying);
    }

    /** A GET to the server stand-in (PlanTest uses it). */
    static String get(String path) throws Exception {
        // try-with-resources closes the stream even when reading fails; the whole reply is decoded
        // as UTF-8.
        try (java.io.InputStream in = new java.net.URL("http://api.learnhub.example/" + path).openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    static Object first(String coll, String k, String v) {
        try {
            // Gives null when nothing matches, which the waits in this class use as not yet
            // written.
            return server("store.first", coll, k, v);
        } catch (Exception e) {
            // Wrapped unchecked so callers need no try block of their own.
            throw new RuntimeException(e);
        }
    }

    @Test
    public void commentsPageWithRetryFooterAndSendBehindLogin() throws Exception {
        // Twenty comments on video701 are added to the one already stored. The count asserted
        // below includes the load footer at position 20.
        for (int i = 0; i < 20; i++) add("comments", "entityId", "video701", "userId", "x_4", "message", "第" + i + "条", "time", String.valueOf(1000 + i));
        CourseActivity course = scan("S601", CourseActivity.class);
        RecyclerView comments = list(course, R.id.layout_swiping_video_comment_list);
        assertEquals("讲得很清楚，受益匪浅！", text(row(course, comments, 0), R.id.item_detail_viewpage_comment_content));
        assertEquals(21, comments.getAdapter().getItemCount());
        // With the server stopped, the next page request fails and the footer shows its retry
        // text.
        server("stop");
        comments.scrollBy(0, 100000); // to the end of the list, as a user's swipe does
        idleUntilRequestsEnd(); // a layout with the footer in view loads again: the tap below is to be the one that loads the page
        View footer = comments.findViewHolderForAdapterPosition(20).itemView;
        assertEquals("加载失败,点击重新加载", text(footer, R.id.refresh_load_footer_text));
        server("start");
        for (int i = 0; i < 21; i++) add("comments", "entityId", "video701", "userId", "x_4", "message", "第" + i + "条", "time", String.valueOf(1000 + i));
        // The server is back, so the retried load returns rows and the list grows to 23, with the
        // footer at position 22.
        footer.performClick();
        idleUntil(() -> comments.getAdapter().getItemCount() == 23);
        comments.scrollBy(0, 100000);
        assertEquals("没有更多评论", text(comments.findViewHolderForAdapterPosition(22).itemView, R.id.refresh_load_footer_text));

        View send = course.findViewById(R.id.layout_swiping_video_comment_send);
        send.performClick();
        // An empty edit box is rejected with a toast.
        assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) course.findViewById(R.id.layout_swiping_video_comment_edit)).setText("好课");
        send.performClick();
        idleUntil(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        // The new comment reaches the top only after the list reloads, so this polls for up to 10
        // s of wall-clock time, laying out row 0 each round; the assert after it fails if the
        // comment never shows.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end
                && !"好课".equals(text(row(course, comments, 0), R.id.item_detail_viewpage_comment_content)); ) idleFor(100);
        assertEquals("好课", text(row(course, comments, 0), R.id.item_detail_viewpage_comment_content));

        // With the login flag cleared, send starts LoginActivity.
        SpUtil.putBoolean("islogin", false);
        send.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(course).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ratingWatchedVideoFromLiveTabBadge() throws Exception {
        // A play record whose last equals max marks lesson 701 as watched through, and the live
        // tab's badge is expected to count it as 1.
        add("plays", "userId", "x_1", "videoId", "701", "last", "60", "max", "60", "total", "60", "time", String.valueOf(System.currentTimeMillis()));
        storeUser();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Selects the live tab directly instead of clicking the tab bar.
        main.showTab(2);
        TextView badge = main.findViewById(R.id.badgeView);
        idleUntil(() -> "1".equals(badge.getText().toString()));
        assertEquals(View.VISIBLE, badge.getVisibility());
        main.findViewById(R.id.rl).performClick();
        ScoreVideoActivity score = next(main, ScoreVideoActivity.class);
        RecyclerView rows = list(score, R.id.xrecyclerview);
        idleUntil(() -> rows.getAdapter().getItemCount() > 1);
        layout(score);
        // findViewById on the list gives its first child with the id rl.
        View row = rows.findViewById(R.id.rl);
        assertEquals("申论精讲1：归纳概括", text(row, R.id.title));
        row.performClick();
        // The rating popup is read through ShadowDialog, not dialog(), since dialog() would cast
        // it to AlertDialog.
        Dialog rate = ShadowDialog.getLatestDialog();
        ((am.widget.drawableratingbar.DrawableRatingBar) rate.findViewById(R.id.ratingbars)).setRating(5);
        ViewGroup tags = rate.findViewById(R.id.dec_flow);
        // Tag buttons are added after a request, so this waits for the first Button in the flow
        // layout.
        idleUntil(() -> find(tags, Button.class) != null);
        find(tags, Button.class).performClick();
        ((EditText) rate.findViewById(R.id.editText)).setText("很好");
        rate.findViewById(R.id.submit).performClick();
        idleUntil(() -> first("ratings", "entityId", "701") != null);
        // The star count, tag id list and comment are all stored as strings.
        assertEquals("5", server("store.s", first("ratings", "entityId", "701"), "star"));
        assertEquals("1", server("store.s", first("ratings", "entityId", "701"), "tagIdList"));
        assertEquals("很好", server("store.s", first("ratings", "entityId", "701"), "comment"));
    }

    @Test
    public void myLiveClassReservesAndTakesComments() throws Exception {
        MyLiveVideoActivity mine = scan("ML1", MyLiveVideoActivity.class);
        View row = row(mine, list(mine, R.id.live_video_recyclerview), 0);
        assertEquals("直播：申论热点解读", text(row, R.id.live_video_title));
        assertEquals("暂未开始", text(row, R.id.live_video_type));
        assertEquals("免费", text(row, R.id.live_video_price));
        row.performClick();
        LivingVideoActivity live = next(mine, LivingVideoActivity.class);
        View root = live.getWindow().getDecorView();
        assertEquals("直播还未开始！", text(root, R.id.video_living_layout_text1));
        // The reservation state loads after the screen opens, so this waits for both the label and
        // its shown wrapper.
        idleUntil(() -> "预约".equals(text(root, R.id.live_video_purchase_text)) && root.findViewById(R.id.live_video_purchase_wrapper).isShown());
        root.findViewById(R.id.live_video_purchase_text).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && "预约成功".equals(message(dialog())));
        // The reservation record holds 705 as its entity.
        assertEquals("705", server("store.s", first("reservations", "userId", "x_1"), "entityId"));

        ((EditText) root.findViewById(R.id.living_video_comment_edittext)).setText("期待");
        root.findViewById(R.id.living_video_comment_button).performClick();
        RecyclerView comments = list(live, R.id.living_video_comment_recyclerview);
        idleUntil(() -> comments.getAdapter().getItemCount() == 2);
        assertEquals("期待", text(row(live, comments, 0), R.id.item_detail_viewpage_comment_content));
    }

    @Test
    public void liveClassEndedStaysClosedLivePlaysAtOnceReplayOnStart() throws Exception {
        Object live = server("store.get", "lives", "1");
        // A start two days back (2 × 86400000 ms) makes the class count as ended.
        server("store.put", live, new Object[]{"startTime", String.valueOf(System.currentTimeMillis() - 2 * 86400000L)});
        MyLiveVideoActivity mine = scan("ML1", MyLiveVideoActivity.class);
        RecyclerView rows = list(mine, R.id.live_video_recyclerview);
        View row = row(mine, rows, 0);
        assertEquals("已经结束", text(row, R.id.live_video_type));
        row.performClick();
        // The row of an ended class with no video starts nothing.
        assertNull(shadowOf(mine).getNextStartedActivity());

        // Gives video 705 a url and registers that source, so the class can play.
        server("store.put", server("store.get", "videos", "705"), new Object[]{"url", "CC0705"});
        media("CC0705");
        // A start five minutes back (5 × 60000 ms) falls inside the class, so the row offers to
        // join at once.
        server("store.put", live, new Object[]{"startTime", String.valueOf(System.currentTimeMillis() - 5 * 60000L)});
        mine = scan("ML1", MyLiveVideoActivity.class);
        row = row(mine, list(mine, R.id.live_video_recyclerview), 0);
        assertEquals("立即听课", text(row, R.id.live_video_type));
        row.performClick();
        LivingVideoActivity living = next(mine, LivingVideoActivity.class);
        assertTrue(living.findViewById(R.id.video_living_when_living).isShown());
        idleUntil(() -> living.findViewById(R.id.live_video_video_image).getVisibility() == View.GONE);
        // INVISIBLE rather than GONE: the live stream keeps the seek bar's space but hides it.
        assertEquals(View.INVISIBLE, living.findViewById(R.id.live_video_seekbar).getVisibility());

        // The same two-day-old start as the first step now gives the replay label, since video 705
        // has a url.
        server("store.put", live, new Object[]{"startTime", String.valueOf(System.currentTimeMillis() - 2 * 86400000L)});
        mine = scan("ML1", MyLiveVideoActivity.class);
        row = row(mine, list(mine, R.id.live_video_recyclerview), 0);
        assertEquals("课程回放", text(row, R.id.live_video_type));
        row.performClick();
        LivingVideoActivity replay = next(mine, LivingVideoActivity.class);
        View start = replay.findViewById(R.id.live_video_center_start);
        assertTrue(start.isShown());
        start.performClick();
        idleUntil(() -> replay.findViewById(R.id.live_video_video_image).getVisibility() == View.GONE);
        // Starting the replay hides the start button.
        assertFalse(start.isShown());
    }

    /** The device's PDF renderer (pdfium), which the test host lacks: pages are counted from the file's page objects and drawn blank. */
    @Implements(className = "android.graphics.pdf.PdfProcessor", isInAndroidSdk = false)
    public static class PdfRendererShadow {
        /**
         * Page objects counted by create; 0 until create runs.
         */
        private int pages;

        @Implementation
        protected void __constructor__() {
        }

        @Implementation
        protected void create(ParcelFileDescriptor input, LoadParams params) throws IOException {
            // Reads the whole file through its descriptor, sized by getStatSize.
            byte[] pdf = new byte[(int) input.getStatSize()];
            new DataInputStream(new FileInputStream(input.getFileDescriptor())).readFully(pdf);
            // ISO-8859-1 maps each byte to one char, so binary content decodes without error and
            // the regex sees the raw bytes. \b keeps /Type /Pages, the page tree node, from
            // counting, so a two-page file gives 2.
            Matcher page = Pattern.compile("/Type\\s*/Page\\b").matcher(new String(pdf, StandardCharsets.ISO_8859_1));
            while (page.find()) pages++;
            // A file with no page objects is rejected like a broken PDF.
            if (pages == 0) throw new IOException("not a PDF");
        }

        @Implementation
        protected int getNumPages() {
            return pages;
        }

        @Implementation
        protected int getPageWidth(int page) {
            // Every page reports a fixed 300x200 size.
            return 300;
        }

        @Implementation
        protected int getPageHeight(int page) {
            return 200;
        }

        @Implementation
        protected void retainPage(int page) {
        }

        @Implementation
        protected void releasePage(int page) {
        }

        @Implementation
        protected void renderPage(int page, Bitmap bitmap, Rect clip, Matrix matrix, RenderParams params, boolean forPrinting) {
            // Pages render as plain white.
            bitmap.eraseColor(Color.WHITE);
        }
    }

    @Test
    @Config(shadows = PdfRendererShadow.class)
    public void pdfHandoutOpensAtLastReadPage() throws Exception {
        storeUser();
        File pdf = new File(RuntimeEnvironment.getApplication().getFilesDir(), "handout.pdf");
        // Copied into the app's files folder so the app opens it from a real path; Files.copy
        // throws if handout.pdf already exists there.
        Files.copy(Paths.get("stubs/server/data/handout.pdf"), pdf.toPath());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // intentToPDF only records the start. The screen is built from that intent twice below.
        PDFLollipopActivity.intentToPDF(main, "数量关系讲义", pdf.getPath());
        Intent open = shadowOf(main).getNextStartedActivity();
        ActivityController<PDFLollipopActivity> first = Robolectric.buildActivity(PDFLollipopActivity.class, open).setup();
        layout(first.get());
        ViewPager pages = first.get().findViewById(R.id.pdf_lollipop_view_pager);
        // Two pages, as counted by the shadow from the file.
        assertEquals(2, pages.getAdapter().getCount());
        pages.setCurrentItem(1);
        assertEquals("2", text(first.get().getWindow().getDecorView(), R.id.current_position_tip));
        // Destroying the screen is what stores the page reached, and the wait reads that page back
        // as index 1 under the name handout.
        first.pause().stop().destroy();
        idleUntil(() -> MediaDbUtil.getDuration(main, "handout") == 1);
        PDFLollipopActivity again = Robolectric.buildActivity(PDFLollipopActivity.class, open).setup().get();
        ViewPager reopened = again.findViewById(R.id.pdf_lollipop_view_pager);
        // The reopened screen is expected to move to the stored index 1, which the position tip
        // shows as 2.
        idleUntil(() -> reopened.getCurrentItem() == 1);
    }
}
