package com.teldavik.teldavik;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.teldavik.teldavik.activity.DoExamActivity;
import com.teldavik.teldavik.activity.DoExamEassayActivity;
import com.teldavik.teldavik.activity.DoExamEassayTestActivity;
import com.teldavik.teldavik.activity.DoExamInterViewActivity;
import com.teldavik.teldavik.activity.DoExamListActivity;
import com.teldavik.teldavik.activity.ExamCollectionActivity;
import com.teldavik.teldavik.activity.ExamSelectActivity;
import com.teldavik.teldavik.activity.ExamWrongActivity;
import com.teldavik.teldavik.activity.MyPaper;
import com.teldavik.teldavik.activity.ToolKitActivity;
import com.teldavik.teldavik.activity.EaxmCardAcivity;
import com.teldavik.teldavik.activity.MainActivity;
import com.teldavik.teldavik.activity.ScoreActivity_Exam;
import com.teldavik.teldavik.db.ExamHistoryDbUtil;
import com.teldavik.teldavik.fragment.ExamPartsFragment;
import com.teldavik.teldavik.model.ExerciseEveInfo;
import com.teldavik.teldavik.utils.SpUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The exam and practice jobs (issue 17), run from the main screen against the server stand-in. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExamTest extends AppTestBase {

    static MainActivity main() throws Exception {
        storeUser();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleFor(300);
        return main;
    }

    /** Lays a list out tall enough to hold all its rows. */
    static RecyclerView list(View root, int id) {
        RecyclerView r = (RecyclerView) root.findViewById(id);
        r.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        r.layout(0, 0, 480, 6000);
        return r;
    }

    /** The first shown TextView under root with this text. */
    static View find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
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
        View v = root.findViewById(list) == null ? null : find(list(root, list), text);
        while (v != null && !(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    /** Taps a view and returns the screen it starts (from an activity, or its list row). */
    static <T extends Activity> T open(Activity from, View tap, Class<T> screen) throws Exception {
        return launch(from, tap, screen).get();
    }

    static <T extends Activity> T open(Activity from, int button, Class<T> screen) throws Exception {
        return open(from, from.findViewById(button), screen);
    }

    static <T extends Activity> ActivityController<T> launch(Activity from, View tap, Class<T> screen) throws Exception {
        tap.performClick();
        idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
        idleFor(50);
        return c;
    }

    static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    static ToolKitActivity toolkit(MainActivity main) throws Exception {
        examTab(main);
        return open(main, R.id.history_learn, ToolKitActivity.class);
    }

    /** Adds a JSON object to a collection of the server's store. */
    static void add(String coll, String json) throws Exception {
        Class<?> parser = ClassLoader.getSystemClassLoader().loadClass("com.google.gson.JsonParser");
        server("store.add", coll, parser.getMethod("parse", String.class).invoke(parser.newInstance(), json));
    }

    /** Taps the positive button of the dialog shown last. */
    static void confirm() throws Exception {
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        idleFor(20);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The server store's objects of a collection whose field k is v, as JSON text. */
    static String store(String coll, String k, String v) {
        try {
            return server("store.where", coll, k, v).toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static String last(WebView w) {
        return shadowOf(w).getLastLoadedUrl();
    }

    /** The page finishing its load, as the WebView reports it. */
    static void loaded(WebView w) {
        shadowOf(w).getWebViewClient().onPageFinished(w, "file:///android_asset/question.html");
    }

    /** A URL the page sends. Robolectric's WebView takes no size from layout, so it is given one first. */
    static boolean page(WebView w, String url) {
        w.setRight(320);
        w.setBottom(370);
        return shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, url);
    }

    /** The page's reply to getStatistic(). */
    static void statistic(WebView w, String json) throws Exception {
        assertTrue(last(w), last(w).contains("getStatistic()"));
        page(w, "custom://statistic?" + URLEncoder.encode(json, "UTF-8"));
    }

    /** Answer records as the page keeps them: right answers for the first `right`, wrong ones for the next `wrong` questions. */
    static String records(List<ExerciseEveInfo> qs, int right, int wrong) {
        JsonArray a = new JsonArray();
        for (int i = 0; i < right + wrong; i++) {
            ExerciseEveInfo q = qs.get(i);
            String ans = String.join(",", q.correct_answer), given = i < right ? ans : ans.startsWith("A") ? "D" : "A";
            JsonObject o = new JsonObject();
            o.addProperty("q", q.id);
            o.addProperty("a", given);
            o.addProperty("r", i < right ? "1" : "0");
            o.addProperty("d", 5000);
            o.addProperty("t", q.question_type);
            o.addProperty("i", String.valueOf(i + 1));
            o.addProperty("s", q.subject_id);
            a.add(o);
        }
        return a.toString();
    }

    static ExamPartsFragment examTab(MainActivity main) throws Exception {
        main.findViewById(R.id.main_tab_exam).performClick();
        ExamPartsFragment parts = main.examPartsFragment;
        idleUntil(() -> row(parts.getView(), R.id.exam_recyclerview, "快速练习") != null);
        return parts;
    }

    /** Quick practice of the first exam subject, up to its question screen with the page loaded. */
    static DoExamActivity quickPractice(MainActivity main) throws Exception {
        ExamPartsFragment parts = examTab(main);
        row(parts.getView(), R.id.exam_recyclerview, "快速练习").performClick();
        idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        DoExamActivity exam = next(main, DoExamActivity.class);
        idleFor(50);
        loaded(exam.webView);
        return exam;
    }

    static final String DONE = "{id:'9',userId:'x_1',kind:'0',paperId:'',topicId:'102',qids:['1001','1002','1003'],questionCount:'3',"
            + "createTime:'1700000000000',progress:'1',currentSeq:'3',rightCount:'2',score:'2.0',report:[{q:'1001',a:'A',r:'1',d:20000,i:'1'},"
            + "{q:'1002',a:'B',r:'0',d:10000,i:'2'},{q:'1003',a:'B',r:'1',d:5000,i:'3'}]}";
    static final String OPEN = "{id:'10',userId:'x_1',kind:'0',paperId:'',topicId:'103',qids:['1004','1005'],questionCount:'2',"
            + "createTime:'1700000001000',progress:'0',currentSeq:'1',rightCount:'1',score:'1.0',report:[{q:'1004',a:'A',r:'1',d:3000,i:'1'}]}";

    static TextView textOf(View row, int id) {
        return (TextView) row.findViewById(id);
    }

    @Test
    public void topicTreeShowsStatsAndPractisesANode() throws Exception {
        MainActivity main = main();
        ExamPartsFragment parts = examTab(main);
        idleUntil(() -> !text(main, R.id.home_subject_num_num).isEmpty());
        assertEquals("33", text(main, R.id.home_right_rate_num));
        assertEquals("3", text(main, R.id.home_subject_num_num));
        assertEquals("/14", text(main, R.id.home_whole_count_num));
        row(parts.getView(), R.id.exam_recyclerview, "言语理解与表达").performClick();
        View node = row(parts.getView(), R.id.exam_recyclerview, "逻辑填空");
        assertEquals("2/3", ((TextView) node.findViewById(R.id.exam_part_tv)).getText().toString());
        node.findViewById(R.id.exam_detail_Rl).performClick();
        idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        DoExamActivity exam = next(main, DoExamActivity.class);
        assertEquals(3, exam.caseNum);
        for (ExerciseEveInfo q : exam.examList) assertEquals("102", q.subject_id);
        loaded(exam.webView);
        assertTrue(last(exam.webView).startsWith("javascript:setStyle"));
    }

    @Test
    public void answeringMovesOnPausesAndSavesOnExit() throws Exception {
        MainActivity main = main();
        DoExamActivity exam = quickPractice(main);
        assertEquals(10, exam.caseNum);
        page(exam.webView, "custom://answer?next");
        assertEquals(1, exam.currentNum);
        assertTrue(last(exam.webView).startsWith("javascript:init({\"id\":\"" + exam.examList.get(1).id));
        exam.findViewById(R.id.doexam_go_rl).performClick();
        statistic(exam.webView, records(exam.examList, 1, 1));
        assertEquals("你还有8\n道题没答", exam.examDialog.dialog_exam_t.getText().toString());
        exam.examDialog.button.performClick();
        exam.onBackPressed();
        confirm();
        statistic(exam.webView, records(exam.examList, 1, 1));
        assertTrue(exam.isFinishing());
        String key = YApp.getUserId_2() + exam.examOrder.sidByRandom;
        assertEquals("0", ExamHistoryDbUtil.getInstance(exam).queryAllByUserId(YApp.getUserId_2()).get(0).getNormal());
        idleUntil(() -> ExamHistoryDbUtil.getInstance(exam).queryAllByUserId(YApp.getUserId_2()).isEmpty());
        assertNotNull(key);
        assertTrue(store("sessions", "userId", "x_1").contains("\"progress\":\"0\""));
    }

    @Test
    public void submittingShowsTheScore() throws Exception {
        MainActivity main = main();
        DoExamActivity exam = quickPractice(main);
        exam.findViewById(R.id.doexam_anwser_card_rl).performClick();
        statistic(exam.webView, records(exam.examList, 2, 1));
        idleFor(100);
        EaxmCardAcivity card = next(exam, EaxmCardAcivity.class);
        idleUntil(() -> card.examOrder != null && card.examOrder.correct_rate > 0);
        card.findViewById(R.id.exam_card_button).performClick();
        confirm();
        idleFor(400);
        ScoreActivity_Exam score = next(card, ScoreActivity_Exam.class);
        idleUntil(() -> text(score, R.id.tv_answerRightNum_section1).equals("2"));
        assertEquals("道/10道", text(score, R.id.tv_answerSumNum_section1));
        assertEquals("20%\n正确率", text(score, R.id.tv_accuracy));
        idleUntil(() -> store("sessions", "userId", "x_1").contains("\"progress\":\"1\""));
    }

    @Test
    public void choosingTheExamTypeSetsItUpOnServerAndDevice() throws Exception {
        MainActivity main = main();
        ExamSelectActivity select = open(main, R.id.home_exam_bar_textview, ExamSelectActivity.class);
        idleUntil(() -> find(list(root(select), R.id.exam_select_rc), "教师资格") != null);
        find(list(root(select), R.id.exam_select_rc), "教师资格").performClick();
        select.findViewById(R.id.exam_select_b).performClick();
        idleUntil(select::isFinishing);
        assertEquals("2", YApp.getUser_2().data.exam_type_id);
        assertEquals("教师资格", SpUtil.getString("exam_type_name"));
        assertTrue(store("users", "userId", "x_1").contains("\"exam_type_id\":\"2\""));
        assertTrue(YApp.needHomeRefresh);
    }

    @Test
    public void practiceHistoryAndMyExamsContinueAndDelete() throws Exception {
        add("sessions", DONE);
        add("sessions", OPEN);
        add("sessions", "{id:'11',userId:'x_1',kind:'exam',paperId:'303',qids:['1002','1003'],questionCount:'2',createTime:'1',"
                + "startTime:'1',endTime:'2',progress:'1',currentSeq:'2',rightCount:'1',score:'1',report:[]}");
        add("sessions", "{id:'12',userId:'x_1',kind:'exam',paperId:'301',qids:['1001'],questionCount:'1',createTime:'1',"
                + "progress:'0',currentSeq:'0',rightCount:'0',score:'0',report:[]}");
        MainActivity main = main();
        MyPaper paper = open(toolkit(main), R.id.exam_test, MyPaper.class);
        idleUntil(() -> row(root(paper), R.id.my_test, "片段阅读") != null);
        View open = row(root(paper), R.id.my_test, "片段阅读");
        assertTrue(textOf(open, R.id.item_exam_content).getText().toString().endsWith(",1/2 (未完成)"));
        assertTrue(textOf(row(root(paper), R.id.my_test, "逻辑填空"), R.id.item_exam_content).getText().toString().endsWith("共3道题, 正确率66%"));
        row(root(paper), R.id.my_test, "逻辑填空").findViewById(R.id.delete_exam).performClick();
        idleUntil(() -> store("sessions", "id", "9").equals("[]"));
        assertEquals(null, row(root(paper), R.id.my_test, "逻辑填空"));

        paper.findViewById(R.id.my_exam).performClick();
        idleUntil(() -> row(root(paper), R.id.paper_rc, "行测模拟卷（一）") != null);
        assertEquals("已考过", textOf(row(root(paper), R.id.paper_rc, "行测模拟卷（一）"), R.id.status).getText().toString());
        View real = row(root(paper), R.id.paper_rc, "2023年国考行测真题（节选）");
        assertEquals("继续答题", textOf(real, R.id.status).getText().toString());
        real.findViewById(R.id.delete_exam).performClick();
        idleUntil(() -> store("sessions", "id", "12").equals("[]"));

        DoExamActivity exam = open(paper, open.findViewById(R.id.item_exam_ll), DoExamActivity.class);
        assertEquals("[1004, 1005]", exam.examList.stream().map(q -> q.id).collect(java.util.stream.Collectors.toList()).toString());
        assertEquals(0, exam.currentNum);
        assertEquals(3, exam.examOrder.duration);
        loaded(exam.webView);
        assertTrue(exam.examOrder.jSDataString.contains("\"q\":\"1005\",\"d\":0"));
    }

    @Test
    public void emptyPracticeHistorySaysSo() throws Exception {
        MainActivity main = main();
        MyPaper paper = open(toolkit(main), R.id.exam_test, MyPaper.class);
        idleUntil(() -> find(root(paper), "您还没有练习噢") != null);
    }

    @Test
    public void reviewingAResultShowsTheScoreAndExplanationsWithVideo() throws Exception {
        add("sessions", DONE);
        MainActivity main = main();
        MyPaper paper = open(toolkit(main), R.id.exam_test, MyPaper.class);
        idleUntil(() -> row(root(paper), R.id.my_test, "逻辑填空") != null);
        ScoreActivity_Exam score = open(paper, row(root(paper), R.id.my_test, "逻辑填空").findViewById(R.id.item_exam_ll), ScoreActivity_Exam.class);
        idleUntil(() -> text(score, R.id.tv_answerRightNum_section1).equals("2"));
        assertEquals("道/3道", text(score, R.id.tv_answerSumNum_section1));
        assertEquals("66%\n正确率", text(score, R.id.tv_accuracy));
        assertEquals("实际用时: 35秒", text(score, R.id.tv_realTime));
        DoExamActivity exam = open(score, R.id.rl_explain_all, DoExamActivity.class);
        loaded(exam.webView);
        assertEquals("1001", exam.getExerciseEveInfo().id);
        assertTrue(exam.getExerciseEveInfo().show_annotation);
        assertTrue(exam.image_and_video.isVisible());
        exam.findViewById(R.id.doexam_explain_rl).performClick();
        assertEquals("javascript:toggleAnnotation()", last(exam.webView));
    }

    @Test
    public void wrongQuestionsPractiseAndPageThroughWithDelete() throws Exception {
        MainActivity main = main();
        ExamWrongActivity wrong = open(toolkit(main), R.id.exam_wrong, ExamWrongActivity.class);
        idleUntil(() -> row(root(wrong), R.id.exam_recyclerview, "言语理解与表达(2)") != null);
        DoExamActivity exam = open(wrong, row(root(wrong), R.id.exam_recyclerview, "言语理解与表达(2)").findViewById(R.id.exam_detail_Rl), DoExamActivity.class);
        assertEquals(2, exam.caseNum);
        assertEquals(1, exam.examOrder.type);

        find(root(wrong), "练习模式").performClick();
        ActivityController<DoExamListActivity> c = launch(wrong, row(root(wrong), R.id.exam_recyclerview, "言语理解与表达(2)").findViewById(R.id.exam_detail_Rl_watch), DoExamListActivity.class);
        DoExamListActivity list = c.get();
        loaded(list.webView);
        assertEquals("1003", list.getExerciseEveInfo().id);
        list.doexam_title.exam_delect.performClick();
        idleUntil(() -> list.getExerciseEveInfo().id.equals("1005"));
        assertTrue(!store("wrongs", "userId", "x_1").contains("1003"));
        assertEquals(1, list.examOrder.count);
        c.pause().stop().destroy();
        idleUntil(() -> store("histories", "userId", "x_1").matches(".*\"recordType\":\"2\".*\"recordSeq\":\"1\".*"));
    }

    @Test
    public void wrongEssaysAndInterviewsOpenTheirOwnScreens() throws Exception {
        add("wrongs", "{userId:'x_1',qid:'501'}");
        add("wrongs", "{userId:'x_1',qid:'1101'}");
        MainActivity main = main();
        ExamWrongActivity wrong = open(toolkit(main), R.id.exam_wrong, ExamWrongActivity.class);
        idleUntil(() -> row(root(wrong), R.id.exam_recyclerview, "综合分析(1)") != null);
        DoExamEassayTestActivity essay = open(wrong, row(root(wrong), R.id.exam_recyclerview, "归纳概括(1)").findViewById(R.id.exam_detail_Rl), DoExamEassayTestActivity.class);
        assertEquals("501", essay.getExamEssay().questionExam.id);
        DoExamInterViewActivity interview = open(wrong, row(root(wrong), R.id.exam_recyclerview, "综合分析(1)").findViewById(R.id.exam_detail_Rl), DoExamInterViewActivity.class);
        assertEquals("1101", interview.getExerciseEveInfo().id);
    }

    @Test
    public void favouritesPageThroughUnfavouriteAndKeepTheEssayPlace() throws Exception {
        add("favorites", "{userId:'x_1',type:'2',entityId:'501'}");
        MainActivity main = main();
        ExamCollectionActivity fav = open(toolkit(main), R.id.exam_collection, ExamCollectionActivity.class);
        idleUntil(() -> row(root(fav), R.id.exam_recyclerview, "归纳概括(1)") != null);
        DoExamListActivity list = open(fav, row(root(fav), R.id.exam_recyclerview, "言语理解与表达(1)").findViewById(R.id.exam_detail_Rl_watch), DoExamListActivity.class);
        loaded(list.webView);
        assertEquals("1001", list.getExerciseEveInfo().id);
        list.doexam_title.exam_collection.performClick();
        idleUntil(() -> !store("favorites", "userId", "x_1").contains("1001"));

        ActivityController<DoExamEassayActivity> c = launch(fav, row(root(fav), R.id.exam_recyclerview, "归纳概括(1)").findViewById(R.id.exam_detail_Rl_watch), DoExamEassayActivity.class);
        loaded(c.get().webView);
        assertTrue(last(c.get().webView).contains("\"essayDataList\""));
        c.pause().stop().destroy();
        idleUntil(() -> store("histories", "userId", "x_1").contains("\"topicId\":\"106\",\"recordType\":\"1\""));
    }
}
