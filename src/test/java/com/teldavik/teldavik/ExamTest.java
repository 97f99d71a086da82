package com.teldavik.teldavik;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.teldavik.teldavik.activity.DoExamActivity;
import com.teldavik.teldavik.activity.MainActivity;
import com.teldavik.teldavik.fragment.ExamPartsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ExamTest extends AppTestBase {

    static MainActivity main() throws Exception {
        storeUser();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleFor(500);
        return main;
    }

    static RecyclerView list(View root, int id) {
        RecyclerView r = (RecyclerView) root.findViewById(id);
        r.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        r.layout(0, 0, 480, 4000);
        return r;
    }

    @Test
    public void quickPractice() throws Exception {
        MainActivity main = main();
        main.findViewById(R.id.main_tab_exam).performClick();
        ExamPartsFragment parts = main.examPartsFragment;
        idleUntil(() -> list(parts.getView(), R.id.exam_recyclerview).getChildCount() > 3);
        RecyclerView rv = list(parts.getView(), R.id.exam_recyclerview);
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView t = (TextView) rv.getChildAt(i).findViewById(R.id.exam_detail_title);
            System.out.println("ROW " + i + " " + t.getText() + " " + ((TextView) rv.getChildAt(i).findViewById(R.id.examdetail_tv)).getText());
        }
        System.out.println("RATE " + ((TextView) parts.getView().findViewById(R.id.home_right_rate_num)).getText());
        rv.getChildAt(1).findViewById(R.id.item_exampart).performClick();
        idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        DoExamActivity exam = next(main, DoExamActivity.class);
        WebView web = exam.webView;
        System.out.println("URL " + shadowOf(web).getLastLoadedUrl());
    }
}
