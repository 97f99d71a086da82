package com.teldavik.teldavik;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.teldavik.teldavik.activity.MainActivity;
import com.teldavik.teldavik.activity.WebViewActivity;
import com.teldavik.teldavik.widget.home.HomeClassItem;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShellTest extends AppTestBase {

    static MainActivity main() {
        storeUser();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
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

    @Test
    public void homeTab() throws Exception {
        MainActivity main = main();
        RecyclerView list = main.findViewById(R.id.home_fragment_recycler);
        idleUntil(() -> list.getAdapter().getItemCount() > 3);
        System.out.println("COUNT " + list.getAdapter().getItemCount());
        RecyclerView teachers = main.findViewById(R.id.challenge_exam_rc);
        System.out.println("TEACHERS " + (teachers.getAdapter() == null ? -1 : teachers.getAdapter().getItemCount()));
        System.out.println("PLAN " + main.findViewById(R.id.studyplanview).getVisibility());
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        HomeClassItem item = first(list, HomeClassItem.class);
        System.out.println("ITEM " + item);
        item.performClick();
        Intent i = shadowOf(main).getNextStartedActivity();
        System.out.println("INTENT " + i + " " + i.getExtras());
    }
}
