package com.teldavik.teldavik;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.teldavik.teldavik.activity.BarcodeScanActivity;
import com.teldavik.teldavik.activity.ChallengeTeacherActivity;
import com.teldavik.teldavik.activity.CustomizeAssessmentActivity;
import com.teldavik.teldavik.activity.DailyQuestionActivity;
import com.teldavik.teldavik.activity.DailyTaskActivity;
import com.teldavik.teldavik.activity.DoExamActivity;
import com.teldavik.teldavik.activity.DoExamEassayActivity;
import com.teldavik.teldavik.activity.DoExamEassayTestActivity;
import com.teldavik.teldavik.activity.DoExamInterViewActivity;
import com.teldavik.teldavik.activity.DoExamListActivity;
import com.teldavik.teldavik.activity.EaxmCardAcivity;
import com.teldavik.teldavik.activity.ExamCollectionActivity;
import com.teldavik.teldavik.activity.ExamCorrectwayActivity;
import com.teldavik.teldavik.activity.ExamRealActivity;
import com.teldavik.teldavik.activity.ExamSelectActivity;
import com.teldavik.teldavik.activity.ExamSimulationActivity;
import com.teldavik.teldavik.activity.ExamStateActivity;
import com.teldavik.teldavik.activity.ExamWrongActivity;
import com.teldavik.teldavik.activity.LearnFriendActivity;
import com.teldavik.teldavik.activity.MainActivity;
import com.teldavik.teldavik.activity.MyPaper;
import com.teldavik.teldavik.activity.PaintPaperActivity;
import com.teldavik.teldavik.activity.PayActivity;
import com.teldavik.teldavik.activity.PkDoexamActivity;
import com.teldavik.teldavik.activity.PkExamScoreActivity;
import com.teldavik.teldavik.activity.PkExamStateAcitivty;
import com.teldavik.teldavik.activity.ScoreActivity_Exam;
import com.teldavik.teldavik.activity.SelectTeacherActivity;
import com.teldavik.teldavik.activity.ToolKitActivity;
import com.teldavik.teldavik.activity.Y_EditPostActivity;
import com.teldavik.teldavik.db.ExamHistoryDbUtil;
import com.teldavik.teldavik.fragment.ExamPartsFragment;
import com.teldavik.teldavik.fragment.main.HomeFragment;
import com.teldavik.teldavik.greendao.ExamHistroy;
import com.teldavik.teldavik.model.ExerciseEveInfo;
import com.teldavik.teldavik.model.y_spitslot.posts.SpitslotPostEssay;
import com.teldavik.teldavik.utils.SpUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The exam and practice jobs, run from the main screen against the server stand-in. */
public class ExamTest extends AppTestBase {

    /** Paper history rows outlive a test (the app keeps its DAO in a static), and the home screen reopens them at start. */
    @Before
    @After
    public void clearPaperHistory() {
        // The user is stored first so that getCurrentUserId below names the same user whose rows
        // the tests create.
        storeUser();
        ExamHistoryDbUtil db = ExamHistoryDbUtil.getInstance(RuntimeEnvironment.getApplication());
        // Each row is deleted by its ueId key; when the user has no rows the loop does nothing.
        for (ExamHistroy h : db.queryAllByUserId(YApp.getCurrentUserId())) db.deleteByKey(h.getUeId());
    }

    static MainActivity main() throws Exception {
        storeUser();
        // setup() runs the activity through create, start and resume; the idle afterwards lets
        // work it posted at start run before a test taps anything.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleFor(300);
        return main;
    }

    /** Lays a list out tall enough to hold all its rows. */
    static RecyclerView list(View root, int id) {
        // The cast assumes the id belongs to a RecyclerView; a missing id gives a
        // NullPointerException on measure.
        RecyclerView r = (RecyclerView) root.findViewById(id);
        // Without a measure and layout pass a RecyclerView has no child views, so nothing could be
        // found by text; the exact 6000 px height lets every row of these short lists be bound at
        // once.
        r.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        r.layout(0, 0, 480, 6000);
        return r;
    }

    /** The first shown TextView under root with this text. */
    static View find(View root, String text) {
        // Any view that is not VISIBLE ends the search of its whole subtree, so text inside a GONE
        // or INVISIBLE parent never matches.
        if (root.getVisibility() != View.VISIBLE) return null;
        // contentEquals compares the characters of the CharSequence, so styled text still matches
        // a plain String.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        return null;
    }

    /** The row of the list (laid out anew) that shows this text, or null. */
    static View row(View root, int list, String text) {
        // When the list id is absent the search is skipped and null comes back, which lets tests
        // poll for a list that is not yet inflated without an exception.
        View v = root.findViewById(list) == null ? null : find(list(root, list), text);
        while (v != null && !(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    /** Taps a view and returns the screen it starts (from an activity, or its list row). */
    static <T extends Activity> T open(Activity from, View tap, Class<T> screen) throws Exception {
        // Taps, checks the started screen's class and returns the activity built from that intent.
        return launch(from, tap, screen).get();
    }

    static <T extends Activity> T open(Activity from, int button, Class<T> screen) throws Exception {
        // Looks the button up by id in the tapping activity itself, so it must be part of that
        // activity's views.
        return open(from, from.findViewById(button), screen);
    }

    static <T extends Activity> ActivityController<T> launch(Activity from, View tap, Class<T> screen) throws Exception {
        // performClick runs the listener synchronously; a start that waits for a server reply is
        // covered by the polling on the next line.
        tap.performClick();
        idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        // getNextStartedActivity consumes the intent, so a later peek sees only activities started
        // after this one.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // A tap that starts a different screen fails here with both class names in the message.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Building from the very intent carries its extras into the new activity, as a real start
        // would.
        ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
        idleFor(50);
        return c;
    }

    /** Lays a view out as a 480 px wide screen would. */
    static <V extends View> V lay(V v) {
        // Width is fixed to 480 px while AT_MOST 2000 lets the view take its own height, which the
        // layout call then uses.
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        v.layout(0, 0, 480, v.getMeasuredHeight());
        return v;
    }

    /** The mock paper's state page, from the tool kit. */
    static ExamStateActivity mockPaperState(MainActivity main) throws Exception {
        ExamSimulationActivity mock = open(toolkit(main), R.id.exam_si, ExamSimulationActivity.class);
        // Rows come from a server reply, so the lookup is repeated until the paper's row is bound.
        idleUntil(() -> row(root(mock), R.id.exam_real_recyclerview, "行测模拟卷（一）") != null);
        // The row is looked up again because the instance found inside the lambda is not kept.
        return open(mock, row(root(mock), R.id.exam_real_recyclerview, "行测模拟卷（一）").findViewById(R.id.rl_tree_right), ExamStateActivity.class);
    }

    /** A code typed into the scan screen, and the screen it opens. */
    static <T extends Activity> T scan(MainActivity main, String code, Class<T> screen) throws Exception {
        // The scan button is a field of the exam tab's fragment, so callers open the exam tab
        // before calling this.
        BarcodeScanActivity scan = open(main, main.examPartsFragment.exam_scan_barcode_image, BarcodeScanActivity.class);
        ((EditText) scan.findViewById(R.id.barcode_scan_edit)).setText(code);
        return open(scan, R.id.barcode_scan_button, screen);
    }

    /** From the question screen through the answer card to the score screen, with these answers. */
    static ScoreActivity_Exam submit(DoExamActivity exam, int right, int wrong) throws Exception {
        // Tapping the card first makes the activity ask the page for its records, which statistic
        // checks and answers.
        exam.findViewById(R.id.doexam_anwser_card_rl).performClick();
        statistic(exam.webView, records(exam.examList, right, wrong));
        idleFor(100);
        // Each answer becomes a record through records, so right plus wrong must not exceed the
        // question count.
        EaxmCardAcivity card = next(exam, EaxmCardAcivity.class);
        // correct_rate above zero marks the card's data as arrived; with no right answers this
        // condition would never hold.
        idleUntil(() -> card.examOrder != null && card.examOrder.correct_rate > 0);
        card.findViewById(R.id.exam_card_button).performClick();
        // Fewer records than questions makes the card ask for confirmation; quick practice of 10
        // questions with 2 right and 1 wrong gives 3 < 10, so the dialog is confirmed.
        if (right + wrong < exam.caseNum) confirm();
        // the score screen is up before the card's answer from the server, which it shows (no idling in between)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // The score screen is taken from the intent the card started, after the looper time above
        // has passed.
        return next(card, ScoreActivity_Exam.class);
    }

    static View root(Activity a) {
        // The decor view holds the whole window, so text in the title bar is found as well as in
        // the content.
        return a.getWindow().getDecorView();
    }

    static ToolKitActivity toolkit(MainActivity main) throws Exception {
        // The exam tab is shown and its list loaded before the tool kit button is tapped.
        examTab(main);
        return open(main, R.id.history_learn, ToolKitActivity.class);
    }

    /** Adds a JSON object to a collection of the server's store. */
    static void add(String coll, String json) throws Exception {
        // JsonParser is loaded through the system class loader and called by reflection, so the
        // parsed tree is of that loader's Gson classes, not of the copy the test's own imports
        // resolve to.
        Class<?> parser = ClassLoader.getSystemClassLoader().loadClass("com.google.gson.JsonParser");
        // JsonParser.parse is lenient, which is why callers can write single-quoted values and
        // unquoted keys.
        server("store.add", coll, parser.getMethod("parse", String.class).invoke(parser.newInstance(), json));
    }

    /** Taps the positive button of the dialog shown last. */
    static void confirm() throws Exception {
        // android.R.id.button1 is an AlertDialog's positive button; with no dialog shown this
        // throws a NullPointerException.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        idleFor(20);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The server store's objects of a collection whose field k is v, as JSON text. */
    static String store(String coll, String k, String v) {
        // The checked exception is wrapped so store can be called inside idleUntil lambdas; an
        // empty match reads as "[]".
        try {
            return server("store.where", coll, k, v).toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static String last(WebView w) {
        // javascript: calls made through loadUrl are recorded too, so this shows the last command
        // the activity sent to the page.
        return shadowOf(w).getLastLoadedUrl();
    }

    /** The page finishing its load, as the WebView reports it. */
    static void loaded(WebView w) {
        // Robolectric never finishes a page load, so the client's callback is called by hand with
        // the question page's URL; the activity's first page commands follow from it.
        shadowOf(w).getWebViewClient().onPageFinished(w, "file:///android_asset/question.html");
    }

    /** A URL the page sends. Robolectric's WebView takes no size from layout, so it is given one first. */
    static boolean page(WebView w, String url) {
        // getWidth and getHeight are right minus left and bottom minus top, so setting these two
        // gives the view a 320 by 370 size without a layout pass.
        w.setRight(320);
        w.setBottom(370);
        // The client's return value comes back so a caller can see whether the URL was handled.
        return shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, url);
    }

    /** The page's reply to getStatistic(). */
    static void statistic(WebView w, String json) throws Exception {
        // The reply is only valid after the activity has sent getStatistic(); otherwise this fails
        // and shows the last URL instead.
        assertTrue(last(w), last(w).contains("getStatistic()"));
        // URL encoding keeps quotes, commas and brackets of the JSON intact inside the query
        // string.
        page(w, "custom://statistic?" + URLEncoder.encode(json, "UTF-8"));
    }

    /** Answer records as the page keeps them: right answers for the first `right`, wrong ones for the next `wrong` questions. */
    static String records(List<ExerciseEveInfo> qs, int right, int wrong) {
        JsonArray a = new JsonArray();
        for (int i = 0; i < right + wrong; i++) {
            ExerciseEveInfo q = qs.get(i);
            // Wrong answers swap the first letter: a correct answer "A,C" gives "D", and one
            // starting with "B" gives "A", so a wrong record never equals the right one.
            String ans = String.join(",", q.correct_answer), given = i < right ? ans : ans.startsWith("A") ? "D" : "A";
            JsonObject o = new JsonObject();
            o.addProperty("q", q.id);
            o.addProperty("a", given);
            // r holds "1" for right and "0" for wrong as strings, the way the page writes them.
            o.addProperty("r", i < right ? "1" : "0");
            // Every record claims 5000 ms, which is why a part answered right twice shows 5
            // seconds per question.
            o.addProperty("d", 5000);
            o.addProperty("t", q.question_type);
            // i is the question's 1-based position, so the first record has "1".
            o.addProperty("i", String.valueOf(i + 1));
            o.addProperty("s", q.subject_id);
            a.add(o);
        }
        return a.toString();
    }

    static ExamPartsFragment examTab(MainActivity main) throws Exception {
        // The tab's list fills from the server, so the quick practice row is awaited before the
        // fragment is returned.
        main.findViewById(R.id.main_tab_exam).performClick();
        ExamPartsFragment parts = main.examPartsFragment;
        idleUntil(() -> row(parts.getView(), R.id.exam_recyclerview, "快速练习") != null);
        return parts;
    }

    /** Quick practice of the first exam subject, up to its question screen with the page loaded. */
    static DoExamActivity quickPractice(MainActivity main) throws Exception {
        ExamPartsFragment parts = examTab(main);
        // The click is on the row's item view, which carries the quick practice action.
        row(parts.getView(), R.id.exam_recyclerview, "快速练习").performClick();
        idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        DoExamActivity exam = next(main, DoExamActivity.class);
        idleFor(50);
        // The page load is reported by hand so the activity sends the first question to the page
        // before tests use it.
        loaded(exam.webView);
        return exam;
    }

    /**
     * A finished practice of topic 102: three questions, two right, with durations 20000 + 10000 +
     * 5000 = 35000 ms, which the review expects as 35 seconds and a 66% rate.
     */
    static final String DONE = "{id:'9',userId:'x_1',kind:'0',paperId:'',topicId:'102',qids:['1001','1002','1003'],questionCount:'3',"
            + "createTime:'1700000000000',progress:'1',currentSeq:'3',rightCount:'2',score:'2.0',report:[{q:'1001',a:'A',r:'1',d:20000,i:'1'},"
            + "{q:'1002',a:'B',r:'0',d:10000,i:'2'},{q:'1003',a:'B',r:'1',d:5000,i:'3'}]}";
    /**
     * An unfinished practice of topic 103 with one record out of two questions; its 3000 ms reach
     * the opened screen as a duration of 3.
     */
    static final String OPEN = "{id:'10',userId:'x_1',kind:'0',paperId:'',topicId:'103',qids:['1004','1005'],questionCount:'2',"
            + "createTime:'1700000001000',progress:'0',currentSeq:'1',rightCount:'1',score:'1.0',report:[{q:'1004',a:'A',r:'1',d:3000,i:'1'}]}";

    static TextView textOf(View row, int id) {
        // The cast assumes the id belongs to a TextView in that row.
        return (TextView) row.findViewById(id);
    }

    @Test
    public void topicTreeShowsStatsAndPractisesANode() throws Exception {
        MainActivity main = main();
        ExamPartsFragment parts = examTab(main);
        // The header numbers come from the server, so the test waits until the count is filled in.
        idleUntil(() -> !text(main, R.id.home_subject_num_num).isEmpty());
        assertEquals("33", text(main, R.id.home_right_rate_num));
        assertEquals("3", text(main, R.id.home_subject_num_num));
        assertEquals("/14", text(main, R.id.home_whole_count_num));
        // Tapping the parent node expands it, which binds the child row looked up next.
        row(parts.getView(), R.id.exam_recyclerview, "言语理解与表达").performClick();
        View node = row(parts.getView(), R.id.exam_recyclerview, "逻辑填空");
        assertEquals("2/3", ((TextView) node.findViewById(R.id.exam_part_tv)).getText().toString());
        node.findViewById(R.id.exam_detail_Rl).performClick();
        idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        DoExamActivity exam = next(main, DoExamActivity.class);
        assertEquals(3, exam.caseNum);
        // Practising a node draws only questions of that node's subject, here 102.
        for (ExerciseEveInfo q : exam.examList) assertEquals("102", q.subject_id);
        loaded(exam.webView);
        assertTrue(last(exam.webView).startsWith("javascript:setStyle"));
    }

    @Test
    public void answeringMovesOnPausesAndSavesOnExit() throws Exception {
        MainActivity main = main();
        DoExamActivity exam = quickPractice(main);
        assertEquals(10, exam.caseNum);
        // A "next" URL from the page moves the index from 0 to 1 and sends the second question to
        // the page with init.
        page(exam.webView, "custom://answer?next");
        assertEquals(1, exam.currentNum);
        assertTrue(last(exam.webView).startsWith("javascript:init({\"id\":\"" + exam.examList.get(1).id));
        exam.doExamSetView.big.performClick();
        assertEquals("javascript:setFontSize(20)", last(exam.webView));
        exam.doExamSetView.doexam_conllection_icon.performClick();
        // The favourite is written asynchronously, so the store is polled for the second
        // question's id.
        idleUntil(() -> store("favorites", "userId", "x_1").contains("\"entityId\":\"" + exam.examList.get(1).id + "\""));
        // The scratch paper screen is opened only to check the button's target and then closed.
        open(exam, R.id.scrach_paper, PaintPaperActivity.class).finish();
        exam.findViewById(R.id.doexam_go_rl).performClick();
        statistic(exam.webView, records(exam.examList, 1, 1));
        // One right and one wrong record out of 10 questions leave 8 unanswered.
        assertEquals("你还有8\n道题没答", exam.examDialog.dialog_exam_t.getText().toString());
        exam.examDialog.button.performClick();
        // Leaving asks for confirmation, and after confirming the activity asks the page for its
        // records a second time.
        exam.onBackPressed();
        confirm();
        statistic(exam.webView, records(exam.examList, 1, 1));
        assertTrue(exam.isFinishing());
        String key = YApp.getCurrentUserId() + exam.examOrder.sidByRandom;
        // Right after leaving, the local history row is present with normal "0"; the next step
        // waits for that row to be removed.
        assertEquals("0", ExamHistoryDbUtil.getInstance(exam).queryAllByUserId(YApp.getCurrentUserId()).get(0).getNormal());
        idleUntil(() -> ExamHistoryDbUtil.getInstance(exam).queryAllByUserId(YApp.getCurrentUserId()).isEmpty());
        assertNotNull(key);
        // The server keeps the left practice as a session still in progress, "0".
        assertTrue(store("sessions", "userId", "x_1").contains("\"progress\":\"0\""));
    }

    @Test
    public void submittingShowsTheScore() throws Exception {
        MainActivity main = main();
        ScoreActivity_Exam score = submit(quickPractice(main), 2, 1);
        // The score arrives asynchronously, so the right count is awaited before the other texts
        // are read.
        idleUntil(() -> text(score, R.id.tv_answerRightNum_section1).equals("2"));
        assertEquals("道/10道", text(score, R.id.tv_answerSumNum_section1));
        // The rate is over the whole paper, not over the answered ones: 2 right of 10 gives 20%,
        // not 2 of 3.
        assertEquals("20%\n正确率", text(score, R.id.tv_accuracy));
        idleUntil(() -> store("sessions", "userId", "x_1").contains("\"progress\":\"1\""));
        // The again button offers as many questions as the finished practice had, and opening it
        // gives 10 again.
        assertEquals("再来10题", text(score, R.id.rl_explain_again));
        assertEquals(10, open(score, R.id.rl_explain_again, DoExamActivity.class).caseNum);
    }

    @Test
    public void choosingTheExamTypeSetsItUpOnServerAndDevice() throws Exception {
        MainActivity main = main();
        ExamSelectActivity select = open(main, R.id.home_exam_bar_textview, ExamSelectActivity.class);
        idleUntil(() -> find(list(root(select), R.id.exam_select_rc), "教师资格") != null);
        find(list(root(select), R.id.exam_select_rc), "教师资格").performClick();
        select.findViewById(R.id.exam_select_b).performClick();
        // The screen finishes once the server has accepted the choice, so its end marks that the
        // saves below are done.
        idleUntil(select::isFinishing);
        assertEquals("2", YApp.getCurrentUser().data.exam_type_id);
        assertEquals("教师资格", SpUtil.getString("exam_type_name"));
        assertTrue(store("users", "userId", "x_1").contains("\"exam_type_id\":\"2\""));
        // The home screen is flagged to reload for the new exam type.
        assertTrue(YApp.needHomeRefresh);
    }

    @Test
    @Config(qualifiers = "h1200dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the long name wraps, so the first group's tag is the taller
    public void aOneTagGroupShowsNoMoreRowBesideAGroupOfShorterTags() throws Exception {
        // The first exam type's name is made twelve times longer so it wraps; native graphics mode
        // measures real text widths, and the tall qualifier leaves room for both groups.
        server("store.put", server("store.get", "examTypes", "1"), new Object[]{"name", "国家公务员".repeat(12)});
        MainActivity main = main();
        ExamSelectActivity select = open(main, R.id.home_exam_bar_textview, ExamSelectActivity.class);
        idleUntil(() -> find(root(select), "教师资格") != null);
        idleFor(100);
        RecyclerView types = select.findViewById(R.id.exam_select_rc);
        // Both groups are bound on the tall screen, so child 0 is the renamed group.
        assertEquals(2, types.getChildCount());
        assertEquals(View.GONE, types.getChildAt(0).findViewById(R.id.more_rl).getVisibility());
    }

    @Test
    public void practiceHistoryAndMyExamsContinueAndDelete() throws Exception {
        add("sessions", DONE);
        add("sessions", OPEN);
        // A finished sitting of paper 303, shown under my exams as already taken.
        add("sessions", "{id:'11',userId:'x_1',kind:'exam',paperId:'303',qids:['1002','1003'],questionCount:'2',createTime:'1',"
                + "startTime:'1',endTime:'2',progress:'1',currentSeq:'2',rightCount:'1',score:'1',report:[]}");
        // An unfinished sitting of paper 301, shown under my exams as to be continued.
        add("sessions", "{id:'12',userId:'x_1',kind:'exam',paperId:'301',qids:['1001'],questionCount:'1',createTime:'1',"
                + "progress:'0',currentSeq:'0',rightCount:'0',score:'0',report:[]}");
        MainActivity main = main();
        MyPaper paper = open(toolkit(main), R.id.exam_test, MyPaper.class);
        idleUntil(() -> row(root(paper), R.id.my_test, "片段阅读") != null);
        View open = row(root(paper), R.id.my_test, "片段阅读");
        // The unfinished practice shows one of two questions reached and is marked unfinished.
        assertTrue(textOf(open, R.id.item_exam_content).getText().toString().endsWith(",1/2 (未完成)"));
        // The finished one shows 3 questions and 66%, since 2 of 3 is truncated, not rounded.
        assertTrue(textOf(row(root(paper), R.id.my_test, "逻辑填空"), R.id.item_exam_content).getText().toString().endsWith("共3道题, 正确率66%"));
        row(root(paper), R.id.my_test, "逻辑填空").findViewById(R.id.delete_exam).performClick();
        idleUntil(() -> store("sessions", "id", "9").equals("[]"));
        // The row disappears from the list as well as from the server.
        assertEquals(null, row(root(paper), R.id.my_test, "逻辑填空"));

        // The my-exams switch shows the paper list in place of the practice list on the same
        // screen.
        paper.findViewById(R.id.my_exam).performClick();
        idleUntil(() -> row(root(paper), R.id.paper_rc, "行测模拟卷（一）") != null);
        assertEquals("已考过", textOf(row(root(paper), R.id.paper_rc, "行测模拟卷（一）"), R.id.status).getText().toString());
        View real = row(root(paper), R.id.paper_rc, "2023年国考行测真题（节选）");
        assertEquals("继续答题", textOf(real, R.id.status).getText().toString());
        real.findViewById(R.id.delete_exam).performClick();
        idleUntil(() -> store("sessions", "id", "12").equals("[]"));

        // Opening the unfinished practice continues it with its own two questions.
        DoExamActivity exam = open(paper, open.findViewById(R.id.item_exam_ll), DoExamActivity.class);
        assertEquals("[1004, 1005]", exam.examList.stream().map(q -> q.id).collect(java.util.stream.Collectors.toList()).toString());
        assertEquals(0, exam.currentNum);
        // The duration of 3 is the 3000 ms of the single record, in seconds.
        assertEquals(3, exam.examOrder.duration);
        loaded(exam.webView);
        // The question without a record is filled in for the page with a zero duration.
        assertTrue(exam.examOrder.jSDataString.contains("\"q\":\"1005\",\"d\":0"));
        // pausing counts the question that has no record yet as unanswered
        exam.findViewById(R.id.doexam_go_rl).performClick();
        statistic(exam.webView, records(exam.examList, 1, 0));
        assertEquals("你还有1\n道题没答", exam.examDialog.dialog_exam_t.getText().toString());
    }

    @Test
    public void emptyPracticeHistorySaysSoAlsoAfterARotation() throws Exception {
        MainActivity main = main();
        ToolKitActivity kit = toolkit(main);
        ActivityController<MyPaper> c = launch(kit, kit.findViewById(R.id.exam_test), MyPaper.class);
        c.recreate();
        MyPaper paper = c.get();
        // After recreation the container holds a single child, so the empty-state view is not
        // added twice.
        assertEquals(1, ((ViewGroup) paper.findViewById(R.id.my)).getChildCount());
        idleUntil(() -> find(root(paper), "您还没有练习噢") != null);
    }

    @Test
    public void reviewingAResultShowsTheScoreAndExplanationsWithVideo() throws Exception {
        add("sessions", DONE);
        MainActivity main = main();
        MyPaper paper = open(toolkit(main), R.id.exam_test, MyPaper.class);
        idleUntil(() -> row(root(paper), R.id.my_test, "逻辑填空") != null);
        ScoreActivity_Exam score = open(paper, row(root(paper), R.id.my_test, "逻辑填空").findViewById(R.id.item_exam_ll), ScoreActivity_Exam.class);
        // The score texts are filled after a server reply, so the right count is awaited first.
        idleUntil(() -> text(score, R.id.tv_answerRightNum_section1).equals("2"));
        assertEquals("道/3道", text(score, R.id.tv_answerSumNum_section1));
        assertEquals("66%\n正确率", text(score, R.id.tv_accuracy));
        // 20000 + 10000 + 5000 ms of the three records give 35 seconds.
        assertEquals("实际用时: 35秒", text(score, R.id.tv_realTime));
        // The explain-all button opens the question screen in review mode, starting from the first
        // question with its notes.
        DoExamActivity exam = open(score, R.id.rl_explain_all, DoExamActivity.class);
        loaded(exam.webView);
        assertEquals("1001", exam.getExerciseEveInfo().id);
        assertTrue(exam.getExerciseEveInfo().show_annotation);
        assertTrue(exam.image_and_video.isVisible());
        exam.findViewById(R.id.doexam_explain_rl).performClick();
        // The explain button only toggles the notes on the page through a script call.
        assertEquals("javascript:toggleAnnotation()", last(exam.webView));
    }

    @Test
    public void wrongQuestionsPractiseAndPageThroughWithDelete() throws Exception {
        MainActivity main = main();
        ExamWrongActivity wrong = open(toolkit(main), R.id.exam_wrong, ExamWrongActivity.class);
        idleUntil(() -> row(root(wrong), R.id.exam_recyclerview, "言语理解与表达(2)") != null);
        DoExamActivity exam = open(wrong, row(root(wrong), R.id.exam_recyclerview, "言语理解与表达(2)").findViewById(R.id.exam_detail_Rl), DoExamActivity.class);
        // The practice takes both wrong questions of the subject and runs in type 1.
        assertEquals(2, exam.caseNum);
        assertEquals(1, exam.examOrder.type);

        // Tapping the mode tab makes each row open the list viewer instead of a practice.
        find(root(wrong), "练习模式").performClick();
        ActivityController<DoExamListActivity> c = launch(wrong, row(root(wrong), R.id.exam_recyclerview, "言语理解与表达(2)").findViewById(R.id.exam_detail_Rl_watch), DoExamListActivity.class);
        DoExamListActivity list = c.get();
        loaded(list.webView);
        assertEquals("1003", list.getExerciseEveInfo().id);
        list.doexam_title.exam_delect.performClick();
        // Deleting the shown wrong question moves to the next one, 1005, once the server has
        // removed 1003.
        idleUntil(() -> list.getExerciseEveInfo().id.equals("1005"));
        assertTrue(!store("wrongs", "userId", "x_1").contains("1003"));
        assertEquals(1, list.examOrder.count);
        // Destroying the viewer writes a history entry of record type 2 at position 1.
        c.pause().stop().destroy();
        idleUntil(() -> store("histories", "userId", "x_1").matches(".*\"recordType\":\"2\".*\"recordSeq\":\"1\".*"));
    }

    @Test
    public void wrongEssaysAndInterviewsOpenTheirOwnScreens() throws Exception {
        add("wrongs", "{userId:'x_1',qid:'1101'}");
        MainActivity main = main();
        ToolKitActivity kit = toolkit(main);
        ActivityController<ExamWrongActivity> c = launch(kit, kit.findViewById(R.id.exam_wrong), ExamWrongActivity.class);
        ExamWrongActivity wrong = c.get();
        idleUntil(() -> row(root(wrong), R.id.exam_recyclerview, "综合分析(1)") != null);
        // This wrong question is added after the list was shown, so only a reload on resume can
        // bring its subject in.
        add("wrongs", "{userId:'x_1',qid:'501'}"); // a subject new since the list was shown
        // Pause and resume make the screen fetch its list again.
        c.pause().resume();
        idleUntil(() -> row(root(wrong), R.id.exam_recyclerview, "归纳概括(1)") != null);
        // Essay subjects open the essay test screen rather than the question screen.
        DoExamEassayTestActivity essay = open(wrong, row(root(wrong), R.id.exam_recyclerview, "归纳概括(1)").findViewById(R.id.exam_detail_Rl), DoExamEassayTestActivity.class);
        assertEquals("501", essay.getExamEssay().questionExam.id);
        // Interview subjects open their own screen with the interview question.
        DoExamInterViewActivity interview = open(wrong, row(root(wrong), R.id.exam_recyclerview, "综合分析(1)").findViewById(R.id.exam_detail_Rl), DoExamInterViewActivity.class);
        assertEquals("1101", interview.getExerciseEveInfo().id);
    }

    @Test
    public void favouritesPageThroughUnfavouriteAndKeepTheEssayPlace() throws Exception {
        MainActivity main = main();
        ToolKitActivity kit = toolkit(main);
        ActivityController<ExamCollectionActivity> f = launch(kit, kit.findViewById(R.id.exam_collection), ExamCollectionActivity.class);
        ExamCollectionActivity fav = f.get();
        idleUntil(() -> row(root(fav), R.id.exam_recyclerview, "言语理解与表达(1)") != null);
        // A favourite added behind the screen's back, brought in by the pause and resume that
        // follow.
        add("favorites", "{userId:'x_1',type:'2',entityId:'501'}"); // favourited elsewhere
        f.pause().resume();
        idleUntil(() -> row(root(fav), R.id.exam_recyclerview, "归纳概括(1)") != null);
        DoExamListActivity list = open(fav, row(root(fav), R.id.exam_recyclerview, "言语理解与表达(1)").findViewById(R.id.exam_detail_Rl_watch), DoExamListActivity.class);
        loaded(list.webView);
        assertEquals("1001", list.getExerciseEveInfo().id);
        // The favourite icon on a favourited question removes it from the server's favourites.
        list.doexam_title.exam_collection.performClick();
        idleUntil(() -> !store("favorites", "userId", "x_1").contains("1001"));

        ActivityController<DoExamEassayActivity> c = launch(fav, row(root(fav), R.id.exam_recyclerview, "归纳概括(1)").findViewById(R.id.exam_detail_Rl_watch), DoExamEassayActivity.class);
        loaded(c.get().webView);
        // The essay viewer sends its whole list of essays to the page in one call.
        assertTrue(last(c.get().webView).contains("\"essayDataList\""));
        // Destroying the essay viewer stores the place reached as a history entry of record type 1
        // for topic 106.
        c.pause().stop().destroy();
        idleUntil(() -> store("histories", "userId", "x_1").contains("\"topicId\":\"106\",\"recordType\":\"1\""));
    }

    @Test
    public void realPapersFilterByYearAndSellTheirBundle() throws Exception {
        MainActivity main = main();
        ExamRealActivity real = open(toolkit(main), R.id.exam_real, ExamRealActivity.class);
        idleUntil(() -> row(root(real), R.id.exam_real_recyclerview, "2022年国考行测真题（节选）") != null);
        assertNotNull(row(root(real), R.id.exam_real_recyclerview, "2023年国考行测真题（节选）"));
        // The bundle line counts the shown papers and sums their prices: two papers of 5.0 give
        // 10.0.
        idleUntil(() -> real.item_real_buy_tv.getText().toString().equals("找到共2套题， ¥ 10.0元"));
        assertEquals("5套减10.0元", real.free_shipping.getText().toString());

        ((View) find(root(real), "年份").getParent()).performClick();
        View ok = find(root(real), "确定");
        // The grid is the first child of the confirm button's parent and has no children until
        // laid out.
        GridView years = lay((GridView) ((ViewGroup) ok.getParent()).getChildAt(0));
        // Picking position 2 narrows the list to one year, which leaves a single paper at 5.0.
        years.performItemClick(years.getChildAt(2), 2, 2);
        // Laying out again after the pick refreshes the grid's children before confirming.
        lay(years);
        ok.performClick();
        idleUntil(() -> real.item_real_buy_tv.getText().toString().equals("找到共1套题， ¥ 5.0元")
                && row(root(real), R.id.exam_real_recyclerview, "2023年国考行测真题（节选）") == null);
        // The bundle's buy text opens payment even with a single paper left.
        open(real, real.score_purchase_text, PayActivity.class);

        ExamStateActivity state = open(real, row(root(real), R.id.exam_real_recyclerview, "2022年国考行测真题（节选）").findViewById(R.id.rl_tree_right), ExamStateActivity.class);
        // The purchase box waits for the price from the server before it is read.
        idleUntil(() -> state.purchase_wrapper.getVisibility() == View.VISIBLE && state.exam_purchase_price.getText().length() > 0);
        assertEquals("价格：¥ 5.0", state.exam_purchase_price.getText().toString());
        open(state, state.exam_purchase_text, PayActivity.class);
        // A successful payment result shows the paper's content and hides the purchase box.
        shadowOf(state).receiveResult(new Intent(state, PayActivity.class), Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, state.ll.getVisibility());
        assertEquals(View.GONE, state.purchase_wrapper.getVisibility());
    }

    @Test
    public void aPaperStartsFromItsStatePageInCountdown() throws Exception {
        MainActivity main = main();
        ExamStateActivity state = mockPaperState(main);
        assertEquals("开始考试", text(state, R.id.exam_state_b));
        DoExamActivity exam = open(state, R.id.exam_state_b, DoExamActivity.class);
        // Starting the exam closes the state page so Back does not return to it.
        assertTrue(state.isFinishing());
        assertEquals("2", exam.examOrder.modelType);
        assertEquals(6, exam.caseNum);
        // The paper's 20 minutes are kept as 1200 seconds.
        assertEquals(20 * 60, exam.examTime2);
        // Starting registers a session for paper 303 on the server.
        assertTrue(store("sessions", "paperId", "303").contains("\"userId\":\"x_1\""));
    }

    @Test
    public void countdownWarnsAndSubmitsAtTimeout() throws Exception {
        MainActivity main = main();
        DoExamActivity exam = open(mockPaperState(main), R.id.exam_state_b, DoExamActivity.class);
        loaded(exam.webView);
        // 901 seconds left is more than 15 minutes, and the tick brings the 15-minute warning
        // toast.
        exam.miss = 15 * 60 + 1;
        exam.onChronometerTick(exam.chronometer);
        assertEquals("考试时间还剩下15分钟", ShadowToast.getTextOfLatestToast());
        // With one second left the next tick ends the exam and asks the page for its records.
        exam.miss = 1;
        exam.onChronometerTick(exam.chronometer);
        statistic(exam.webView, records(exam.examList, 3, 1));
        assertTrue(exam.isFinishing());
        // The recorded time is the paper's whole 1200 seconds, since the time ran out.
        assertEquals(20 * 60 - 0, exam.examOrder.time);
        ScoreActivity_Exam score = next(exam, ScoreActivity_Exam.class);
        idleUntil(() -> text(score, R.id.tv_answerRightNum_section1).equals("3"));
        idleUntil(() -> store("sessions", "paperId", "303").contains("\"progress\":\"1\""));
        assertEquals("推荐用时: 20分钟", text(score, R.id.tv_recommand_time));
    }

    @Test
    public void essayAndInterviewPracticeWithFavourites() throws Exception {
        MainActivity main = main();
        ExamPartsFragment parts = examTab(main);
        DoExamEassayTestActivity essay = open(main, row(parts.getView(), R.id.exam_recyclerview, "归纳概括").findViewById(R.id.exam_detail_Rl), DoExamEassayTestActivity.class);
        loaded(essay.webView);
        assertEquals(2, essay.getExamEssay().essayQuestionList.size());
        essay.doexam_title.doexam_conllection_icon.performClick();
        idleUntil(() -> store("favorites", "userId", "x_1").contains("\"type\":\"2\",\"entityId\":\"501\""));
        // The change button loads another essay question and sends it to the page with init.
        essay.doexam_title.doexam_changge.performClick();
        idleUntil(() -> last(essay.webView).startsWith("javascript:init({\"questionExam\""));

        DoExamInterViewActivity interview = open(main, row(parts.getView(), R.id.exam_recyclerview, "综合分析").findViewById(R.id.exam_detail_Rl), DoExamInterViewActivity.class);
        loaded(interview.webView);
        assertTrue(last(interview.webView).startsWith("javascript:setStyle"));
        // The interview's id is read before the favourite tap so the store can be checked for
        // exactly that id.
        String id = interview.getExamId();
        interview.doexam_title.exam_collection.performClick();
        idleUntil(() -> store("favorites", "userId", "x_1").contains("\"type\":\"3\",\"entityId\":\"" + id + "\""));
    }

    @Test
    public void anInterruptedPracticeIsReportedAndReopenedAtStart() throws Exception {
        storeUser();
        String me = YApp.getCurrentUserId();
        // A local history row is written before the main screen starts, so the start-up check
        // finds an interrupted practice; its second record is empty.
        ExamHistoryDbUtil.getInstance(RuntimeEnvironment.getApplication()).add(new ExamHistroy(me + "77", me, "77", "1", null, null, "1", null,
                "[{\"q\":\"1004\",\"a\":\"A\",\"r\":\"1\",\"d\":4000,\"t\":\"1\",\"i\":\"1\",\"s\":\"103\"},"
                        + "{\"q\":\"1005\",\"a\":\"\",\"r\":\"\",\"d\":0,\"t\":\"0\",\"i\":\"2\",\"s\":\"103\"}]",
                String.valueOf(System.currentTimeMillis()), "1"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The main screen starts the question screen on its own, so the test waits for that
        // intent.
        idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        DoExamActivity exam = next(main, DoExamActivity.class);
        // The practice resumes at index 1, after the one answered question.
        assertEquals(1, exam.currentNum);
        assertEquals(me + "77", exam.examOrder.examHistory.getUeId());
        // The answer from the saved records is put back on the first question.
        assertEquals("A", exam.examList.get(0).user_answer);
        assertTrue(store("sessions", "userId", "x_1").contains("\"progress\":\"0\""));
        // the empty record of the second question is not counted as reached
        MyPaper paper = open(toolkit(main), R.id.exam_test, MyPaper.class);
        idleUntil(() -> row(root(paper), R.id.my_test, "片段阅读") != null);
        // Only the first record counts as reached, so the list shows one of two.
        assertTrue(textOf(row(root(paper), R.id.my_test, "片段阅读"), R.id.item_exam_content).getText().toString().endsWith(",1/2 (未完成)"));
    }

    @Test
    public void friendDuelAgainstTheSimulatedOpponent() throws Exception {
        MainActivity main = main();
        main.findViewById(R.id.main_tab_mine).performClick();
        LearnFriendActivity learn = open(main, R.id.me_exam_friend, LearnFriendActivity.class);
        idleUntil(() -> text(learn, R.id.tv_start).equals("开始"));
        ActivityController<PkDoexamActivity> c = launch(learn, learn.findViewById(R.id.exam_learn_start), PkDoexamActivity.class);
        // The duel's questions arrive from the server; the screen is recreated only after they are
        // there.
        idleUntil(() -> c.get().examOrder.list != null);
        c.recreate();
        PkDoexamActivity pk = c.get();
        loaded(pk.exam_learn_webview);
        for (int i = 0; i < 10; i++) {
            page(pk.exam_learn_webview, "custom://answer?next");
            // After each next the page is asked for its records, and the reply holds every answer
            // so far, all right.
            statistic(pk.exam_learn_webview, records(pk.examOrder.list, i + 1, 0));
        }
        assertEquals(10, pk.me_rightNum);
        // Five minutes of looper time let the opponent's timed answers and the end of the duel
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(300));
        idleUntil(() -> shadowOf(pk).peekNextStartedActivity() != null);
        PkExamScoreActivity score = next(pk, PkExamScoreActivity.class);
        assertTrue(pk.rightNum <= 10);
        assertEquals(pk.rightNum + "", text(score, R.id.friend_r));
        // Ten right each is a draw, stored as result "2"; fewer right for the opponent is a win,
        // stored as "1".
        assertEquals(pk.rightNum == 10 ? "发型已乱，胜负未分\n 继续加油。" : "学霸，恭喜获胜", text(score, R.id.tv));
        String result = pk.rightNum == 10 ? "2" : "1";
        idleUntil(() -> store("sessions", "userId", "x_1").contains("\"pkResult\":\"" + result + "\""));
    }

    @Test
    public void reportingAWrongQuestionSendsTheUsersAnswer() throws Exception {
        MainActivity main = main();
        ExamWrongActivity wrong = open(toolkit(main), R.id.exam_wrong, ExamWrongActivity.class);
        idleUntil(() -> row(root(wrong), R.id.exam_recyclerview, "言语理解与表达(2)") != null);
        find(root(wrong), "练习模式").performClick();
        DoExamListActivity list = open(wrong, row(root(wrong), R.id.exam_recyclerview, "言语理解与表达(2)").findViewById(R.id.exam_detail_Rl_watch), DoExamListActivity.class);
        loaded(list.webView);
        // Reporting shows dialogs in sequence: two are confirmed and the third is closed with its
        // negative button.
        list.doexam_title.exam_wrong.performClick();
        confirm();
        confirm();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button2).performClick();
        idleFor(20);
        // The page's reply gives the user's answer C, which the feedback text carries.
        statistic(list.webView, "[{\"q\":\"1003\",\"a\":\"C\",\"r\":\"0\",\"d\":3000,\"t\":\"1\",\"i\":\"1\",\"s\":\"102\"}]");
        idleUntil(() -> store("feedbacks", "userId", "x_1").contains("1003"));
        assertTrue(store("feedbacks", "userId", "x_1").contains("用户的答案C"));
    }

    @Test
    public void teachersPapersAndTheDailyQuestion() throws Exception {
        MainActivity main = main();
        ChallengeTeacherActivity teacher = open(main, ((HomeFragment) main.getCurrentTab()).home_teacher_title, ChallengeTeacherActivity.class);
        idleUntil(() -> row(root(teacher), R.id.challenge_two, "名师押题卷：言语理解") != null);
        // The participant count is read from the paper's row under the first teacher.
        assertEquals("1人已参与", textOf(row(root(teacher), R.id.challenge_two, "名师押题卷：言语理解"), R.id.challenge_two_num).getText().toString());
        // Picking another teacher reloads the paper list with that teacher's papers.
        row(root(teacher), R.id.challenge_one, "李老师").findViewById(R.id.challenge_one_l).performClick();
        idleUntil(() -> row(root(teacher), R.id.challenge_two, "名师押题卷：数量与推理") != null);
        ExamStateActivity state = open(teacher, row(root(teacher), R.id.challenge_two, "名师押题卷：数量与推理").findViewById(R.id.challenge_two_r), ExamStateActivity.class);
        assertEquals("李老师", text(state, R.id.teacher_name));
        assertEquals("开始考试", text(state, R.id.exam_state_b));

        main.findViewById(R.id.main_tab_mine).performClick();
        DailyQuestionActivity daily = open(open(main, R.id.me_daily_task, DailyTaskActivity.class), R.id.viewpast1, DailyQuestionActivity.class);
        ListView days = (ListView) daily.findViewById(R.id.daily_question_listview);
        // The past questions list fills from the server with seven days.
        idleUntil(() -> days.getAdapter().getCount() == 7);
        // The first item is today's question, opened straight into the question screen.
        days.performItemClick(null, 0, 0);
        DoExamActivity exam = next(daily, DoExamActivity.class);
        assertEquals(java.time.LocalDate.now().toString(), exam.getExerciseEveInfo().dailyDate);
        assertTrue(exam.image_and_video.isVisible());
    }

    @Test
    public void customAssessmentFromAScannedCodeRatesEachPartAndOffersItsMaterials() throws Exception {
        MainActivity main = main();
        examTab(main);
        CustomizeAssessmentActivity custom = scan(main, "T310", CustomizeAssessmentActivity.class);
        // The scanned code opens a custom assessment whose description and rules come from the
        // server.
        assertEquals("测一测各模块的掌握情况", text(custom, R.id.desc));
        // The rules state 4 questions and a 20-minute limit, so submitting 3 answers asks for
        // confirmation.
        assertTrue(text(custom, R.id.rule).startsWith("1.本测试共4道题，限时20分钟"));
        DoExamActivity exam = open(custom, R.id.start_exam, DoExamActivity.class);
        assertEquals("7", exam.examOrder.modelType);
        loaded(exam.webView);
        ScoreActivity_Exam score = submit(exam, 2, 1);
        idleUntil(() -> row(root(score), R.id.scroe_recyclerview, "逻辑填空") != null);
        View part = row(root(score), R.id.scroe_recyclerview, "逻辑填空");
        // Both questions of this part are among the two right answers; 5000 ms each gives 5
        // seconds per question.
        assertEquals("2/2", textOf(part, R.id.correct_rate).getText().toString());
        assertEquals("5秒/题", textOf(part, R.id.time_consuming).getText().toString());
        // The third answer is wrong and belongs to the other part, giving 0 of 1.
        assertEquals("0/1", textOf(row(root(score), R.id.scroe_recyclerview, "数量关系"), R.id.correct_rate).getText().toString());
        idleUntil(() -> text(score, R.id.score_purchase_price).equals("价格:¥ 39.9"));
        // The product passed to payment is the assessment's offered materials, with id 411.
        assertEquals("411", ((com.teldavik.teldavik.model.pay.Product) open(score, R.id.score_purchase_text, PayActivity.class)
                .getIntent().getSerializableExtra("PayActivity_INTENT_PRODUCT_INFO")).id);
    }

    @Test
    public void essayGradingGoesToAChosenTeachersPaymentOrFreeToTheHelpers() throws Exception {
        storeUser();
        SpitslotPostEssay essay = new SpitslotPostEssay();
        essay.entityId = "106";
        essay.productType = "4";
        // The edit screen gets the essay as an extra, so the post refers to entity 106.
        Y_EditPostActivity edit = Robolectric.buildActivity(Y_EditPostActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), Y_EditPostActivity.class).putExtra("SpitslotPostEssay", essay)).setup().get();
        ((EditText) edit.findViewById(R.id.activity_postedit_title)).setText("请批改我的申论");
        ((EditText) edit.findViewById(R.id.activity_postedit_content)).setText("基层治理要发动群众。");
        ExamCorrectwayActivity way = open(edit, find(root(edit), "发表"), ExamCorrectwayActivity.class);
        idleUntil(() -> row(root(way), R.id.correctway_recyclerview, "申论批改服务") != null);
        assertEquals("¥ 20.0", textOf(row(root(way), R.id.correctway_recyclerview, "申论批改服务"), R.id.price).getText().toString());
        SelectTeacherActivity select = open(way, row(root(way), R.id.correctway_recyclerview, "申论批改服务").findViewById(R.id.buy), SelectTeacherActivity.class);
        idleUntil(() -> row(root(select), R.id.teacher_recyclerview, "张老师") != null);
        PayActivity pay = open(select, row(root(select), R.id.teacher_recyclerview, "张老师").findViewById(R.id.rl_oneSelect), PayActivity.class);
        // Paying goes to the chosen teacher's account.
        assertEquals("x_2", pay.getIntent().getStringExtra("targetUserId"));

        // The free option posts the essay straight to the server without a payment screen.
        row(root(way), R.id.correctway_recyclerview, "帮帮团").findViewById(R.id.buy).performClick();
        idleUntil(() -> store("posts", "userId", "x_1").contains("请批改我的申论"));
    }

    @Test
    public void contestsRegisterStartAndHoldTheRankUntilTheyEnd() throws Exception {
        MainActivity main = main();
        examTab(main);
        PkExamStateAcitivty later = scan(main, "P309", PkExamStateAcitivty.class);
        // A contest that has not started offers registration first.
        assertEquals("立即报名", text(later, R.id.start_button));
        later.findViewById(R.id.start_button).performClick();
        // The button text changes once the server has accepted the registration.
        idleUntil(() -> text(later, R.id.start_button).equals("已报名"));
        assertTrue(store("sessions", "paperId", "309").contains("\"userId\":\"x_1\""));

        DoExamActivity exam = open(scan(main, "P304", PkExamStateAcitivty.class), R.id.start_button, DoExamActivity.class);
        loaded(exam.webView);
        ScoreActivity_Exam score = submit(exam, 5, 0);
        idleUntil(() -> text(score, R.id.tv_answerRightNum_section1).equals("5"));
        // The ranking is given only when the contest ends, and the minute may read 29 or 30
        // depending on how much time passed.
        assertTrue(text(score, R.id.scroe_exam_ranking).matches("排名2天0小时(29|30)分后分晓"));
        assertEquals(View.GONE, score.findViewById(R.id.score_ll).getVisibility());
        // Before the end tapping an answer number opens nothing.
        find(score.findViewById(R.id.gv_subject_answer), "1").performClick();
        assertEquals(null, shadowOf(score).peekNextStartedActivity());
        // Setting time to 500 and ticking by hand brings the end, which shows the results block.
        score.time = 500;
        score.onChronometerTick(score.findViewById(R.id.scroe_exam_time));
        assertEquals(View.VISIBLE, score.findViewById(R.id.score_ll).getVisibility());
        // After the end the same number opens the question screen for review.
        open(score, find(score.findViewById(R.id.gv_subject_answer), "1"), DoExamActivity.class);
    }

    @Test
    public void allRightShowsAHundredPercentInTheTopicHeader() throws Exception {
        // Two answers, both right, make the header rate 100.
        add("answers", "{userId:'x_1',qid:'1003',right:'1'}");
        add("answers", "{userId:'x_1',qid:'1005',right:'1'}");
        MainActivity main = main();
        examTab(main);
        idleUntil(() -> !text(main, R.id.home_subject_num_num).isEmpty());
        assertEquals("100", text(main, R.id.home_right_rate_num));
    }

    @Test
    public void answeringTheLastQuestionSubmitsAtOnce() throws Exception {
        MainActivity main = main();
        ExamWrongActivity wrong = open(toolkit(main), R.id.exam_wrong, ExamWrongActivity.class);
        idleUntil(() -> row(root(wrong), R.id.exam_recyclerview, "言语理解与表达(2)") != null);
        DoExamActivity exam = open(wrong, row(root(wrong), R.id.exam_recyclerview, "言语理解与表达(2)").findViewById(R.id.exam_detail_Rl), DoExamActivity.class);
        loaded(exam.webView);
        // Two nexts on a practice of two questions pass the last one, which makes the activity ask
        // for its records at once.
        page(exam.webView, "custom://answer?next");
        page(exam.webView, "custom://answer?next");
        statistic(exam.webView, records(exam.examList, 1, 1));
        // The answer card comes up after the reply without any tap from the test.
        idleFor(100);
        EaxmCardAcivity card = next(exam, EaxmCardAcivity.class);
        idleUntil(() -> card.examOrder != null && card.examOrder.correct_rate > 0);
        // One right and one wrong of two questions means all are answered, so no confirmation is
        // needed and the tap starts the next screen.
        card.findViewById(R.id.exam_card_button).performClick();
        assertNotNull(shadowOf(card).peekNextStartedActivity());
    }
}
