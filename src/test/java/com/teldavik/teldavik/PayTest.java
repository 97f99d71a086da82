package com.teldavik.teldavik;

import android.view.View;

import com.teldavik.teldavik.activity.ExamRealActivity;
import com.teldavik.teldavik.activity.MainActivity;
import com.teldavik.teldavik.activity.PayActivity;
import com.teldavik.teldavik.activity.SplashActivity;
import com.teldavik.teldavik.activity.ToolKitActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PayTest extends AppTestBase {

    @Test
    public void explore() throws Exception {
        storeUser();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idleFor(splash.getResources().getInteger(R.integer.splashtime) + 100);
        MainActivity main = next(splash, MainActivity.class);
        main.findViewById(R.id.main_tab_exam).performClick();
        idleFor(500);
        main.examPartsFragment.getView().findViewById(R.id.history_learn).performClick();
        ToolKitActivity kit = next(main, ToolKitActivity.class);
        kit.findViewById(R.id.exam_real).performClick();
        ExamRealActivity real = next(kit, ExamRealActivity.class);
        idleUntil(() -> real.item_real_exam_buy_include.getVisibility() == View.VISIBLE);
        real.score_purchase_text.performClick();
        PayActivity pay = next(real, PayActivity.class);
        idleFor(1000);
        System.out.println("PAY " + ((android.widget.TextView) pay.findViewById(R.id.pay_product_title)).getText()
                + " addr " + pay.findViewById(R.id.address_display_layout).getVisibility());
    }
}
