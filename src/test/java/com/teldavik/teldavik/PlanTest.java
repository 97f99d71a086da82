/*
 * Robolectric tests that drive the study-plan screens from the home activity's plan card through
 * custom plan setup, the level and task pagers and task videos, checking both the views and the
 * records in the store that server(...) reaches. Static helpers build the home activity after
 * storeUser, seed a plan through the setup query, register fake media durations for
 * ShadowMediaPlayer and open task content by taking the next started intent and building that
 * activity by hand, because Robolectric only records startActivity calls. Records returned by
 * plan() are read again later with s(...), so assertions see values the screens wrote afterwards.
 */
package com.teldavik.teldavik;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.teldavik.teldavik.activity.MainActivity;
import com.teldavik.teldavik.activity.StudyPlanActivity;
import com.teldavik.teldavik.activity.StudyPlanCustomActivity;
import com.teldavik.teldavik.activity.StudyPlanDetailActivity;
import com.teldavik.teldavik.activity.StudyPlanLevelActivity;
import com.teldavik.teldavik.activity.StudyPlanTaskActivity;
import com.teldavik.teldavik.activity.SwipingVideoActivity;
import com.teldavik.teldavik.fragment.StudyPlanLevelFragment;
import com.teldavik.teldavik.page.media.MediaPage;
import com.teldavik.teldavik.view.StudyPlanView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;

import static com.teldavik.teldavik.VideoTest.dialog;
import static com.teldavik.teldavik.VideoTest.layout;
import static com.teldavik.teldavik.VideoTest.message;
import static com.teldavik.teldavik.VideoTest.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Study plans: the intro and its video, a custom plan and its change, levels and tasks, all from the home card. */
public class PlanTest extends AppTestBase {

    /**
     * Title of the level-1 video task card; watch and the progress tests find the card by this
     * exact text, so it must match the seeded task title.
     */
    static final String VIDEO_TASK = "观看：言语理解解题技巧";

    /**
     * The user is stored before build, so the activity already has one when setup() runs it
     * through create, start and resume.
     */
    static ActivityController<MainActivity> home() {
        storeUser();
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /**
     * The card fills in after its data loads, so this waits for the continue row when a plan
     * exists or the start row otherwise; passing the wrong flag waits for a row that never shows.
     */
    static StudyPlanView card(MainActivity main, boolean withPlan) throws Exception {
        StudyPlanView card = main.findViewById(R.id.studyplanview);
        idleUntil(() -> (withPlan ? card.rl_continue : card.rl_start).getVisibility() == View.VISIBLE);
        return card;
    }

    /** Taps a view whose clicks ButterKnife takes one per frame. */
    static void click(View v) {
        v.performClick();
        // Idling the main looper runs the work the click posted, so a following click() on the
        // same view lands in a later frame and is taken.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.findViewById(id));
    }

    /** Sets up a plan for the seed's first user as the custom screen does, and returns the user's tasks in order. */
    static Object[] plan() throws Exception {
        // Keys and values alternate, so the loop steps by two and URL-encodes each value, because
        // the values are Chinese text; the result reads
        // users/plan/setup?userId=x_1&career=...&targetDay=90&targetHours=2.
        String[] kv = {"career", "在职", "education", "本科", "reviewDegree", "零基础", "examTimes", "第一次参加", "targetDay", "90", "targetHours", "2"};
        StringBuilder q = new StringBuilder("users/plan/setup?userId=x_1");
        for (int i = 0; i < kv.length; i += 2) q.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        VideoTest.get(q.toString());
        // The user's tasks come back in store order; tests index tasks[0] to tasks[2] as the first
        // level's three tasks.
        return ((java.util.List<?>) server("store.where", "userTasks", "userId", "x_1")).toArray();
    }

    /**
     * Reads one field of a store record as a string, for example "100.0" for percentage once a
     * task is passed.
     */
    static String s(Object o, String k) throws Exception {
        return (String) server("store.s", o, k);
    }

    static void media(int ms) {
        // Registers a duration in milliseconds for the data source built from this fixed URI, with
        // a preparation delay of 0, so a shadow player preparing that source reports this length
        // and ends after it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse("CC0706")), new ShadowMediaPlayer.MediaInfo(ms, 0));
    }

    /**
     * Reads the activity's private "player" field by reflection; a null player counts as not
     * playing, and a reflective failure becomes an unchecked exception so it can be thrown from a
     * polling lambda.
     */
    static boolean playing(Activity a) {
        try {
            Field f = a.getClass().getDeclaredField("player");
            f.setAccessible(true);
            MediaPlayer p = (MediaPlayer) f.get(a);
            return p != null && p.isPlaying();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** Picks an item of a first-page row's dialog. */
    static void choose(ListView rows, int row, int item) {
        // Clicking the row opens its option dialog, and the item click on that dialog's list picks
        // the option; the same index is passed as position and id.
        rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
        ListView items = ((AlertDialog) dialog()).getListView();
        items.performItemClick(items.getAdapter().getView(item, null, items), item, item);
    }

    static String row(ListView rows, int row) {
        // Builds a fresh row view from the adapter, so the text reflects the adapter's current
        // data rather than what is laid out on screen.
        return text(rows.getAdapter().getView(row, null, rows).findViewById(R.id.item_study_plan_list_right));
    }

    /** Opens the level card at a position and taps its enter button. */
    static StudyPlanTaskActivity enterLevel(StudyPlanLevelActivity levels, int position) throws Exception {
        ViewPager pager = levels.findViewById(R.id.study_plan_view_pager);
        // Levels load asynchronously, so the adapter is awaited before the page is changed.
        idleUntil(() -> pager.getAdapter() != null);
        pager.setCurrentItem(position);
        // Layout after setCurrentItem makes the selected page's fragment view exist before its
        // enter button is clicked.
        layout(levels);
        levelCard(levels, position).findViewById(R.id.enter_floating_button).performClick();
        return next(levels, StudyPlanTaskActivity.class);
    }

    static View levelCard(StudyPlanLevelActivity levels, int position) {
        // Cards are matched by the position stored in each fragment's arguments, not by child
        // order in the pager, since the pager attaches fragments in its own order.
        for (Fragment f : levels.getSupportFragmentManager().getFragments())
            if (f.getArguments().getInt(StudyPlanLevelFragment.LEVEL_FRAGMENT_POSITION) == position) return f.getView();
        throw new AssertionError("no card " + position);
    }

    static ViewPager taskPager(StudyPlanTaskActivity tasks, int cards) throws Exception {
        ViewPager pager = tasks.findViewById(R.id.study_plan_task_view_pager);
        // Waits for an exact card count because the count grows as tasks become reachable, for
        // example one card before the level video is passed and two after.
        idleUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == cards);
        layout(tasks);
        return pager;
    }

    /** The card of a task, by its title. */
    static View taskCard(ViewPager pager, String title) {
        // Only the pager's attached children are searched, so the wanted card must be the current
        // page or one of the neighbours the pager keeps laid out.
        for (int i = 0; i < pager.getChildCount(); i++)
            if (title.equals(text(pager.getChildAt(i).findViewById(R.id.task_card_title)))) return pager.getChildAt(i);
        throw new AssertionError("no card " + title);
    }

    /** Opens the first task's content, the level 1 video, and plays it for the given time, then closes it. */
    static void watch(StudyPlanTaskActivity tasks, ViewPager pager, int seconds) throws Exception {
        taskCard(pager, VIDEO_TASK).findViewById(R.id.task_card_button).performClick();
        idleUntil(() -> shadowOf(tasks).peekNextStartedActivity() != null);
        // The content screen is built from the intent the task screen recorded, since it is not
        // launched on its own.
        ActivityController<SwipingVideoActivity> video = Robolectric.buildActivity(SwipingVideoActivity.class, shadowOf(tasks).getNextStartedActivity()).setup();
        play(video.get());
        // Advances the clock by the given seconds; 6 seconds against a 5000 ms media runs the
        // video to its end, while 3 seconds against 10000 ms stops at 30%.
        idleFor(seconds * 1000L);
        // The full pause, stop and destroy order lets the video screen run its closing steps,
        // which is when its progress can be reported.
        video.pause().stop().destroy();
    }

    static void play(SwipingVideoActivity video) throws Exception {
        layout(video);
        MediaPage page = VideoTest.find(video.getWindow().getDecorView(), MediaPage.class);
        // The start button is tapped only if the page is not already playing, since a second tap
        // would toggle playback.
        if (!page.isPlaying()) page.findViewById(R.id.view_media_page_center_start).performClick();
        // A confirmation dialog may appear before playback begins; its positive button is pressed
        // so the wait below can succeed.
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) press(AlertDialog.BUTTON_POSITIVE);
        idleUntil(page::isPlaying);
    }

    @Test
    public void homeCardOpensTheIntroVideoAndTheDetailPlaysItOnTap() throws Exception {
        // Ten minutes of media, so the video cannot end while the test runs.
        media(600000);
        MainActivity main = home().get();
        StudyPlanView card = card(main, false);
        assertEquals("根据你的基础和时间定制每日任务，闯关完成备考。", text(card.content));
        card.iv.performClick();
        StudyPlanActivity intro = next(main, StudyPlanActivity.class);
        idleUntil(() -> playing(intro));

        card.rl_start.performClick();
        StudyPlanDetailActivity detail = next(main, StudyPlanDetailActivity.class);
        idleUntil(() -> "行测30天学习计划".equals(text(detail, R.id.study_plan_intro_title)));
        assertEquals("根据你的基础和时间定制每日任务，闯关完成备考。", text(detail, R.id.study_plan_intro_desc));
        detail.findViewById(R.id.study_plan_intro_video_wrapper).performClick();
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(detail.findViewById(R.id.study_plan_video_surface))).getFakeSurfaceHolder();
        // Robolectric never creates real surfaces, so surfaceCreated is fired by hand on a copy of
        // the callback list, because callbacks may add or remove themselves while they run.
        for (SurfaceHolder.Callback c : new ArrayList<>(holder.getCallbacks())) c.surfaceCreated(holder);
        idleUntil(() -> playing(detail));
        assertEquals(View.GONE, detail.findViewById(R.id.study_plan_video_progress).getVisibility());
        // back closes the video first
        detail.onBackPressed();
        // The first back press closes the video overlay instead of finishing the screen.
        assertFalse(detail.isFinishing());
        assertEquals(View.GONE, detail.findViewById(R.id.study_plan_video_layout).getVisibility());
        detail.findViewById(R.id.start_custom_button).performClick();
        assertTrue(detail.isFinishing());
        assertEquals(StudyPlanCustomActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void examWithoutPlanHidesTheCardAndTheCustomButton() throws Exception {
        // Deletes the plan template for exam type 1, so the home card and the detail screen have
        // no plan to offer.
        server("store.remove", "planTemplates", server("store.first", "planTemplates", "examTypeId", "1"));
        MainActivity main = home().get();
        StudyPlanView card = main.findViewById(R.id.studyplanview);
        idleUntil(() -> card.getVisibility() == View.GONE);
        StudyPlanDetailActivity detail = Robolectric.buildActivity(StudyPlanDetailActivity.class).setup().get();
        idleUntil(() -> detail.findViewById(R.id.start_custom_button).getVisibility() == View.GONE);
    }

    @Test
    public void customPlanInTwoPagesWithRecommendationThenChangedFromTheLevels() throws Exception {
        MainActivity main = home().get();
        card(main, false).home_start_plan1.performClick();
        StudyPlanCustomActivity custom = next(main, StudyPlanCustomActivity.class);
        // The second page's start label is awaited as the sign that the custom screen has loaded
        // its options.
        idleUntil(() -> "30天".equals(text(custom, R.id.study_plan_custom_second_days_start)));
        ListView rows = custom.findViewById(R.id.study_plan_custom_list_view);
        // Picks the second option in each of the first four rows; rows 0 and 2 are then checked
        // for the texts these picks produce.
        for (int i = 0; i < 4; i++) choose(rows, i, 1);
        assertEquals("在职", row(rows, 0));
        assertEquals("复习过一轮", row(rows, 2));
        View button = custom.findViewById(R.id.study_plan_custom_button);
        // The first tap moves to the second page and shows the recommendation; the second tap
        // saves the plan and opens the levels.
        click(button);
        // With 90 target days the seeded template yields 2 levels and 6 tasks, which the
        // recommendation text states.
        idleUntil(() -> text(custom, R.id.study_plan_custom_recommendation_text).startsWith("计划90天完成2个关卡、6个任务，每天约需学习2分钟"));
        click(button);
        idleUntil(() -> shadowOf(custom).peekNextStartedActivity() != null);
        StudyPlanLevelActivity levels = next(custom, StudyPlanLevelActivity.class);
        assertTrue(custom.isFinishing());
        Object plan = server("store.first", "plans", "userId", "x_1");
        assertEquals("在职", s(plan, "career"));
        assertEquals("90", s(plan, "targetDay"));

        ViewGroup bar = levels.findViewById(R.id.base_toolbar);
        idleUntil(() -> ((ViewPager) levels.findViewById(R.id.study_plan_view_pager)).getAdapter() != null);
        // The last toolbar child is the change-plan action, which asks for confirmation before
        // reopening the custom screen.
        bar.getChildAt(bar.getChildCount() - 1).performClick();
        assertEquals("更改学习计划不会影响你之前的学习记录", message(dialog()));
        press(AlertDialog.BUTTON_POSITIVE);
        StudyPlanCustomActivity modify = next(levels, StudyPlanCustomActivity.class);
        ListView modifyRows = modify.findViewById(R.id.study_plan_custom_list_view);
        // The change screen reloads the saved plan, so its first row shows the stored career
        // before anything is touched.
        idleUntil(() -> "在职".equals(row(modifyRows, 0)));
        click(modify.findViewById(R.id.study_plan_custom_button));
        layout(modify);
        View days = modify.findViewById(R.id.study_plan_custom_second_days_seek);
        long t = SystemClock.uptimeMillis();
        // DOWN and then UP at x equal to the seek bar's width, with the same timestamps, push the
        // days to the end of the range, which the recommendation shows as 180 days.
        days.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, days.getWidth(), 5, 0));
        days.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, days.getWidth(), 5, 0));
        idleUntil(() -> text(modify, R.id.study_plan_custom_recommendation_text).startsWith("计划180天"));
        click(modify.findViewById(R.id.study_plan_custom_button));
        idleUntil(() -> shadowOf(modify).peekNextStartedActivity() != null);
        // The change keeps the same plan record: its id is passed on, its target days become 180
        // and its career is unchanged.
        assertEquals(s(plan, "id"), shadowOf(modify).getNextStartedActivity().getStringExtra(StudyPlanLevelActivity.STUDY_PLAN_ID));
        assertEquals("180", s(plan, "targetDay"));
        assertEquals("在职", s(plan, "career"));
    }

    @Test
    public void setupWithAnOptionMissingNamesItAndGoesBackToTheFirstPage() throws Exception {
        storeUser();
        StudyPlanCustomActivity custom = Robolectric.buildActivity(StudyPlanCustomActivity.class).setup().get();
        idleUntil(() -> "30天".equals(text(custom, R.id.study_plan_custom_second_days_start)));
        ListView rows = custom.findViewById(R.id.study_plan_custom_list_view);
        // Only the first two rows are set, so the review-degree row stays empty.
        choose(rows, 0, 0);
        choose(rows, 1, 0);
        View button = custom.findViewById(R.id.study_plan_custom_button);
        click(button);
        // The second tap tries to save, and the missing option is named in the dialog instead.
        click(button);
        assertEquals("您尚未设置 复习程度 , 设置后将为您定制学习计划", message(dialog()));
        press(AlertDialog.BUTTON_POSITIVE);
        // Accepting the dialog returns to the first page, and no plan is written to the store.
        assertEquals(0, ((ViewPager) custom.findViewById(R.id.study_plan_custom_viewpager)).getCurrentItem());
        assertEquals(0, ((java.util.List<?>) server("store.all", "plans")).size());
    }

    @Test
    public void taskVideoWatchedToTheEndPassesItsTaskAndTheHomeCardCounts() throws Exception {
        Object[] tasks = plan();
        media(5000);
        ActivityController<MainActivity> home = home();
        StudyPlanView card = card(home.get(), true);
        assertEquals("第一关: 基础入门", text(card.home_title_tv));
        assertEquals("已经完成0个任务", text(card.home_done));
        card.home_start_plan.performClick();
        StudyPlanLevelActivity levels = next(home.get(), StudyPlanLevelActivity.class);
        StudyPlanTaskActivity level1 = enterLevel(levels, 0);
        // One card and "1/3" before the video is watched, since only the first task is reachable.
        ViewPager pager = taskPager(level1, 1);
        assertEquals("1/3", text(level1, R.id.study_plan_task_text));
        watch(level1, pager, 6);
        // Two cards after watching, because passing the video makes the second task reachable; the
        // store then holds 100.0 and 3 stars.
        taskPager(level1, 2);
        assertEquals("100.0", s(tasks[0], "percentage"));
        assertEquals("3", s(tasks[0], "star"));

        level1.onBackPressed();
        // Pausing and resuming the home activity makes the card reload, so its done count rises to
        // 1.
        home.pause().resume();
        idleUntil(() -> "已经完成1个任务".equals(text(card.home_done)));
    }

    @Test
    public void levelCardsAndTaskCardsShowProgressAndOnlyReachableTasks() throws Exception {
        Object[] tasks = plan();
        // Task 0 is marked half done, below its 80% condition.
        server("store.put", tasks[0], new Object[]{"percentage", 50});
        storeUser();
        StudyPlanLevelActivity levels = Robolectric.buildActivity(StudyPlanLevelActivity.class,
                new android.content.Intent().putExtra(StudyPlanLevelActivity.STUDY_PLAN_ID, s(tasks[0], "userPlanId"))).setup().get();
        ViewPager levelPager = levels.findViewById(R.id.study_plan_view_pager);
        // the list ends at the current level (1) and its trailing card; the level opens on it
        idleUntil(() -> levelPager.getAdapter() != null && levelPager.getAdapter().getCount() == 2);
        assertEquals(0, levelPager.getCurrentItem());
        StudyPlanTaskActivity level1 = enterLevel(levels, 0);
        View levelCard = levelCard(levels, 0);
        assertEquals("第一关", text(levelCard.findViewById(R.id.top_layout_title)));
        assertEquals("预计用时45分钟", text(levelCard.findViewById(R.id.content_layout_time)));
        assertEquals("已完成0个", text(levelCard.findViewById(R.id.bottom_layout_done_count)));
        assertEquals("共3个任务", text(levelCard.findViewById(R.id.bottom_layout_all_count)));
        // started below its condition: the card shows 50 and can't be passed; the next one is reachable
        ViewPager pager = taskPager(level1, 2);
        // The floating button stays disabled because 50 is below the 80% condition shown on the
        // card.
        assertFalse(taskCard(pager, VIDEO_TASK).findViewById(R.id.task_card_floating_button).isEnabled());
        assertEquals("至少完成80%", text(taskCard(pager, VIDEO_TASK).findViewById(R.id.task_card_complete_condition)));
        pager.setCurrentItem(1);
        layout(level1);
        assertEquals("2/3", text(level1, R.id.study_plan_task_text));
        assertEquals("正确率至少60.0%", text(taskCard(pager, "练习：逻辑填空").findViewById(R.id.task_card_complete_condition)));
    }

    @Test
    public void lastTaskDoneByHandCompletesAtFullMarksAndShowsTheLevelDone() throws Exception {
        Object[] tasks = plan();
        // The first two tasks are marked passed, so the third is reachable and its screen opens
        // with three cards.
        server("store.put", tasks[0], new Object[]{"percentage", 100, "star", "3"});
        server("store.put", tasks[1], new Object[]{"percentage", 100, "star", "3"});
        storeUser();
        StudyPlanTaskActivity level1 = Robolectric.buildActivity(StudyPlanTaskActivity.class, new android.content.Intent()
                .putExtra(StudyPlanTaskActivity.STUDY_PLAN_LEVEL_ID, "1").putExtra(StudyPlanTaskActivity.STUDY_PLAN_CURRENT_TASK_ID, s(tasks[2], "id"))
                .putExtra(StudyPlanLevelActivity.STUDY_PLAN_ID, s(tasks[2], "userPlanId"))).setup().get();
        ViewPager pager = taskPager(level1, 3);
        assertEquals("3/3", text(level1, R.id.study_plan_task_text));
        // Tapping the floating button of the third task completes it by hand, which shows the
        // accomplish layout.
        taskCard(pager, "整理错题本").findViewById(R.id.task_card_floating_button).performClick();
        idleUntil(() -> level1.findViewById(R.id.accomplish_layout).getVisibility() == View.VISIBLE);
        assertEquals("100.0", s(tasks[2], "percentage"));
        // The best-rank bar shows 5 after the task is completed at full marks.
        assertEquals(5f, ((RatingBar) level1.findViewById(R.id.accomplish_best_rank_bar)).getRating(), 0.01);
        level1.findViewById(R.id.accomplish_next_task).performClick();
        // The next-task button moves on to a list that reads "1/3" with a single card.
        idleUntil(() -> "1/3".equals(text(level1, R.id.study_plan_task_text)));
        taskCard(taskPager(level1, 1), "阅读：申论范文精选");
    }

    @Test
    public void videoProgressBelowTheConditionOrAfterTheTaskScreenClosedIsNotSent() throws Exception {
        Object[] tasks = plan();
        // Ten seconds of media, so 3 seconds of watching reaches only 30% and stays below the 80%
        // condition.
        media(10000);
        storeUser();
        ActivityController<StudyPlanTaskActivity> screen = Robolectric.buildActivity(StudyPlanTaskActivity.class, new android.content.Intent()
                .putExtra(StudyPlanTaskActivity.STUDY_PLAN_LEVEL_ID, "1").putExtra(StudyPlanTaskActivity.STUDY_PLAN_CURRENT_TASK_ID, "0")
                .putExtra(StudyPlanLevelActivity.STUDY_PLAN_ID, s(tasks[0], "userPlanId"))).setup();
        ViewPager pager = taskPager(screen.get(), 1);
        watch(screen.get(), pager, 3);
        idleFor(1000);
        // After watching 3 of 10 seconds the stored percentage is still 0.
        assertEquals("0", s(tasks[0], "percentage"));
        // the content screen outlives the task screen: the switch is off
        taskCard(pager, VIDEO_TASK).findViewById(R.id.task_card_button).performClick();
        idleUntil(() -> shadowOf(screen.get()).peekNextStartedActivity() != null);
        // The task screen is destroyed before the video screen is built, so the video is played
        // after its task screen has closed.
        screen.pause().stop().destroy();
        idleFor(500);
        ActivityController<SwipingVideoActivity> video = Robolectric.buildActivity(SwipingVideoActivity.class, shadowOf(screen.get()).getNextStartedActivity()).setup();
        play(video.get());
        // Playing 11 seconds runs the 10-second video to its end, yet the stored percentage stays
        // 0 because the task screen is gone.
        idleFor(11000);
        video.pause().stop().destroy();
        idleFor(1000);
        assertEquals("0", s(tasks[0], "percentage"));
    }
}
