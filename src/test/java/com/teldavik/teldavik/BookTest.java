/*
 * Drives the app's book and e-book screens end to end under Robolectric, against the server set up
 * in AppTestBase. Each test reaches its screen by clicking through from the splash screen with a
 * stored user, then waits on the main looper for HTTP answers before asserting on views, the local
 * download table, files in the e-book folder, or the server's store. The helpers chain: shelf()
 * opens the shelf, list() goes on to an e-book category list, and detail() opens one row of it.
 * Seeding through add() and row() writes into the server store or into the local table and folder,
 * so it must come before navigation.
 */
package com.teldavik.teldavik;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.teldavik.teldavik.activity.BookActivity;
import com.teldavik.teldavik.activity.BookDetailActivity;
import com.teldavik.teldavik.activity.BookListActivity;
import com.teldavik.teldavik.activity.EBookActivity;
import com.teldavik.teldavik.activity.EBookDetailActivity;
import com.teldavik.teldavik.activity.EBookListActivity;
import com.teldavik.teldavik.activity.MainActivity;
import com.teldavik.teldavik.activity.PDFLollipopActivity;
import com.teldavik.teldavik.activity.PayActivity;
import com.teldavik.teldavik.activity.SplashActivity;
import com.teldavik.teldavik.activity.WebViewActivity;
import com.teldavik.teldavik.db.EbookDbUtil;
import com.teldavik.teldavik.ebook.BookShelfActivity;
import com.teldavik.teldavik.greendao.Ebook_Download_Info;
import com.teldavik.teldavik.utils.MD5;

import org.geometerplus.android.fbreader.FBReader;
import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import ebook.CreateBooknoteDialog;
import ebook.CreateNoteActivity;
import ebook.EBookData;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Books and e-books: shelf, e-book lists, detail, download and reading, notes, printed books. */
public class BookTest extends AppTestBase {
    /**
     * local() derives the on-disk name from these exact strings, so any other address gives a
     * different file.
     */
    static final String BOOK = "http://api.learnhub.example/files/book.epub", PDF = "http://api.learnhub.example/files/handout.pdf";

    // ---- helpers

    static BookShelfActivity shelf() throws Exception {
        // Runs before the splash is built, so the app starts with the seed's first user already
        // saved, as after a login.
        storeUser();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advances the looper clock 100 ms past the splash time, so the splash's delayed step has
        // run before next() looks for the started activity.
        idleFor(splash.getResources().getInteger(R.integer.splashtime) + 100);
        MainActivity main = next(splash, MainActivity.class);
        main.findViewById(R.id.main_tab_mine).performClick();
        main.findViewById(R.id.me_bookshelf).performClick();
        return next(main, BookShelfActivity.class);
    }

    /** Shelf → e-books → category cell (-1: all of the first category) → list. */
    static EBookListActivity list(int cell) throws Exception {
        BookShelfActivity shelf = shelf();
        shelf.findViewById(R.id.jump_to_ebooks).performClick();
        EBookActivity cats = next(shelf, EBookActivity.class);
        // The category grid is empty until the categories' answer has run, and clicking a cell
        // before then would find no child.
        until(() -> cats.bcb != null);
        // A cell of -1 takes the "all" entry; any other value is a child index of the grid, so it
        // must be a cell that has been laid out.
        if (cell < 0) cats.ll_book_all.performClick();
        else ((RecyclerView) cats.findViewById(R.id.grid_recyclerview)).getChildAt(cell).findViewById(R.id.examlib_percentrelativelayout).performClick();
        EBookListActivity list = next(cats, EBookListActivity.class);
        // The adapter's list stays null until the list request's answer arrives.
        until(() -> list.eBookListAdatper.mlist != null);
        return list;
    }

    /**
     * For example, detail(1, 0) opens the first book of the second category cell, which the tests
     * below treat as book 902. detail(0, 0) opens the paid book 901.
     */
    static EBookDetailActivity detail(int cell, int row) throws Exception {
        EBookListActivity list = list(cell);
        row(list, row).findViewById(R.id.ebook_rl).performClick();
        EBookDetailActivity d = next(list, EBookDetailActivity.class);
        until(() -> d.bookDetail != null);
        return d;
    }

    /**
     * getChildAt counts the children the RecyclerView has laid out, not adapter positions, so i
     * only reaches rows that are currently shown.
     */
    static View row(Activity a, int i) {
        return ((RecyclerView) a.findViewById(R.id.activity_list_recyclerview)).getChildAt(i);
    }

    /**
     * idleUntil returns as soon as the condition holds; the extra 100 ms lets messages posted by
     * the same answer run as well.
     */
    static void until(BooleanSupplier done) throws InterruptedException {
        idleUntil(done);
        idleFor(100);
    }

    /**
     * Unlike next(), this reads only the given activity's own queue of started intents. It returns
     * the controller, so a test can drive the lifecycle, for example pausing the reader.
     */
    static <T extends Activity> ActivityController<T> open(Activity from, Class<T> c) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(c.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(c, intent).setup();
    }

    /** The visible texts under v, in order. */
    static String text(View v) {
        // A TextView ends the descent and gives "[text]", so a row with a title and a price gives
        // "[行测速算技巧][¥ 12.0]". A child that is INVISIBLE or GONE adds nothing, but v itself is not
        // checked.
        if (v instanceof TextView) return "[" + ((TextView) v).getText() + "]";
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (((ViewGroup) v).getChildAt(i).getVisibility() == View.VISIBLE) b.append(text(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    /**
     * Depth-first search in child order that returns the first TextView whose whole text equals s,
     * or null when there is none.
     */
    static TextView find(View v, String s) {
        if (v instanceof TextView && s.equals(((TextView) v).getText().toString())) return (TextView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = find(((ViewGroup) v).getChildAt(i), s);
            if (t != null) return t;
        }
        return null;
    }

    static String text(Activity a) {
        // Starts from the decor view, so texts outside the content view are included too.
        return text(a.getWindow().getDecorView());
    }

    /** A GET on the server stand-in, as the app's client would post it. */
    static String get(String path) throws Exception {
        // Uses the same host name the app uses, so a test can read the server's state or change
        // it, for example putting book 902 on the server shelf before the app asks for it.
        try (InputStream in = new URL("http://api.learnhub.example/" + path).openStream()) {
            // With the "\\A" delimiter, next() returns the whole body as a single token.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    static void add(String coll, Object... kv) throws Exception {
        // The cast passes kv as one argument, so server() looks for a store.o that takes one
        // parameter. Its result then goes to store.add together with coll.
        server("store.add", coll, server("store.o", (Object) kv));
    }

    /** A row of the download table with its file, as an earlier download left them. */
    static void row(String bookId, String url, String state, byte[] file) throws Exception {
        // The stored length is that of the given bytes, so row("902", BOOK, "1",
        // "partial".getBytes()) records 7. The name comes out as "书" plus the id, for example
        // "书903".
        EbookDbUtil.getInstance(RuntimeEnvironment.getApplication()).add(new Ebook_Download_Info(null, bookId, "书" + bookId, "", url, state, (long) file.length, 2000L));
        // Writes to the same path local() gives the app. Files.write fails if YApp.EBOOK_PATH does
        // not exist as a folder.
        Files.write(local(url).toPath(), file);
    }

    static File local(String url) {
        // The extension depends only on the ".epub" suffix: every other address, PDF included,
        // gets ".pdf".
        return new File(YApp.EBOOK_PATH, MD5.digest(url) + (url.endsWith(".epub") ? ".epub" : ".pdf"));
    }

    static byte[] served(String name) throws Exception {
        // Read relative to the working directory, so a test can compare a downloaded file byte for
        // byte with what the server sends.
        return Files.readAllBytes(new File("stubs/server/data/" + name).toPath());
    }

    // ---- jobs

    @Test
    public void shelf_mergesLocalAndServerBooksAndDeletesOne() throws Exception {
        get("users/ebook/add?userId=x_1&ebookIds=902");
        // Before the shelf opens, 903 exists only locally as a finished file, while 902 is only on
        // the server shelf, put there by the GET above.
        row("903", PDF, "2", served("handout.pdf"));
        BookShelfActivity shelf = shelf();
        // The merge runs when the shelf's answer arrives, so the test waits for 902 to show up in
        // the local table.
        until(() -> EbookDbUtil.getInstance(shelf).queryByBookId("902") != null);
        // the local-only book went to the server shelf, the server-only one into the local table
        assertTrue(get("users/ebook/list?userId=x_1").matches("(?s).*\"902\".*\"903\".*"));
        // A book taken from the server shelf without a download gets state "-1" and the name the
        // server gives it.
        assertEquals("-1", EbookDbUtil.getInstance(shelf).queryByBookId("902").getState());
        assertEquals("申论范文精选", EbookDbUtil.getInstance(shelf).queryByBookId("902").getBookName());
        ViewGroup grid = shelf.findViewById(R.id.gv_ShelfItems);
        // The edit button is found by its text, and clicking it switches the text to 完成.
        TextView edit = find(shelf.getWindow().getDecorView(), "编辑");
        edit.performClick();
        assertEquals("完成", edit.getText().toString());
        idleFor(100);
        // 902 was never downloaded, so a one-byte file is placed at its path to check that
        // deleting the book removes the file as well.
        Files.write(local(BOOK).toPath(), new byte[]{1});
        // Child 1 is 902 here; child 0 is the local 903, which
        // shelf_tapOpensFinishedPdfOrTheBooksDetail shows opening as a PDF.
        grid.getChildAt(1).findViewById(R.id.rl_bookshelf_delete).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The delete finishes only after the server answers, so the test waits until no row for
        // 902 is left.
        until(() -> EbookDbUtil.getInstance(shelf).queryAll().stream().noneMatch(r -> "902".equals(r.getBookId())));
        assertFalse(local(BOOK).exists());
        assertFalse(get("users/ebook/list?userId=x_1").contains("\"902\""));
    }

    @Test
    public void ebooks_categoriesThenListSearchedAndSorted() throws Exception {
        EBookListActivity list = list(0);
        assertEquals("行测", list.bt.name);
        String rows = text(list.findViewById(R.id.activity_list_recyclerview));
        // Each row gives a title, a price or 免费, and a download count. startsWith leaves room for
        // further rows.
        assertTrue(rows, rows.startsWith("[行测速算技巧][¥ 12.0][88次下载][公考常识手册][免费][64次下载]"));
        list.onItemClick(1); // 最近更新
        // After the re-sort, the test waits for 903 to come first, since the row count does not
        // change.
        until(() -> list.eBookListAdatper.mlist.get(0).id.equals("903"));
        EditText search = list.findViewById(R.id.activity_list_search_edit);
        search.setText("速算");
        search.requestFocus();
        // Marks the field as the activity's current focus so that its key handling takes the Enter
        // key-up as a search.
        shadowOf(list).setCurrentFocus(search);
        search.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_ENTER));
        until(() -> list.eBookListAdatper.mlist.size() == 1);
        assertEquals("901", list.eBookListAdatper.mlist.get(0).id);
        // list(-1) runs a whole new navigation from the splash within the same test; the "all"
        // entry of the first category holds three books.
        assertEquals(3, list(-1).eBookListAdatper.mlist.size());
    }

    @Test
    public void ebookDetail_paidBookBuysRatesCommentsAndRelates() throws Exception {
        EBookDetailActivity d = detail(0, 0);
        // The product arrives in its own answer after the book detail, and the purchase block
        // depends on it.
        until(() -> d.product != null);
        // Reads the block two levels above the intro; TextViews with no text give "[null]", which
        // is stripped out.
        assertEquals("[行测速算技巧][4.0分][88次下载][价格：¥ 12.0]", text((View) d.findViewById(R.id.tv_bookhomepage_bookintro).getParent().getParent()).replace("[null]", ""));
        assertEquals(View.VISIBLE, d.purchase_wrapper.getVisibility());
        assertEquals(View.GONE, d.rl.getVisibility());
        d.ebook_purchase_text.performClick();
        Intent pay = shadowOf(d).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        // The pay screen receives product 407; ebookDetail_ownedPaidBookOffersDownloadAndShowsYuan
        // seeds an order for that same product.
        assertEquals("407", ((com.teldavik.teldavik.model.pay.Product) pay.getSerializableExtra("PayActivity_INTENT_PRODUCT_INFO")).id);
        // Hands RESULT_OK back as the pay screen's result; the download block becomes visible
        // right after, with no idling in between.
        shadowOf(d).receiveResult(pay, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, d.rl.getVisibility());
        // stars: score 2 reaches the server, which averages it with the seeded 4
        ViewPager pager = d.findViewById(R.id.ebook_viewpager);
        // Page 1 holds the comments fragment, and the idle lets its view be created before it is
        // clicked.
        pager.setCurrentItem(1);
        idleFor(300);
        d.eBookCommonFragment.getView().findViewById(R.id.rl_bt2).performClick();
        until(() -> {
            // Polls the server directly; an exception counts as false, so polling goes on until
            // the timeout. The seeded 4 and the new 2 give (4 + 2) / 2 = 3.0.
            try { return get("ebooks/ebook/detail?ebookId=901").contains("\"score\":3.0"); } catch (Exception e) { return false; }
        });
        assertEquals("[2分]", text(d.eBookCommonFragment.getView().findViewById(R.id.tv_bookdetail_comment_score)));
        d.editText.setText("讲得清楚");
        d.tv_comment_commit.performClick();
        // 901 has no seeded comments, so the new one is the only entry in the list.
        until(() -> d.eBookCommonFragment.list.size() == 1);
        assertEquals("讲得清楚", d.eBookCommonFragment.list.get(0).message);
        // Page 2 holds the related books fragment, which is idled in the same way.
        pager.setCurrentItem(2);
        idleFor(300);
        assertTrue(text(d.eBookRelateFragment.getView()).contains("公考常识手册"));
        assertEquals(3f, ((RatingBar) d.eBookRelateFragment.getView().findViewById(R.id.rb_bookhomepage_score)).getRating(), 0.01);
    }

    @Test
    public void ebook_downloadedEpubOpensInReaderAndLogsReadingTime() throws Exception {
        // Book 902 has no local row here, so the detail offers a fresh download.
        EBookDetailActivity d = detail(1, 0);
        assertEquals("[立即下载]", text(d.rl));
        d.rl.performClick();
        until(() -> "开始阅读".equals(d.tv.getText().toString()));
        assertArrayEquals(served("book.epub"), Files.readAllBytes(local(BOOK).toPath()));
        Ebook_Download_Info row = EbookDbUtil.getInstance(d).queryByBookId("902");
        assertEquals("2", row.getState());
        // The recorded length equals the size of the served book.epub, 1607 bytes.
        assertEquals(1607L, (long) row.getFileLength());
        // A finished download also puts the book on the user's server shelf.
        assertTrue(get("users/ebook/list?userId=x_1").contains("\"902\""));
        d.rl.performClick();
        ActivityController<FBReader> reader = open(d, FBReader.class);
        assertTrue(text(reader.get()).contains("速算的关键是先估算"));
        Thread.sleep(5100); // AddLog reports readings over 5 s (wall clock)
        // Pausing is what sends the reading log; this is why open() returns a controller.
        reader.pause();
        until(() -> {
            // store.where filters a collection of the store by one field; an exception counts as
            // false and the polling continues.
            try { return ((List<?>) server("store.where", "activeLogs", "entityId", "902")).size() == 1; } catch (Exception e) { return false; }
        });
        assertTrue(server("store.where", "activeLogs", "entityId", "902").toString().contains("\"type\":\"4\""));
    }

    @Test
    public void ebook_noteOnABookmarkIsSavedAndReadBack() throws Exception {
        // A finished local copy means the detail offers reading straight away, with no download.
        row("902", BOOK, "2", served("book.epub"));
        EBookDetailActivity d = detail(1, 0);
        assertEquals("开始阅读", d.tv.getText().toString());
        d.rl.performClick();
        FBReader reader = open(d, FBReader.class).get();
        // Under this test setup, the reader's first content child is a ListView of paragraphs.
        ListView lines = (ListView) ((ViewGroup) reader.findViewById(android.R.id.content)).getChildAt(0);
        // A long press on position 1, the second paragraph, whose text the note screen then shows.
        lines.getOnItemLongClickListener().onItemLongClick(lines, lines.getChildAt(1), 1, 1);
        // A paragraph that has no note yet opens CreateNoteActivity.
        CreateNoteActivity note = open(reader, CreateNoteActivity.class).get();
        assertEquals("[速算的关键是先估算、再精算。例如 80÷0.8，可看作 800÷8=100。]", text(note.findViewById(R.id.tv_original_text)));
        ((EditText) note.findViewById(R.id.et_edit_booknote)).setText("先估后算");
        note.findViewById(R.id.bt_save_note).performClick();
        assertTrue(note.isFinishing());
        // LitePal query for the book's notes; exactly one row holds the note together with its
        // chapter title.
        List<EBookData> rows = DataSupport.where("bookID = ?", "902").find(EBookData.class);
        assertEquals(1, rows.size());
        assertEquals("先估后算", rows.get(0).getMyNote());
        assertEquals("第一章 速算入门", rows.get(0).getBm_ChapterTitle());
        // the same paragraph again: the dialog shows the note; an edit replaces it
        lines.getOnItemLongClickListener().onItemLongClick(lines, lines.getChildAt(1), 1, 1);
        // A paragraph that already has a note opens CreateBooknoteDialog instead, filled with that
        // note.
        CreateBooknoteDialog dialog = open(reader, CreateBooknoteDialog.class).get();
        EditText edit = dialog.findViewById(R.id.et_booknote);
        assertEquals("先估后算", edit.getText().toString());
        edit.setText("先估算");
        dialog.findViewById(R.id.bt_create_booknote).performClick();
        rows = DataSupport.where("bookID = ?", "902").find(EBookData.class);
        // Still one row after the edit, so the new text replaced the old note rather than adding a
        // second one.
        assertEquals(1, rows.size());
        assertEquals("先估算", rows.get(0).getMyNote());
    }

    @Test
    public void printedBooks_listDetailCommentAndBuyPage() throws Exception {
        // Nothing in the program starts BookActivity (see README); it is opened as its caller would.
        storeUser();
        // Built directly, with the stored user already in place.
        BookActivity books = Robolectric.buildActivity(BookActivity.class).setup().get();
        // Waits for the classify answer, which sets YApp's bookReference.
        until(() -> YApp.getInstance().bookReference != null);
        // The empty "[]" entry sits between 全部 and the first book category.
        assertEquals("[公务员][全部][][行测教材][申论教材]", text(books.findViewById(R.id.page_classify_content)));
        ((RecyclerView) books.findViewById(R.id.page_classify_recycler_right)).getChildAt(0).performClick();
        BookListActivity list = next(books, BookListActivity.class);
        until(() -> text(list).contains("行测高分教材"));
        assertTrue(text(list).contains("[行测高分教材][¥ 68][320人购买]"));
        row(list, 0).performClick();
        BookDetailActivity d = next(list, BookDetailActivity.class);
        ((ViewPager) d.findViewById(R.id.page_detail_base_viewpager)).setCurrentItem(1);
        until(() -> text(d).contains("教材内容很全面。"));
        EditText edit = d.findViewById(R.id.add_comment_edittext);
        // The field takes focus before its text is set, and then the comment button sends it.
        edit.requestFocus();
        edit.setText("已购，不错");
        d.findViewById(R.id.add_comment_button).performClick();
        until(() -> text(d).contains("已购，不错"));
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        d.findViewById(R.id.page_detail_viewpager_about_buy).performClick();
        Intent web = shadowOf(d).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The buy link opens a web page for product 405.
        assertEquals("http://p.learnhub.example/pro-detail.html?productId=405", web.getStringExtra("WebViewActivity_url"));
        ((ViewPager) d.findViewById(R.id.page_detail_base_viewpager)).setCurrentItem(2);
        until(() -> text(d).contains("数量关系专项"));
        View item = find(d.getWindow().getDecorView(), "数量关系专项");
        while (!(item.getParent() instanceof RecyclerView)) item = (View) item.getParent();
        item.performClick();
        // The related item opens its target with the parcelable book info 1103.
        assertEquals("1103", ((com.teldavik.teldavik.model.book.list.BookInfo) shadowOf(d).getNextStartedActivity().getParcelableExtra("VIDEO_DETAIL_DATA_INFO")).id);
    }

    // ---- rules and error paths

    /** The footer of a list that has more pages shows loading, not the end; the end comes with the server's "no more". */
    static String footer(RecyclerView rv, int at) {
        // Creates and binds a fresh holder for position at, so the footer text can be read without
        // scrolling; at must be the footer's position, which equals the list size.
        RecyclerView.Adapter a = rv.getAdapter();
        RecyclerView.ViewHolder h = a.onCreateViewHolder(rv, a.getItemViewType(at));
        a.onBindViewHolder(h, at);
        return ((TextView) h.itemView.findViewById(R.id.refresh_load_footer_text)).getText().toString();
    }

    @Test
    public void ebookList_refreshRestartsPagingAtPage2_footerLoadsUntilTheEnd() throws Exception {
        // Adds 22 free books, ids "950" to "9521", under category 2002 of 2001; together with the
        // category's existing books this makes 24 in all, so the first page holds 20.
        for (int i = 0; i < 22; i++)
            add("ebooks", "id", "95" + i, "title", "练习册" + i, "url", "~/book.epub", "price", "0", "classic_id", "2002", "top_classic_id", "2001", "weight", "1");
        EBookListActivity list = list(0);
        assertEquals(20, list.eBookListAdatper.mlist.size());
        SwipeRefreshLayout swipe = list.findViewById(R.id.activity_list_swiperefreshLayout);
        // The refresh listener has no public getter, so it is read by reflection;
        // setRefreshing(true) first puts the layout in the state a pull would.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(swipe)).onRefresh();
        until(() -> !swipe.isRefreshing());
        RecyclerView rv = list.findViewById(R.id.activity_list_recyclerview);
        // Scrolling to row 19, the last of the first page, loads page 2, which holds the 4
        // remaining books: 20 + 4 = 24.
        rv.scrollToPosition(19);
        until(() -> list.eBookListAdatper.mlist.size() == 24);
        // Page 2 came back short, but the footer keeps showing loading until the server reports
        // that there are no more.
        assertEquals("正在加载...", footer(rv, 24));
        rv.scrollToPosition(24);
        // Scrolling to the footer asks for page 3, which the server answers as the end.
        until(() -> list.loadState == EBookListActivity.LOAD_STATE_COMPLETE);
        assertEquals(24, list.eBookListAdatper.mlist.size());
        assertEquals("没有更多了", footer(rv, 24));
    }

    @Test
    public void ebookComments_fullPageFooterLoadsMore() throws Exception {
        // Five comments for 902 make one full page; the sixth one loaded later is already on the
        // server.
        for (int i = 0; i < 5; i++) add("comments", "entityId", "ebook902", "userId", "x_2", "message", "第" + i + "条", "time", "1000");
        EBookDetailActivity d = detail(1, 0);
        ((ViewPager) d.findViewById(R.id.ebook_viewpager)).setCurrentItem(1);
        until(() -> d.eBookCommonFragment.list.size() == 5);
        RecyclerView rv = d.eBookCommonFragment.rv;
        assertEquals("正在加载...", footer(rv, 5));
        rv.scrollToPosition(5);
        until(() -> d.eBookCommonFragment.list.size() == 6);
        assertEquals("没有更多帖子了", footer(rv, 6));
    }

    @Test
    public void ebookDetail_ownedPaidBookOffersDownloadAndShowsYuan() throws Exception {
        // An order for product 407 with payStatus "2" makes book 901 owned by user x_1.
        add("orders", "payOrderNo", "T1", "userId", "x_1", "productId", "407", "payStatus", "2");
        EBookDetailActivity d = detail(0, 0);
        until(() -> d.product != null);
        assertEquals(View.VISIBLE, d.rl.getVisibility());
        assertEquals(View.GONE, d.purchase_wrapper.getVisibility());
        assertEquals("¥ 12.0", d.tv_bookhomepage_free.getText().toString());
    }

    @Test
    public void ebookDownload_pausedResumes_storageErrorKeepsItPaused() throws Exception {
        // A state "1" row with a partial file, so the detail shows 暂停.
        row("902", BOOK, "1", "partial".getBytes());
        EBookDetailActivity d = detail(1, 0);
        assertEquals("暂停", d.tv.getText().toString());
        String path = YApp.EBOOK_PATH;
        File blocker = new File(path, "blocker");
        assertTrue(blocker.createNewFile());
        YApp.EBOOK_PATH = blocker.getPath(); // a file where the book folder should be
        d.rl.performClick();
        until(() -> ShadowToast.showedToast("下载失败.."));
        // The failed resume leaves the row at state "1" and the label unchanged.
        assertEquals("1", EbookDbUtil.getInstance(d).queryByBookId("902").getState());
        assertEquals("暂停", d.tv.getText().toString());
        // Restores the folder so the next click resumes into it; the blocker file stays there.
        YApp.EBOOK_PATH = path;
        d.rl.performClick();
        until(() -> "开始阅读".equals(d.tv.getText().toString()));
        assertEquals("2", EbookDbUtil.getInstance(d).queryByBookId("902").getState());
        // The finished file replaces the partial bytes with the complete served book.
        assertArrayEquals(served("book.epub"), Files.readAllBytes(local(BOOK).toPath()));
    }

    @Test
    public void ebookReader_crashIsCounted_missingFileAsksForDownload() throws Exception {
        // A state "2" row whose file is not a zip, so the reader cannot open it.
        row("902", BOOK, "2", "not a zip".getBytes());
        EBookDetailActivity d = detail(1, 0);
        d.rl.performClick();
        FBReader reader = open(d, FBReader.class).get();
        assertTrue(reader.isFinishing());
        // Waits for the StatService log line that records the failed open.
        until(() -> ShadowLog.getLogsForTag("StatService").stream().anyMatch(l -> l.msg.equals("ebookof 902 1")));
        // With the file gone, the next click shows the toast, drops the row and offers the
        // download again.
        local(BOOK).delete();
        d.rl.performClick();
        assertEquals("该文件不存在!请重新下载", ShadowToast.getTextOfLatestToast());
        assertNull(EbookDbUtil.getInstance(d).queryByBookId("902"));
        assertEquals("立即下载", d.tv.getText().toString());
        d.rl.performClick();
        until(() -> "开始阅读".equals(d.tv.getText().toString()));
        assertTrue(local(BOOK).exists());
    }

    @Test
    public void ebookDownload_changedAddressDropsTheOldFile() throws Exception {
        String old = "http://api.learnhub.example/files/old.epub";
        row("902", old, "2", "old edition".getBytes());
        EBookDetailActivity d = detail(1, 0);
        // The old file is checked right after the click, with no idling, so it is removed during
        // the click itself.
        d.rl.performClick();
        assertFalse(local(old).exists());
        // The row then moves to the new address and reaches state "2".
        until(() -> "2".equals(EbookDbUtil.getInstance(d).queryByBookId("902").getState()));
        assertEquals(BOOK, EbookDbUtil.getInstance(d).queryByBookId("902").getDownloadUrl());
        assertArrayEquals(served("book.epub"), Files.readAllBytes(local(BOOK).toPath()));
    }

    @Test
    public void ebookReader_linksOpenTheCodedBookOrAPage() throws Exception {
        EBookDetailActivity d = detail(1, 0);
        // Clears the queue so that the peek below sees only the intent the broadcast starts.
        shadowOf(d).clearNextStartedActivities();
        // setPackage limits the broadcast to this app's receivers; a json extra with a displayId
        // opens that book's detail.
        d.sendBroadcast(new Intent("FBReader").putExtra("json", "{\"displayId\":\"E902\"}").setPackage(d.getPackageName()));
        // Peeks rather than takes, so open() can still consume the intent.
        until(() -> shadowOf(d).peekNextStartedActivity() != null);
        EBookDetailActivity coded = open(d, EBookDetailActivity.class).get();
        assertEquals("902", coded.id);
        assertEquals("申论范文精选", coded.tv_bookhomepage_bookintro.getText().toString());
        d.sendBroadcast(new Intent("FBReader").putExtra("url", "http://p.learnhub.example/pro-index.html").setPackage(d.getPackageName()));
        idleFor(100);
        // This page is started through the application, so it is read from the application's
        // queue.
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
    }

    @Test
    @Config(shadows = VideoTest.PdfRendererShadow.class)
    public void shelf_tapOpensFinishedPdfOrTheBooksDetail() throws Exception {
        get("users/ebook/add?userId=x_1&ebookIds=902");
        row("903", PDF, "2", served("handout.pdf"));
        BookShelfActivity shelf = shelf();
        until(() -> EbookDbUtil.getInstance(shelf).queryByBookId("902") != null);
        ViewGroup grid = shelf.findViewById(R.id.gv_ShelfItems);
        // Child 0 is the finished local PDF 903, which opens directly in the two-page PDF viewer.
        grid.getChildAt(0).findViewById(R.id.iv_bookshelfPic).performClick();
        PDFLollipopActivity pdf = open(shelf, PDFLollipopActivity.class).get();
        assertEquals("903", pdf.bookId);
        assertEquals(2, ((ViewPager) pdf.findViewById(R.id.pdf_lollipop_view_pager)).getAdapter().getCount());
        // Child 1 is 902, which is not downloaded, so a tap opens its detail instead.
        grid.getChildAt(1).findViewById(R.id.iv_bookshelfPic).performClick();
        EBookDetailActivity d = open(shelf, EBookDetailActivity.class).get();
        assertEquals("902", d.id);
    }
}
