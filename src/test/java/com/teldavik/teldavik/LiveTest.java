/*
 * Robolectric tests that drive live classes, recorded lessons and lesson downloads through the
 * app's real screens. livingTab() stores a signed-in user and a paid order, then opens the main
 * screen on the living tab. press() finds a button in the product page's markup and calls the
 * tab's WebJSHost with that button's JSON, the way the page would. next() then follows the screen
 * that the press started. The tests then wait on toasts, dialogs and laid-out views, and they
 * change the server's store through reflection. A recording's length must be registered with
 * media() before the player screen opens.
 */
package com.teldavik.teldavik;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gensee.player.OnPlayListener;
import com.teldavik.genres.view.GSImplChatView;
import com.teldavik.genres.view.GSImplQaView;
import com.teldavik.teldavik.YApp;
import com.teldavik.teldavik.activity.LivingClassActivity;
import com.teldavik.teldavik.activity.MainActivity;
import com.teldavik.teldavik.activity.MyVodDownLoadActivity;
import com.teldavik.teldavik.activity.VodDownLoadActivity;
import com.teldavik.teldavik.activity.WebViewActivity;
import com.teldavik.teldavik.db.DownloadUtil;
import com.teldavik.teldavik.db.MediaDbUtil;
import com.teldavik.teldavik.model.SoData;
import com.teldavik.teldavik.utils.WebJSHost;
import com.teldavik.teldavik.utils.living.FileConstants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Live classes, recorded lessons and their downloads, from the living tab's product page. */
public class LiveTest extends AppTestBase {

    /** The main screen of a user who owns product 404 (行测直播冲刺班), on the living tab. */
    static MainActivity livingTab() throws Exception {
        // The user and the paid order are put in the store before the activity is built, so the
        // first page load already sees product 404 as owned.
        storeUser();
        // The inner call builds a store object from the array, which holds keys and values in
        // turn; the outer call adds it to the orders collection.
        server("store.add", "orders", server("store.o", (Object) new Object[]{"userId", "x_1", "productId", "404", "payStatus", "2"}));
        // setup() takes the activity through create, start and resume, so the tabs exist before
        // showTab is called.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.showTab(2);
        return main;
    }

    /** Presses the n-th button with that label on product 404's page, as the page calls the tab's WebJSHost. */
    static MainActivity press(MainActivity main, String label, int n) throws Exception {
        WebView web = main.findViewById(R.id.fragment_living_web_view);
        // The page is fetched over HTTP with the same query as the tab's page, because
        // Robolectric's WebView neither renders markup nor runs its scripts, so its buttons cannot
        // be tapped.
        String page = get("http://p.learnhub.example/pro-detail.html?productId=404&userId=x_1");
        // The group captures the text between `call("WebJSHost","onClick",` and `)'>` that comes
        // right before the label; [^']* stops at a single quote, so any apostrophe in the JSON
        // must appear as an entity.
        Matcher m = Pattern.compile("call\\(\"WebJSHost\",\"onClick\",([^']*)\\)'>" + label).matcher(page);
        // find() is called n+1 times, which leaves the matcher on the n-th match counting from
        // zero; for n = 1 it is the second button with that label, and the test fails if the page
        // has fewer.
        for (int i = 0; i <= n; i++) assertTrue(m.find());
        // &amp; is undone last, so "&amp;lt;" becomes the literal "&lt;" rather than "<"; undoing
        // it first would decode text twice.
        String json = m.group(1).replace("&#39;", "'").replace("&lt;", "<").replace("&amp;", "&");
        ((WebJSHost) shadowOf(web).getJavascriptInterface("WebJSHost")).onClick(web.getUrl(), json);
        return main;
    }

    /** Sets a field of a lesson in the server's store. */
    static void lesson(String id, String key, String value) throws Exception {
        // The lesson is the store's live object, not a copy, so the change shows in the server's
        // later answers.
        Object l = server("store.get", "lessons", id);
        // Reflection is needed because the store object's class comes from the server's class
        // loader.
        l.getClass().getMethod("addProperty", String.class, String.class).invoke(l, key, value);
    }

    /** Registers an hour-long recording at the source with Robolectric's media player. */
    static void media(String source) {
        // A MediaInfo of 3600000 ms with no preparation delay makes the player report a duration
        // of 01:00:00 and become ready at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), new ShadowMediaPlayer.MediaInfo(3600000, 0));
    }

    /**
     * Reads the whole response body as one UTF-8 string.
     */
    static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // The delimiter \A matches only at the start of the input, so next() returns the whole
            // stream as one token; an empty body would throw NoSuchElementException.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /** The text view under root (laid out on a 480x800 screen) that shows the text, once one does. */
    static View shown(View root, String text) throws Exception {
        // A one-element array lets the lambda hand back the view, because a local variable
        // captured by a lambda must be effectively final.
        View[] found = new View[1];
        idleUntil(() -> {
            // The view is measured and laid out on every poll because a RecyclerView binds its
            // rows only during layout, so rows that arrive after loading would otherwise never
            // exist as views.
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
            // The assignment happens inside the condition, so found[0] holds the view from the
            // poll that succeeded.
            return (found[0] = find(root, TextView.class, text)) != null;
        });
        return found[0];
    }

    /** The row of the list that shows the text. */
    static View row(Activity a, int list, String text) throws Exception {
        // shown() returns the text view itself; the loop below climbs from it to the item view.
        RecyclerView rv = a.findViewById(list);
        View row = shown(rv, text);
        while (row.getParent() != rv) row = (View) row.getParent();
        return row;
    }

    /**
     * Reads a TextView's current text by its id.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Presses the positive button of the most recently shown AlertDialog, the one that confirms a
     * download.
     */
    static void ok() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The first view of the class under root whose text is the given one (any text when null). */
    @SuppressWarnings("unchecked")
    static <T extends View> T find(View root, Class<T> c, String text) {
        // Buttons count as TextViews, so a label can be matched too; with a null text the class
        // alone decides. The search is depth-first, and the parent is tested before its children,
        // so the outermost match wins.
        if (c.isInstance(root) && (text == null || root instanceof TextView && text.equals(((TextView) root).getText().toString()))) return (T) root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T t = find(((ViewGroup) root).getChildAt(i), c, text);
                if (t != null) return t;
            }
        return null;
    }

    /**
     * Text of the latest toast, or null if none has been shown; the waits compare with the literal
     * on the left, so null just keeps them waiting.
     */
    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void liveClassJoinsChatsAsksRaisesHandAndLeaves() throws Exception {
        // Index 0 is the first "进入" button, which opens lesson 801; the replay test switches 801
        // to vod and reaches it through this same button.
        LivingClassActivity live = next(press(livingTab(), "进入", 0), LivingClassActivity.class);
        idleUntil(() -> "您已加入直播间".equals(toast()));
        GSImplChatView chat = find(live.getWindow().getDecorView(), GSImplChatView.class, null);
        find(chat, EditText.class, null).setText("老师好");
        find(chat, Button.class, "发送").performClick();
        GSImplQaView qa = find(live.getWindow().getDecorView(), GSImplQaView.class, null);
        find(qa, EditText.class, null).setText("数列怎么做？");
        find(qa, Button.class, "提问").performClick();
        // The short idle lets the sent line and the question reach their lists' adapters before
        // item 0 is read.
        idleFor(100);
        // Chat lines show the signed-in user's display name and a full-width colon in front of the
        // message.
        assertEquals("小明：老师好", find(chat, ListView.class, null).getAdapter().getItem(0));
        assertEquals("问（小明）：数列怎么做？", find(qa, ListView.class, null).getAdapter().getItem(0));

        // The mic button asks for confirmation first; the hand is raised only after the dialog's
        // ensure button is pressed.
        chat.getMicButton().performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.living_mic_dialog_ensure).performClick();
        idleUntil(() -> "您已举手".equals(toast()));
        ((OnPlayListener) ReflectionHelpers.getField(live, "livingListener")).onInvite(1, true); // the teacher lets the user speak
        idleUntil(() -> "麦克风已打开".equals(toast()));
        // Switching to audio only hides the video and shows the audio-only background.
        live.findViewById(R.id.living_class_audio_video).performClick();
        assertTrue(live.findViewById(R.id.living_class_only_audio_bg).isShown());
        live.findViewById(R.id.living_class_fullscreen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, live.getRequestedOrientation());
        live.findViewById(R.id.living_class_back_image).performClick();
        assertTrue(live.isFinishing());
    }

    @Test
    public void recordedLessonPlaysPausesSeeksAndStepsSpeed() throws Exception {
        // The source is registered before the screen opens so that the player finds the hour-long
        // length when it prepares.
        media("http://api.learnhub.example/files/vod/vod802");
        LivingClassActivity vod = next(press(livingTab(), "进入", 1), LivingClassActivity.class);
        // The time text reads "elapsed / total", and the total comes from the 3600000 ms
        // registered above.
        idleUntil(() -> text(vod, R.id.living_class_time_text).endsWith("/ 01:00:00"));
        assertEquals("您已经进入点播间", toast());
        SeekBar seek = vod.findViewById(R.id.living_class_seek_bar);
        // Seek progress is in milliseconds here: 1000 is one second played, 600000 is ten minutes
        // and 1800000 is half the hour.
        idleUntil(() -> seek.getProgress() >= 1000);
        vod.findViewById(R.id.living_class_play_pause).performClick();
        // The position is taken right after pausing; 1.5 s later it must not have moved.
        int at = seek.getProgress();
        idleFor(1500);
        assertEquals(at, seek.getProgress());
        vod.findViewById(R.id.living_class_play_pause).performClick();
        // setProgress alone does not seek, so the listener is called as a drag would call it, with
        // fromUser true and then stop tracking, and that starts the seek.
        seek.setProgress(600000);
        shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 600000, true);
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        // Progress beyond 600000 shows that playback went on from the new point.
        idleUntil(() -> seek.getProgress() > 600000);
        // the recording's chapters, each at its first page; a tap seeks there
        assertEquals("00:00:00", ((TextView) row(vod, R.id.living_class_vod_chapter_recycler, "逻辑填空").findViewById(R.id.living_class_vod_chapter_item_time)).getText().toString());
        // The chapter list is a RecyclerView, so row() lays it out to reach the item; tapping this
        // one must move playback to at least 30 minutes.
        row(vod, R.id.living_class_vod_chapter_recycler, "数列").performClick();
        idleUntil(() -> seek.getProgress() >= 1800000);
        // Each tap moves the speed to the next step and wraps from ×2.0 back to ×1.0, so three
        // taps from the start return it to ×1.0.
        for (String speed : new String[]{"×1.5", "×2.0", "×1.0"}) {
            vod.findViewById(R.id.living_class_vod_speed).performClick();
            idleFor(50);
            assertEquals(speed, text(vod, R.id.living_class_vod_speed));
        }
    }

    @Test
    public void lessonDownloadsAndPlaysOfflineFromMineTabThenIsDeleted() throws Exception {
        // An ampersand in the introduction reaches the page as &amp;, which checks the entity
        // decoding in press().
        server("store.put", server("store.get", "lessons", "802"), new Object[]{"introduction", "数量关系 & 资料分析"});
        MainActivity main = livingTab();
        VodDownLoadActivity choose = next(press(main, "下载课程", 0), VodDownLoadActivity.class);
        row(choose, R.id.vod_download_rc, "行测冲刺第二讲（回放）").performClick();
        choose.findViewById(R.id.down_load).performClick();
        ok();
        // queryByStatus stays null until a download record exists, so this waits for the download
        // to be queued.
        idleUntil(() -> DownloadUtil.getInstance(choose).queryByStatus() != null);

        // Tab 4 is the one that holds the cached-lessons entry.
        main.showTab(4);
        main.findViewById(R.id.me_vod_cache).performClick();
        MyVodDownLoadActivity mine = next(main, MyVodDownLoadActivity.class);
        // Downloads are stored under VODPATH as /0/<vod id>/<vod id>.
        String file = YApp.VODPATH + "/0/vod802/vod802";
        assertTrue(new File(file).isFile());
        // The downloaded file is registered as a media source so that the offline player sees the
        // same hour-long length.
        media(file);
        row(mine, R.id.vod_downloaded_rc, "行测冲刺第二讲（回放）").performClick();
        LivingClassActivity offline = next(mine, LivingClassActivity.class);
        // The offline player gets the download's stored URL in its GENSEE_DATA extra, not the
        // online address.
        assertEquals(DownloadUtil.getInstance(mine).queryByVodId("vod802").getDownLoadUrl(), offline.getIntent().getStringExtra(LivingClassActivity.GENSEE_DATA));
        idleUntil(() -> text(offline, R.id.living_class_time_text).endsWith("/ 01:00:00"));

        // "管理" turns on edit mode, so the next row tap selects the lesson instead of playing it.
        find(mine.getWindow().getDecorView(), TextView.class, "管理").performClick();
        row(mine, R.id.vod_downloaded_rc, "行测冲刺第二讲（回放）").performClick();
        mine.findViewById(R.id.delect_all).performClick();
        // queryByVodId still returns an object after deletion, and only its id is null.
        assertNull(DownloadUtil.getInstance(mine).queryByVodId("vod802").getId());
        assertFalse(new File(file).exists());
        // With the list empty, the screen shows its no-downloads view.
        assertTrue(mine.findViewById(R.id.my_voded_no).isShown());
    }

    /** As after a reinstall that also lost the copies on the card: no player libraries at hand. */
    static void noLibraries() {
        // mkdirs() comes first because listFiles() returns null for a directory that does not
        // exist.
        new File(FileConstants.PHONE_PATH).mkdirs();
        for (File copy : new File(FileConstants.PHONE_PATH).listFiles()) copy.delete();
    }

    @Test
    public void librariesFailingTheirCheckAreFetchedAgainAndRecorded() throws Exception {
        noLibraries();
        // The served library is the reference that the copy on the card must end up equal to.
        String served = get("http://api.learnhub.example/files/so/libucbase.so");
        // a copy on the card of the right length whose CRC32 does not match
        Files.write(new File(FileConstants.PHONE_PATH, "libucbase.so").toPath(), served.toUpperCase().getBytes(StandardCharsets.UTF_8));
        next(press(livingTab(), "进入", 0), LivingClassActivity.class);
        idleUntil(() -> "您已加入直播间".equals(toast()));
        // After joining, the mismatched copy has been replaced by the served bytes.
        assertEquals(served, new String(Files.readAllBytes(new File(FileConstants.PHONE_PATH, "libucbase.so").toPath()), StandardCharsets.UTF_8));
        SoData record = MediaDbUtil.getSoByName(RuntimeEnvironment.getApplication(), "libucbase.so");
        assertEquals(served, new String(Files.readAllBytes(new File(record.appPath).toPath()), StandardCharsets.UTF_8));
        // Both sides go through String.valueOf, so the check holds whatever numeric type
        // record.length has.
        assertEquals(String.valueOf(served.length()), String.valueOf(record.length));
    }

    @Test
    public void withoutTheLibraryListTheClassOpensItsWebPage() throws Exception {
        noLibraries();
        MainActivity main = press(livingTab(), "进入", 0);
        // The server stops after the press but before the class screen is built, so the screen's
        // request for the library list fails.
        server("stop");
        LivingClassActivity live = next(main, LivingClassActivity.class);
        idleUntil(live::isFinishing);
        // The class screen finishes and starts a WebViewActivity whose second extra ends in
        // /files/pic.png.
        Intent web = shadowOf(live).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra(WebViewActivity.INTENT_DATA2).endsWith("/files/pic.png"));
    }

    @Test
    public void failedJoinShowsWhyAndCloses() throws Exception {
        // An empty domain makes the join fail.
        lesson("801", "domain", "");
        LivingClassActivity live = next(press(livingTab(), "进入", 0), LivingClassActivity.class);
        Dialog progress = ShadowDialog.getLatestDialog();
        // The progress dialog stays up and its message changes to the failure text; it does not
        // close.
        idleUntil(() -> "连接失败".equals(((TextView) progress.findViewById(R.id.textview_message)).getText().toString()));
        assertTrue(progress.isShowing());
        // The screen closes on its own; 2100 ms is long enough for that to have happened.
        idleFor(2100);
        assertTrue(live.isFinishing());
    }

    @Test
    public void lostConnectionRejoinsAndRemovalClosesAfterSayingSo() throws Exception {
        LivingClassActivity live = next(press(livingTab(), "进入", 0), LivingClassActivity.class);
        idleUntil(() -> "您已加入直播间".equals(toast()));
        OnPlayListener room = ReflectionHelpers.getField(live, "livingListener");
        // The toasts are cleared so that the first join's toast cannot satisfy the wait for the
        // rejoin.
        ShadowToast.reset();
        // With reason 5 the screen shows its loading view and joins again, and the loading view is
        // hidden once the join toast appears.
        room.onLeave(5);
        assertTrue(live.findViewById(R.id.living_class_play_loading).isShown());
        idleUntil(() -> "您已加入直播间".equals(toast()));
        assertFalse(live.findViewById(R.id.living_class_play_loading).isShown());
        // With reason 2 the screen shows a dialog instead, and only its positive button closes the
        // screen.
        room.onLeave(2);
        idleFor(50);
        AlertDialog removed = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("您已被请出房间", ((TextView) removed.findViewById(android.R.id.message)).getText().toString());
        removed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(live::isFinishing);
    }

    @Test
    public void replayOfALiveClassShowsItsChatAndQuestions() throws Exception {
        MainActivity main = livingTab();
        LivingClassActivity live = next(press(main, "进入", 0), LivingClassActivity.class);
        idleUntil(() -> "您已加入直播间".equals(toast()));
        GSImplChatView chat = find(live.getWindow().getDecorView(), GSImplChatView.class, null);
        for (String line : new String[]{"老师好", "开始吧"}) {
            find(chat, EditText.class, null).setText(line);
            find(chat, Button.class, "发送").performClick();
            // The sends are spaced more than a second apart, and both lines are expected in the
            // replay.
            idleFor(1100);
        }
        GSImplQaView qa = find(live.getWindow().getDecorView(), GSImplQaView.class, null);
        find(qa, EditText.class, null).setText("数列怎么做？");
        find(qa, Button.class, "提问").performClick();
        // The live screen is closed before the lesson is switched, so the next press opens a
        // separate replay screen.
        live.finish();

        // With streamingType vod, lesson 801 opens as a recording at live801, which must be
        // registered before the screen opens.
        lesson("801", "streamingType", "vod");
        media("http://api.learnhub.example/files/vod/live801");
        LivingClassActivity replay = next(press(main, "进入", 0), LivingClassActivity.class);
        View page = replay.findViewById(R.id.living_class_viewpager);
        // Each shown() call lays out the pager again and waits until a text view with that text
        // exists.
        shown(page, "数列怎么做？");
        shown(page, "老师好");
        shown(page, "开始吧");
    }

    @Test
    public void downloadOfARecordingTheSiteCannotFindSaysSo() throws Exception {
        // A domain pointing at a folder the server lacks makes the download fail with a toast.
        lesson("802", "domain", "/no-such-folder");
        VodDownLoadActivity choose = next(press(livingTab(), "下载课程", 0), VodDownLoadActivity.class);
        row(choose, R.id.vod_download_rc, "行测冲刺第二讲（回放）").performClick();
        choose.findViewById(R.id.down_load).performClick();
        ok();
        idleUntil(() -> "目标不存在".equals(toast()));
    }
}
