package com.teldavik.teldavik;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.teldavik.teldavik.activity.DoExamActivity;
import com.teldavik.teldavik.activity.EaxmCardAcivity;
import com.teldavik.teldavik.activity.MainActivity;
import com.teldavik.teldavik.activity.ScoreActivity_Exam;
import com.teldavik.teldavik.db.ExamHistoryDbUtil;
import com.teldavik.teldavik.fragment.ExamPartsFragment;
import com.teldavik.teldavik.model.ExerciseEveInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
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

    /** The first shown view under root holding a TextView with this text (the row itself for a list). */
    static View find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return root instanceof RecyclerView ? ((ViewGroup) root).getChildAt(i) : v;
            }
        return null;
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
        idleUntil(() -> find(list(parts.getView(), R.id.exam_recyclerview), "快速练习") != null);
        return parts;
    }

    /** Quick practice of the first exam subject, up to its question screen with the page loaded. */
    static DoExamActivity quickPractice(MainActivity main) throws Exception {
        ExamPartsFragment parts = examTab(main);
        find(list(parts.getView(), R.id.exam_recyclerview), "快速练习").performClick();
        idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        DoExamActivity exam = next(main, DoExamActivity.class);
        idleFor(50);
        loaded(exam.webView);
        return exam;
    }

    @Test
    public void topicTreeShowsStatsAndPractisesANode() throws Exception {
        MainActivity main = main();
        ExamPartsFragment parts = examTab(main);
        idleUntil(() -> !text(main, R.id.home_subject_num_num).isEmpty());
        assertEquals("33", text(main, R.id.home_right_rate_num));
        assertEquals("3", text(main, R.id.home_subject_num_num));
        assertEquals("/14", text(main, R.id.home_whole_count_num));
        RecyclerView rv = list(parts.getView(), R.id.exam_recyclerview);
        find(rv, "言语理解与表达").performClick();
        rv = list(parts.getView(), R.id.exam_recyclerview);
        View node = find(rv, "逻辑填空");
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
}
