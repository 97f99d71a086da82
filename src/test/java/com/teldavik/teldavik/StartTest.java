/*
 * Robolectric tests of app start: the splash screen's timed hand-off to the main screen or the
 * intro, tab switching, and a splash that is left before its delay ends. Native graphics mode lets
 * views draw, and screenshot() lays out each reached screen at 480 x 800 and writes it as a PNG
 * under target/screens.
 */
package com.teldavik.teldavik;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.view.View;

import com.teldavik.teldavik.activity.AppIntroActivity;
import com.teldavik.teldavik.activity.MainActivity;
import com.teldavik.teldavik.activity.SplashActivity;
import com.teldavik.teldavik.fragment.ExamPartsFragment;
import com.teldavik.teldavik.fragment.main.HomeFragment;
import com.teldavik.teldavik.fragment.main.LivingFragment;
import com.teldavik.teldavik.fragment.main.MineFragment;
import com.teldavik.teldavik.fragment.main.SpitslotFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start, from the manifest's launcher. Also the README's start command
 * (mvn test -Dtest=StartTest): each screen reached is written to target/screens/*.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTestBase {

    @Test
    public void storedUserGoesFromSplashToMainWithHomeTab() throws Exception {
        storeUser();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        screenshot(splash, "1-splash");
        // Waiting the configured splash delay plus 100 ms lets the hand-off run before the next
        // screen is read.
        idleFor(splash.getResources().getInteger(R.integer.splashtime) + 100);
        MainActivity main = next(splash, MainActivity.class);
        idleFor(2000);
        assertTrue(main.getCurrentTab() instanceof HomeFragment);
        assertTrue(main.getCurrentTab().isVisible());
        screenshot(main, "2-main-home");
    }

    @Test
    public void eachTabShowsItsFragmentAlone() throws Exception {
        storeUser();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] tabs = {R.id.main_tab_home, R.id.main_tab_exam, R.id.main_tab_living, R.id.main_tab_spitslot, R.id.main_tab_mine};
        Class<?>[] fragments = {HomeFragment.class, ExamPartsFragment.class, LivingFragment.class, SpitslotFragment.class, MineFragment.class};
        // The tabs are clicked last to first, so home, shown at start, is reached last and every
        // click changes the tab.
        for (int i = tabs.length - 1; i >= 0; i--) {
            main.findViewById(tabs[i]).performClick();
            idleFor(500);
            assertTrue(fragments[i].isInstance(main.getCurrentTab()));
            // Every fragment is visible exactly when it is the current tab.
            for (Fragment f : main.getSupportFragmentManager().getFragments())
                assertEquals(f == main.getCurrentTab(), f.isVisible());
            screenshot(main, "3-tab-" + i);
        }
    }

    @Test
    public void leavingTheSplashOpensNothing() throws Exception {
        storeUser();
        // The splash is destroyed before its delay ends, so its pending start must not run.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().pause().stop().destroy().get();
        idleFor(splash.getResources().getInteger(R.integer.splashtime) + 100);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void withoutUserSplashShowsIntro() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idleFor(splash.getResources().getInteger(R.integer.splashtime) + 100);
        AppIntroActivity intro = next(splash, AppIntroActivity.class);
        assertFalse(intro.isFinishing());
        screenshot(intro, "1-intro");
        // the last page offers register and log in, laid out where a user can tap them
        intro.viewPager.setCurrentItem(2, false);
        screenshot(intro, "1-intro-last");
        // A non-zero height shows both buttons were laid out.
        assertTrue(intro.aapintro_regist.getHeight() > 0 && intro.aapintro_login.getHeight() > 0);
    }

    static void screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The decor view is measured and laid out by hand so the drawing has a fixed 480 x 800
        // size.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // mkdirs() leaves an existing directory as it is.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality value 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
