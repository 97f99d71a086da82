/*
 * Drives the forum tab end to end under Robolectric: each test clears the page cache, goes from
 * the splash screen into the forum with a stored user, acts on views, and checks both the screen
 * and what server(...) reports it stored. forum() must run first because it sets main, which
 * openPost() and newPost() read. Robolectric records started activities without launching them, so
 * the helpers build each started activity from its recorded intent and hand results back by hand.
 * Some tests edit store rows before forum() so the first load sees the change; one edits a row
 * afterwards and forces a reload. The text() and withText() walkers read views, or find them, by
 * their visible text.
 */
package com.teldavik.teldavik;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.teldavik.teldavik.activity.LoginActivity;
import com.teldavik.teldavik.activity.MainActivity;
import com.teldavik.teldavik.activity.MinePostsActivity;
import com.teldavik.teldavik.activity.MyPostsActivity;
import com.teldavik.teldavik.activity.PDFLollipopActivity;
import com.teldavik.teldavik.activity.SplashActivity;
import com.teldavik.teldavik.activity.Y_EditPostActivity;
import com.teldavik.teldavik.activity.Y_PostActivity;
import com.teldavik.teldavik.activity.Y_ReplyActivity;
import com.teldavik.teldavik.activity.Y_SpitslotPicturesActivity;
import com.teldavik.teldavik.page.spitslot.SpitslotPage;
import com.teldavik.teldavik.page.spitslot.SpitslotPageManager;
import com.teldavik.teldavik.utils.EmojiUtil;
import com.teldavik.teldavik.utils.SpUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The forum tab: posts by category, a post and its replies, replying, posting, pictures, my posts. */
@Config(qualifiers = "h1200dp")
public class ForumTest extends AppTestBase {

    /**
     * Set by forum() and null until then, so openPost() and newPost() only work after it.
     */
    private MainActivity main;

    @Before
    public void freshForum() {
        // Without this reset, a later test could read pages and refresh times left by an earlier
        // one.
        SpitslotPageManager.instance = null; // a new process: the page cache starts empty
        // Each test sees external storage as mounted, so code that checks the storage state sees
        // it available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** From the launcher with a stored user to the forum tab; answers the list of its first category. */
    private RecyclerView forum() throws Exception {
        // The user is stored before the splash is built, so the splash sees it at startup.
        storeUser();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advances time 1100 ms so the splash has started MainActivity before next() looks for it.
        idleFor(1100);
        main = next(splash, MainActivity.class);
        main.findViewById(R.id.main_tab_spitslot).performClick();
        idleUntil(() -> YApp.getInstance().helpCategory != null); // the tab's pages are its categories
        // Page 0 is the first category; its list is reached through the manager rather than the
        // view pager.
        RecyclerView list = (RecyclerView) SpitslotPageManager.getInstance(main).getPage(0).findViewById(R.id.page_spitslot_recyclerview);
        // Waits for the first rows, then idles 100 ms more so rows are laid out;
        // findViewHolderForAdapterPosition returns null for positions that are not laid out, which
        // would make row() fail.
        idleUntil(() -> list.getAdapter().getItemCount() > 0);
        idleFor(100);
        return list;
    }

    /** Opens the forum's second post (the one with replies) and waits for its replies. */
    private RecyclerView openPost(RecyclerView list) throws Exception {
        row(list, 1).performClick();
        // next(main, ...) reads the activity that main started, which is why forum() must come
        // first.
        Y_PostActivity post = next(main, Y_PostActivity.class);
        RecyclerView replies = (RecyclerView) post.findViewById(R.id.activity_post_recyclerview);
        // Waiting on the item count rather than a fixed time keeps the helper independent of load
        // speed.
        idleUntil(() -> replies.getAdapter().getItemCount() == 3);
        return replies;
    }

    /** Taps the floor label of the reply row, answers what was sent, and hands the result back to the post. */
    private static void replyToFloor(Activity post, RecyclerView replies, String message) throws Exception {
        // The label sits in row 1, the first floor, so the reply screen opened from it must name
        // floor 1.
        row(replies, 1).findViewById(R.id.item_spitslot_post_reply_rimage).performClick();
        // The reply screen is started for a result; it is built here from the recorded intent.
        ShadowActivity.IntentForResult started = shadowOf(post).getNextStartedActivityForResult();
        Y_ReplyActivity reply = Robolectric.buildActivity(Y_ReplyActivity.class, started.intent).setup().get();
        assertTrue(text(reply.getWindow().getDecorView()).contains("第1楼"));
        ((EditText) reply.findViewById(R.id.add_reply_edittext)).setText(message);
        reply.findViewById(R.id.add_reply_button).performClick();
        // Sending finishes the reply screen asynchronously; its result code and intent are only
        // read once it is finishing.
        idleUntil(reply::isFinishing);
        // Robolectric does not deliver results itself, so the post receives whatever the reply
        // screen set.
        shadowOf(post).receiveResult(started.intent, shadowOf(reply).getResultCode(), shadowOf(reply).getResultIntent());
        // Gives the post time to redraw row 1 with the new nested reply.
        idleFor(100);
    }

    /** Picks a picture from the gallery through the add cell of a picture strip. */
    private static void pickPicture(Activity activity, RecyclerView pictures) throws Exception {
        // Lets the strip lay out so that its last child is the add cell.
        idleFor(50);
        // The last child is taken to be the add cell; once three pictures are set there is none,
        // as the new-post test checks.
        pictures.getChildAt(pictures.getChildCount() - 1).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // Item 1 of the chooser dialog starts the gallery pick for a result, and that intent is
        // captured here.
        Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A real 40x30 PNG is written so that the returned file Uri decodes to a bitmap.
        File file = File.createTempFile("picked", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result goes back to the same activity that started the pick, with the file Uri as
        // its data.
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /**
     * Registers a resolver for the gallery pick intent, taps create-post, and builds the editor
     * from the intent main recorded. It uses peek rather than get, so the intent stays queued and
     * the new-post test can fetch it later to deliver the editor's result to main.
     */
    private Y_EditPostActivity newPost() {
        ResolveInfo gallery = new ResolveInfo(); // a gallery app is installed
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = gallery.activityInfo.name = "gallery";
        // The ResolveInfo matches only this exact intent: ACTION_GET_CONTENT on the external
        // images URI.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_GET_CONTENT, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), gallery);
        main.findViewById(R.id.toolbar_create_post).performClick();
        Intent intent = shadowOf(main).peekNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(Y_EditPostActivity.class, intent).setup().get();
    }

    /**
     * Calls addProperty(String, String) reflectively, so it works on any row type server() returns
     * that has that method. A null row throws NullPointerException. For example, the reload test
     * uses it to set forumId "1" on post 3.
     */
    private static void set(Object storeRow, String key, String value) throws Exception {
        storeRow.getClass().getMethod("addProperty", String.class, String.class).invoke(storeRow, key, value);
    }

    /**
     * Throws NullPointerException when the position has no view holder yet, so callers idle first.
     */
    static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The visible text of a view tree, one line a TextView. */
    static String text(View v) {
        // Hidden or gone subtrees add nothing, so assertions see only what is shown on screen.
        if (v.getVisibility() != View.VISIBLE) return "";
        // EditTexts and Buttons are TextViews too, so their text appears as well. Visible "a" and
        // "b" give "a\nb\n", and the essay test reads the first line by splitting on "\n".
        if (v instanceof TextView) return ((TextView) v).getText() + "\n";
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(text(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    /**
     * Searches depth first for the first TextView whose text equals the given string exactly, and
     * returns null if none does. Unlike text(), it ignores visibility; it is used to reach buttons
     * by their label.
     */
    static View withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    @Test
    public void forumTabListsPinnedPostsFirst() throws Exception {
        RecyclerView list = forum();
        // The first category holds three posts, with the pinned one in row 0 ahead of the ordinary
        // post in row 1.
        assertEquals(3, list.getAdapter().getItemCount());
        assertTrue(text(row(list, 0)).contains("【置顶】行测备考经验汇总"));
        assertTrue(text(row(list, 1)).contains("数量关系总是做不完怎么办？"));
    }

    @Test
    public void categoryPageIsKeptForFiveMinutesThenReloaded() throws Exception {
        RecyclerView list = forum();
        set(server("store.get", "posts", "3"), "forumId", "1");
        // Post 3 has just moved into forum 1 on the server, but the cached page must not show it
        // until the page is older than five minutes.
        ViewPager pager = (ViewPager) main.findViewById(R.id.spitslot_viewpager);
        // Paging away and back within the limit keeps the count at 3, because the page is reused.
        pager.setCurrentItem(1);
        pager.setCurrentItem(0);
        idleFor(500);
        assertEquals(3, list.getAdapter().getItemCount());
        // Both fields are private, so reflection sets the current page's lastRefreshTime to
        // 5*60*1000+1 = 300001 ms ago, one millisecond past the limit.
        Field current = SpitslotPageManager.class.getDeclaredField("currentPage"), time = SpitslotPage.class.getDeclaredField("lastRefreshTime");
        current.setAccessible(true);
        time.setAccessible(true);
        time.setLong(current.get(SpitslotPageManager.getInstance(main)), System.currentTimeMillis() - 5 * 60 * 1000 - 1);
        // The next return to page 0 reloads the page and picks up post 3, giving 4 rows.
        pager.setCurrentItem(1);
        pager.setCurrentItem(0);
        idleUntil(() -> list.getAdapter().getItemCount() == 4);
    }

    @Test
    public void postShowsRepliesNestedRepliesAndOpensItsAttachment() throws Exception {
        RecyclerView replies = openPost(forum());
        Activity post = (Activity) replies.getContext();
        // Row 1 is the first floor; its text holds the reply, its nested reply and the attachment
        // name.
        String reply = text(row(replies, 1));
        assertTrue(reply, reply.contains("先做有把握的题") && reply.contains("谢谢老师！") && reply.contains("数量关系讲义.pdf"));
        YApp.EBOOK_PATH = post.getFilesDir().getPath(); // where YApp keeps books on a full SD card
        // The click target is the parent of the file-name text, which is the whole attachment row.
        View file = (View) row(replies, 1).findViewById(R.id.post_reply_file_text).getParent();
        // The first tap downloads the file, and the progress view turns GONE when the download
        // ends.
        file.performClick();
        idleUntil(() -> file.findViewById(R.id.post_reply_file_progress).getVisibility() == View.GONE);
        // A second tap on the downloaded file opens the PDF viewer instead.
        file.performClick();
        assertEquals(PDFLollipopActivity.class.getName(), shadowOf(post).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void replyWithEmojiAndPhotoNeedsLoginThenShowsUnderThePost() throws Exception {
        RecyclerView replies = openPost(forum());
        Activity post = (Activity) replies.getContext();
        // While logged out, the send button starts LoginActivity instead of sending.
        SpUtil.putBoolean("islogin", false);
        post.findViewById(R.id.add_reply_button).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(post).getNextStartedActivity().getComponent().getClassName());
        SpUtil.putBoolean("islogin", true);
        ((EditText) post.findViewById(R.id.add_reply_edittext)).setText("同意");
        // Opens the emoji grid; the idle lets the GridView lay out its children before child 0 is
        // read.
        post.findViewById(R.id.activity_postedit_bottom_emoji).performClick();
        idleFor(50);
        ((GridView) post.findViewById(R.id.gridview)).getChildAt(0).findViewById(R.id.item_imageview).performClick();
        // Opens the picture strip that pickPicture() then fills.
        post.findViewById(R.id.activity_postedit_bottom_image).performClick();
        pickPicture(post, (RecyclerView) post.findViewById(R.id.post_picture_recycler));
        post.findViewById(R.id.add_reply_button).performClick();
        // The new reply adds one item, taking the count from 3 to 4.
        idleUntil(() -> replies.getAdapter().getItemCount() == 4);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        // Extra idle so the list draws the new row before row 2 is read.
        idleFor(400);
        assertTrue(text(row(replies, 2)).contains("同意"));
        String stored = server("store.all", "replies").toString();
        // The stored message is the text followed by the first element of the first emojiList
        // pair, and the photo is stored under an up/reply_ path.
        assertTrue(stored, stored.contains("同意" + EmojiUtil.emojiList.get(0).first) && stored.contains("up/reply_"));
    }

    @Test
    public void replyToAFloorIsSentUnderItAndShownThere() throws Exception {
        RecyclerView replies = openPost(forum());
        replyToFloor((Activity) replies.getContext(), replies, "我也这么觉得");
        assertTrue(text(row(replies, 1)).contains("小明: 我也这么觉得"));
        String stored = server("store.all", "replies").toString();
        // The stored reply has postId 2 and userId x_1, and parentReplyId 1 ties it to the tapped
        // floor.
        assertTrue(stored, stored.contains("\"postId\":\"2\",\"userId\":\"x_1\",\"message\":\"我也这么觉得\"") && stored.contains("\"parentReplyId\":\"1\""));
    }

    @Test
    public void newPostWithThreePicturesGoesToTheCurrentCategoryAndTheTabReloads() throws Exception {
        RecyclerView list = forum();
        Y_EditPostActivity edit = newPost();
        ((EditText) edit.findViewById(R.id.activity_postedit_title)).setText("图形推理求助");
        ((EditText) edit.findViewById(R.id.activity_postedit_content)).setText("这三题怎么做？");
        // Opens the picture strip that the loop below fills three times.
        edit.findViewById(R.id.activity_postedit_bottom_1).performClick();
        RecyclerView pictures = (RecyclerView) edit.findViewById(R.id.edit_text_picture_recycler);
        for (int i = 0; i < 3; i++) pickPicture(edit, pictures);
        idleFor(50);
        assertEquals(3, pictures.getAdapter().getItemCount()); // no add cell after the third
        // The send button is found by its label.
        withText(edit.getWindow().getDecorView(), "发表").performClick();
        idleUntil(edit::isFinishing);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        // Takes the intent that newPost's peek left in main's queue and delivers the editor's
        // result code to main; after that the tab is expected to reload to 4 rows.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, shadowOf(edit).getResultCode(), null);
        idleUntil(() -> list.getAdapter().getItemCount() == 4);
        idleFor(100);
        assertTrue(text(row(list, 1)).contains("图形推理求助"));
        String stored = server("store.get", "posts", "4").toString();
        // Splitting on up/post_ gives 4 pieces for 3 occurrences, one for each uploaded picture;
        // forumId 1 is the category shown first.
        assertTrue(stored, stored.contains("\"forumId\":\"1\"") && stored.split("up/post_").length == 4);
    }

    @Test
    public void editorKeepsAnEmptyPostAndOneTheServerRefuses() throws Exception {
        forum();
        Y_EditPostActivity edit = newPost();
        View send = withText(edit.getWindow().getDecorView(), "发表");
        // With no title and no content, the editor refuses at once with a toast and stays open.
        send.performClick();
        assertEquals("请填写内容", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        ((EditText) edit.findViewById(R.id.activity_postedit_content)).setText("没有标题");
        send.performClick();
        idleUntil(() -> "发送失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(edit.isFinishing());
        assertNull(server("store.get", "posts", "4"));
    }

    @Test
    public void essayRecordsFromTheMineTabListMyEssays() throws Exception {
        set(server("store.get", "posts", "3"), "type", "essay");
        // Post 3 is marked as an essay before the forum loads, so the essay list opened from the
        // mine tab counts it.
        forum();
        main.findViewById(R.id.main_tab_mine).performClick();
        main.findViewById(R.id.me_test_mark).performClick();
        MinePostsActivity essays = next(main, MinePostsActivity.class);
        RecyclerView list = (RecyclerView) essays.findViewById(R.id.activity_mineposts_recyclerview);
        // The list loads two items; the screen's first visible text line is its heading.
        idleUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("申论批改", text(essays.getWindow().getDecorView()).split("\n")[0]);
        assertTrue(text(row(list, 0)).contains("申论字数怎么控制"));
    }

    @Test
    public void thumbnailOpensPicturesFullScreenAndATapClosesThem() throws Exception {
        RecyclerView list = forum();
        ((ViewGroup) row(list, 1).findViewById(R.id.spitslot_item_image_container)).getChildAt(0).performClick();
        // Tapping the first thumbnail of row 1 opens the picture viewer from main.
        Y_SpitslotPicturesActivity pictures = next(main, Y_SpitslotPicturesActivity.class);
        idleUntil(() -> pictures.findViewById(R.id.page_picture_progress).getVisibility() == View.GONE);
        View photo = pictures.findViewById(R.id.page_picture_image);
        // A down and an up 50 ms apart at the image centre, sharing downTime t, make a single tap.
        long t = SystemClock.uptimeMillis();
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, photo.getWidth() / 2f, photo.getHeight() / 2f, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, photo.getWidth() / 2f, photo.getHeight() / 2f, 0));
        // Gives the tap time to be handled before the test checks that the viewer is finishing.
        idleFor(500);
        assertTrue(pictures.isFinishing());
    }

    @Test
    public void myPostsDeletesTheSelectedOneInEditMode() throws Exception {
        set(server("store.get", "posts", "1"), "userId", "x_1");
        // Post 1 now also has userId x_1, so the created list shows three posts.
        forum();
        main.findViewById(R.id.spit_toolbar_left).performClick();
        MyPostsActivity my = next(main, MyPostsActivity.class);
        RecyclerView created = (RecyclerView) my.findViewById(R.id.fragment_created_recycle);
        idleUntil(() -> created.getAdapter().getItemCount() == 3);
        // Edit mode shows a delete toggle on each row; row 0's toggle is selected, then the delete
        // button removes that post.
        withText(my.getWindow().getDecorView(), "编辑").performClick();
        row(created, 0).findViewById(R.id.item_post_delete_layout).performClick();
        my.findViewById(R.id.fragment_created_delete).performClick();
        idleUntil(() -> created.getAdapter().getItemCount() == 2);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // The deleted row 0 was post 3, so the pinned post moves up into row 0.
        assertTrue(text(row(created, 0)).contains("【置顶】行测备考经验汇总"));
        assertNull(server("store.get", "posts", "3"));
    }

    @Test
    public void floorReplyFromMyJoinedPostsGoesToThatPost() throws Exception {
        set(server("store.get", "replies", "1"), "userId", "x_1"); // 小明 wrote floor 1 of post 2
        // Floor 1 of post 2 now has userId x_1, so the joined list includes post 2.
        forum();
        main.findViewById(R.id.spit_toolbar_left).performClick();
        MyPostsActivity my = next(main, MyPostsActivity.class);
        ((ViewPager) my.findViewById(R.id.my_post_view_pager)).setCurrentItem(1);
        RecyclerView joined = (RecyclerView) my.findViewById(R.id.fragment_parted_recycle);
        // Pager page 1 holds the joined-posts list, which loads two items.
        idleUntil(() -> joined.getAdapter().getItemCount() == 2);
        idleFor(100);
        row(joined, 0).performClick();
        // The post was opened from MyPostsActivity, so next() reads it from my rather than from
        // main.
        Y_PostActivity post = next(my, Y_PostActivity.class);
        RecyclerView replies = (RecyclerView) post.findViewById(R.id.activity_post_recyclerview);
        idleUntil(() -> replies.getAdapter().getItemCount() == 3);
        replyToFloor(post, replies, "补充一点");
        String stored = server("store.all", "replies").toString();
        // The reply reaches post 2 with the same fields as a floor reply made from the forum.
        assertTrue(stored, stored.contains("\"postId\":\"2\",\"userId\":\"x_1\",\"message\":\"补充一点\""));
    }
}
