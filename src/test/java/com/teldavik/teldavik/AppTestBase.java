package com.teldavik.teldavik;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;
import com.teldavik.teldavik.activity.BaseActivity;
import com.teldavik.teldavik.model.User;
import com.teldavik.teldavik.utils.AsyncHttpClientHelper;
import com.teldavik.teldavik.utils.SpUtil;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the server stand-in (stubs/server) runs once per JVM, loaded by the
 * system class loader so every Robolectric sandbox talks to the same one, and is reset to its seed
 * before each test. stubs/hosts points the app's host names at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /** The seed's first user (password 123456). */
    public static final String PHONE = "13800000001";
    public static final String PASSWORD = "123456";

    /** Singletons that keep an earlier test's application or database: each test starts as a new process would. */
    private static final String[] SINGLETONS = {"YApp#daoMaster", "YApp#daoSession", "db.BaseDbUtil#daoSession",
            "db.EbookDbUtil#instance", "db.DownloadUtil#instance", "db.UserDbUtil#instance", "db.ExamHistoryDbUtil#instance",
            "db.MediaDbHelper#instance", "utils.YVolley#instance", "utils.living.LivingDownloadManager#instance",
            "page.spitslot.SpitslotPageManager#instance", "api.VodDownBusiness#vodDownBusiness", "api.VodDownBusiness#vDL",
            "ebook.DownloadService#downLoadManager"};

    @Before
    public void resetServerAndApp() throws Exception {
        server("start");
        server("reset");
        // loopj's requests share one HttpContext, and two at once can take each other's connection ("Connection has
        // been shut down", not retried): the tests run the app's requests one at a time.
        if (requests().getMaximumPoolSize() > 1) AsyncHttpClientHelper.createInstance().setThreadPool(Executors.newFixedThreadPool(1));
        YApp.user = null;
        YApp.uid = null;
        YApp.userId = null;
        YApp.download = YApp.main = YApp.spitslot = YApp.isStudying = YApp.initVideoCount = false;
        YApp.needExamPartRefresh = YApp.needFlushMyPaper = YApp.needHomeRefresh = YApp.needHomePlanRefresh = false;
        BaseActivity.activitys.clear();
        for (String s : SINGLETONS) {
            Field f = Class.forName("com.teldavik.teldavik." + s.split("#")[0]).getDeclaredField(s.split("#")[1]);
            f.setAccessible(true);
            f.set(null, null);
        }
        // ButterKnife blocks clicks until a posted message runs; a test that ended before it ran leaves them blocked.
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    /** A request still under way or waiting when a test ends would answer into the next test's start. */
    @After
    public void cancelRequests() throws InterruptedException {
        AsyncHttpClientHelper.createInstance().cancelAllRequests(true);
        ThreadPoolExecutor requests = requests();
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end && requests.getCompletedTaskCount() != requests.getTaskCount(); )
            Thread.sleep(10);
    }

    /** The pool that runs the app's loopj requests. */
    private static ThreadPoolExecutor requests() {
        return (ThreadPoolExecutor) AsyncHttpClientHelper.createInstance().getThreadPool();
    }

    /** Calls a static method of stubserver.StubServer, or of its Store when the name starts with "store.". */
    public static Object server(String method, Object... args) throws Exception {
        Class<?> c = ClassLoader.getSystemClassLoader().loadClass("stubserver.StubServer");
        Object target = null;
        if (method.startsWith("store.")) {
            Object s = c.getMethod("get").invoke(null);
            target = s.getClass().getField("store").get(s);
            c = target.getClass();
            method = method.substring(6);
        }
        for (Method m : c.getMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                return m.invoke(target, args);
            }
        }
        throw new NoSuchMethodException(method);
    }

    /** Runs the main looper until the condition holds (HTTP answers arrive from other threads). */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition not reached in time", done.getAsBoolean());
    }

    /**
     * Runs the main looper until every request of the app's client has ended and its answer has run, with none
     * started meanwhile (loopj retries a refused request), for answers that change nothing a test can wait on.
     */
    public static void idleUntilRequestsEnd() throws InterruptedException {
        ThreadPoolExecutor requests = requests();
        long done = -1; // requests that had ended before the last wait, whose answers that wait has run
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end && done != requests.getTaskCount(); idleFor(300))
            done = requests.getCompletedTaskCount();
        assertEquals("requests still under way", done, requests.getTaskCount());
    }

    /** Runs the main looper (its clock too) for a while, for answers that change nothing a test can wait on. */
    public static void idleFor(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    /** The activity the given one started last, created and resumed as the system would. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null)
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertTrue("started " + intent.getComponent(), intent.getComponent().getClassName().equals(expected.getName()));
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Stores the seed's first user as a login does (SpUtil.saveUser plus the login name and password hash). */
    public static void storeUser() {
        User user = new Gson().fromJson("{status:'0',data:{userId:'x_1',user_name:'" + PHONE + "',nick_name:'小明',"
                + "exam_type_id:'1',exam_type_name:'公务员',iden:'0',gender:'男'}}", User.class);
        SpUtil.saveUser(user);
        SpUtil.putString("user_name", PHONE);
        SpUtil.putString("password", "14e1b600b1fd579f47433b88e8d85291");
    }
}
