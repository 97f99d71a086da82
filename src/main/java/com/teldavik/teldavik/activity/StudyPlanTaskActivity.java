/*
 * Shows the tasks of one study-plan level as swipeable cards and reports the user's progress on
 * them to the server. requestTasks posts the plan and level ids, stores the returned array in
 * tasks and gives it to TaskPagerAdapter, which builds one TaskCard per position.
 * computeVisibleCount keeps cards after the first unattempted scored task out of the pager.
 * Progress arrives through two local broadcast receivers that are registered in onCreate and
 * unregistered in onDestroy: StudyPlanTaskReceiver triggers reportTaskCompletion, which
 * RetryHandler retries up to three times, and TaskServerReceiver applies a result carried in the
 * broadcast itself. The flags lastSkip and tasksDone, set by card clicks, decide whether a
 * completion result moves to the next card or shows the accomplishment layout.
 */
package com.teldavik.teldavik.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.teldavik.teldavik.R;
import com.teldavik.teldavik.YApp;
import com.teldavik.teldavik.api.ApiConstants;
import com.teldavik.teldavik.model.barcode.BarcodeResult;
import com.teldavik.teldavik.model.studyplan.StudyPlanTask;
import com.teldavik.teldavik.model.studyplan.StudyPlanTaskCompletion;
import com.teldavik.teldavik.model.studyplan.StudyPlanTaskCompletionResult;
import com.teldavik.teldavik.model.studyplan.StudyPlanTaskResult;
import com.teldavik.teldavik.utils.AsyncHttpClientHelper;
import com.teldavik.teldavik.utils.GeneralUtil;
import com.teldavik.teldavik.utils.studyplan.StudyPlanUtil;
import com.teldavik.teldavik.widget.CircleProgressIndicator;

import cz.msebera.android.httpclient.Header;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * activity for study plan tasks
 */
public class StudyPlanTaskActivity extends BaseActivity {
    /**
     * Keys for intent extras and saved state. STUDY_PLAN_PROGRESS and STUDY_PLAN_PERCENTAGE also
     * travel in the broadcast sent by sendStudyPlanBroadcast.
     */
    public static final String STUDY_PLAN_LEVEL_ID = "StudyPlanTaskActivity_STUDY_PLAN_LEVEL_ID";
    public static final String STUDY_PLAN_CURRENT_TASK_ID = "StudyPlanTaskActivity_STUDY_PLAN_CURRENT_TASK_ID";
    public static final String STUDY_PLAN_PROGRESS = "StudyPlanTaskActivity_STUDY_PLAN_PROGRESS";
    public static final String STUDY_PLAN_PERCENTAGE = "StudyPlanTaskActivity_SUTDY_PLAN_PERCENTAGE";
    /**
     * Action of the local broadcast that StudyPlanTaskReceiver listens for. It is private, so
     * other classes can send it only through sendStudyPlanBroadcast.
     */
    private static final String STUDY_PLAN_BROADCAST_FILTER = "com.teldavik.teldavik.STUDY_PLAN_BROADCAST_FILTER";
    public static final String STUDY_PLAN_DISPLAY_ID = "StudyPlanTaskActivity_STUDY_PLAN_DISPLAY_ID";

    /**
     * Outer layout whose touches onCreate forwards to viewPager.
     */
    @Bind(R.id.study_task_wrapper)
    RelativeLayout wrapper;
    @Bind(R.id.top_layout)
    LinearLayout topLayout;
    @Bind(R.id.study_plan_task_progress)
    ProgressBar progressBar;
    @Bind(R.id.study_plan_task_text)
    TextView taskPercent;
    @Bind(R.id.study_plan_task_view_pager)
    ViewPager viewPager;
    /**
     * Shown instead of the pager once the last card's completion is confirmed. onBackPressed and
     * requestTasks swap the two back.
     */
    @Bind(R.id.accomplish_layout)
    RelativeLayout accomplishLayout;
    @Bind(R.id.accomplish_best_rank_bar)
    RatingBar accomplishRatingBar;
    @Bind(R.id.accomplish_return_level)
    Button returnLevelButton;
    @Bind(R.id.accomplish_next_task)
    Button nextTaskButton;

    private Dialog progressDialog;
    /**
     * Tasks of the current level, indexed by pager position. The field is null until the first
     * successful requestTasks, and each later successful request replaces the whole array.
     */
    private StudyPlanTask[] tasks;
    /**
     * Id of the task whose card opens first; computeCurrentPosition searches for it. The value "0"
     * means start at the first card.
     */
    private String currentTaskId;
    private LocalBroadcastManager localBroadcastManager;
    private StudyPlanTaskReceiver receiver;
    /**
     * Set by card clicks before progress is sent. When a completion result arrives and either flag
     * is set, the pager moves on one card, or on the last card shows accomplishLayout, and both
     * flags are cleared.
     */
    private boolean lastSkip;
    private boolean tasksDone;
    private TaskPagerAdapter adapter;
    /**
     * Level id from the last completion result. The next-task button loads this level, and the
     * value "0" means there is no further level.
     */
    private String nextLevel;
    private String levelId;
    private String planId;
    /**
     * Latest percentage from StudyPlanTaskReceiver. reportTaskCompletion sends it divided by 100,
     * and also uses it to raise the stored percentage of the current task.
     */
    private float percentage;

    /**
     * The what code of the delayed retry message. RetryHandler ignores messages with any other
     * code.
     */
    private static final int RETRY_COMPLETE_MESSAGE_WHAT = 70145;
    /**
     * Maximum number of retries after a failed completion report. With 3, at most four requests
     * are made before the user sees a toast.
     */
    private static final int RETRY_COMPLETE_MAX_TIME = 3;
    private RetryHandler completeHandler;
    /**
     * Retries made for the current report. It is reset to 0 on success or when reportEndFail gives
     * up.
     */
    private int retryTime;

    /**
     * Latest progress value from StudyPlanTaskReceiver, sent unchanged by reportTaskCompletion.
     */
    private int progress;
    private TaskServerReceiver serverReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_plan_task);
        ButterKnife.bind(this);
        setTitle(getString(R.string.study_plan));
        requestBackButton(v -> onBackPressed());
        levelId = getIntent().getStringExtra(STUDY_PLAN_LEVEL_ID);
        planId = getIntent().getStringExtra("StudyPlanLevelActivity_STUDY_PLAN_ID");
        currentTaskId = getIntent().getStringExtra(STUDY_PLAN_CURRENT_TASK_ID);
        // Saved state takes precedence over the intent extras, so a recreated activity returns to
        // the level and task it last held.
        if (savedInstanceState != null) {
            levelId = savedInstanceState.getString(STUDY_PLAN_LEVEL_ID);
            planId = savedInstanceState.getString("StudyPlanLevelActivity_STUDY_PLAN_ID");
            currentTaskId = savedInstanceState.getString(STUDY_PLAN_CURRENT_TASK_ID);
        }
        // requestTasks posts both ids, so without them there is no task list to show.
        if (levelId == null || planId == null) finish();
        adapter = new TaskPagerAdapter();
        // Keeps two cards on each side of the current one alive and spaces them 50 dp apart. The
        // transformer draws them in reverse order so the next card sits behind the current one.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setPageMargin(GeneralUtil.dip2px(this, 50));
        viewPager.setPageTransformer(true, new CardPageTransformer());
        viewPager.addOnPageChangeListener(new PageChangeListener());
        // Touches on the wrapper outside the pager are passed to the pager, so swipes there also
        // move the cards.
        wrapper.setOnTouchListener((v, event) -> viewPager.dispatchTouchEvent(event));
        // One non-cancelable progress dialog is shared by requestTasks and requestSearch. Each
        // shows it before posting and dismisses it in both the success and the failure callback.
        progressDialog = new AlertDialog.Builder(this, R.style.CustomDialogStyle)
                .setView(R.layout.single_progress).setCancelable(false).create();
        receiver = new StudyPlanTaskReceiver();
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(STUDY_PLAN_BROADCAST_FILTER);
        // Both receivers are registered before the first request and stay registered until
        // onDestroy.
        localBroadcastManager.registerReceiver(receiver, filter);
        serverReceiver = new TaskServerReceiver();
        IntentFilter taskServerFilter = new IntentFilter();
        taskServerFilter.addAction("StudyPlanUtil_STUDY_PLAN_TASK_SERVER_RESPONSE_FILTER");
        localBroadcastManager.registerReceiver(serverReceiver, taskServerFilter);
        // Hands levelId back to the caller with RESULT_OK, in the same way onBackPressed does.
        returnLevelButton.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.putExtra("StudyPlanLevelActivity_STUDY_PLAN_LEVEL_FROM_TASK", levelId);
            setResult(RESULT_OK, intent);
            finish();
        });
        completeHandler = new RetryHandler(this);
        // Loads the next level in place by turning nextLevel into levelId. The value "0" means no
        // further level, so a dialog offers to close the activity instead of requesting tasks.
        nextTaskButton.setOnClickListener(v -> {
            levelId = nextLevel;
            if ("0".equals(levelId))
                new AlertDialog.Builder(this).setMessage("您已经完成了所有关卡")
                        .setPositiveButton("返回关卡列表", (dialog, which) -> finish())
                        .show();
            else requestTasks();
        });
        requestTasks();
    }

    /**
     * Back first closes the accomplishment view and returns to the cards. Only when that view is
     * hidden does it finish and pass levelId back.
     */
    @Override
    public void onBackPressed() {
        if (accomplishLayout.isShown()) {
            accomplishLayout.setVisibility(View.GONE);
            viewPager.setVisibility(View.VISIBLE);
        } else {
            Intent intent = new Intent();
            intent.putExtra("StudyPlanLevelActivity_STUDY_PLAN_LEVEL_FROM_TASK", levelId);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onResume() {
        // Marks studying as active both in YApp and through StudyPlanUtil. sendStudyPlanBroadcast
        // checks YApp.isStudying, and onDestroy clears both.
        YApp.isStudying = true;
        StudyPlanUtil.saveStudyPlanState(true);
        super.onResume();
    }

    /**
     * updates the task progress text when another page is selected
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Redraws the wrapper on every scroll step while the cards move.
            wrapper.invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            // Refreshes the position text and bar for the newly selected card.
            updateTaskProgress();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * page adapter class
     */
    private class TaskPagerAdapter extends PagerAdapter {
        /**
         * The count comes from computeVisibleCount, so the pager grows as task percentages are
         * raised and notifyDataSetChanged is called.
         */
        @Override
        public int getCount() {
            return computeVisibleCount();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * The position indexes tasks directly. The returned key is the card's root view, which
         * isViewFromObject compares by identity and destroyItem removes.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            TaskCard card = new TaskCard(LayoutInflater.from(container.getContext()).inflate(R.layout.card_study_plan_task, container, false));
            card.setTask(tasks[position]);
            container.addView(card.getView());
            return card.getView();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * Returning POSITION_NONE makes each notifyDataSetChanged rebuild every card from the
         * current tasks array, so changed percentages and a new level are redrawn.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    /**
     * class to deal with the view binding inside of the card
     */
    class TaskCard {
        @Bind(R.id.task_card_title)
        TextView titleText;
        @Bind(R.id.task_card_sub_title)
        TextView subTitleText;
        @Bind(R.id.task_card_content_text)
        TextView contentText;
        @Bind(R.id.task_card_image)
        ImageView imageView;
        @Bind(R.id.task_card_button)
        Button button;
        @Bind(R.id.task_card_time_text)
        TextView timeText;
        @Bind(R.id.task_card_complete_condition)
        TextView completeText;
        @Bind(R.id.task_card_floating_button)
        ImageView floatingButton;
        @Bind(R.id.task_card_indicator)
        CircleProgressIndicator indicator;
        private StudyPlanTask task;
        View view;

        /**
         * Binds the card's fields to the inflated view. Every id is required, so the view must
         * come from the card_study_plan_task layout or one with the same ids.
         */
        public TaskCard(View v) {
            view = v;
            ButterKnife.bind(this, view);
        }

        /**
         * Must be called before the card is shown, because updateView reads task for every field.
         */
        public void setTask(StudyPlanTask task) {
            this.task = task;
            updateView();
        }

        /**
         * update elements in the card view
         */
        private void updateView() {
            switch (task.type) {
                case 3:
                case 6:
                    button.setText(R.string.start_playing);
                    break;
                case 2:
                case 5:
                    imageView.setVisibility(View.GONE);
                    contentText.setVisibility(View.VISIBLE);
                    contentText.setText(task.taskDesc);
                    button.setText(R.string.start_working);
                    break;
                case 4:
                    button.setText(R.string.start_reading);
                    break;
                // task the user confirms by hand
                case 98:
                    subTitleText.setVisibility(View.VISIBLE);
                    subTitleText.setText(task.taskDesc);
                    button.setText(R.string.i_had_done);
                    break;
                // barcode scanning task
                case 99:
                    button.setText(R.string.start_scanning);
                    subTitleText.setVisibility(View.VISIBLE);
                    subTitleText.setText(task.taskDesc);
                    timeText.setVisibility(View.GONE);
                    break;
            }
            titleText.setText(task.taskName);
            timeText.setText(getString(R.string.study_plan_task_cost_time, task.recommendTime / 60));
            // Type 5 puts the raw score into a fixed text. Other types use the string resource
            // with the score cut to an int, so 80.5 shows as 80.
            if (task.type == 5) {
                completeText.setText("正确率至少" + task.conditionScore + "%");
            } else {
                completeText.setText(getString(R.string.study_plan_task_at_least, (int) task.conditionScore));
                completeText.append("%");
            }
            // A score of 0 marks a task with no required result: it shows the pass icon and hides
            // the condition and the indicator. Otherwise the button looks passable once percentage
            // reaches conditionScore (85 against 80 passes) and is disabled below it.
            if (task.conditionScore == 0) {
                floatingButton.setBackgroundResource(R.drawable.study_plan_task_pass);
                completeText.setVisibility(View.GONE);
                indicator.setVisibility(View.GONE);
            } else {
                indicator.setProgress((int) task.percentage);
                if (task.percentage >= task.conditionScore)
                    floatingButton.setBackgroundResource(R.drawable.study_plan_level_button);
                else {
                    floatingButton.setBackgroundResource(R.drawable.study_plan_task_cannot_pass);
                    floatingButton.setEnabled(false);
                }
            }
            if (task.type == 99)
                imageView.setBackgroundResource(R.drawable.study_plan_barcode_scan_icon);
            else
                Glide.with(YApp.getContext()).load(task.image).asBitmap().fitCenter().into(new BitmapImageViewTarget(imageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        // Turning on adjustViewBounds just before the bitmap is set lets the
                        // ImageView size itself to the image's aspect ratio.
                        imageView.setAdjustViewBounds(true);
                        super.setResource(resource);
                    }
                });
            floatingButton.setOnClickListener(v -> onFloatingButtonClick(v));
            button.setOnClickListener(v -> onButtonClick(v));
        }

        /**
         * On the last card it sets tasksDone and calls sendStudyProgress for the current task. On
         * a card whose conditionScore is 0 it sets lastSkip and sends the same values. On any
         * other card it only moves to the next one. Each flag is set before sending, so the
         * completion result that follows knows to advance the pager.
         */
        final void onFloatingButtonClick(View v) {
            if (viewPager.getCurrentItem() == tasks.length - 1) {
                tasksDone = true;
                StudyPlanUtil.sendStudyProgress(tasks[viewPager.getCurrentItem()].id, 0, 100);
            } else if (task.conditionScore == 0) {
                lastSkip = true;
                StudyPlanUtil.sendStudyProgress(tasks[viewPager.getCurrentItem()].id, 0, 100);
            } else {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
            }
        }

        /**
         * Type 99 opens BarcodeScanActivity with the task id and display id. Type 98 is confirmed
         * by hand, so it sets lastSkip and sends 100 and 100 for the current task. Every other
         * type fetches its content through requestSearch and stores the task id and conditionScore
         * with StudyPlanUtil.saveStudyPlanData.
         */
        private void onButtonClick(View v) {
            if (task.type == 99) {
                Intent intent = new Intent(StudyPlanTaskActivity.this, BarcodeScanActivity.class);
                intent.putExtra("studyPlanCurrentTaskId", task.id);
                intent.putExtra("StudyPlanUtil_STUDY_PLAN_CURRENT_TASK_DISPLAY_ID", task.displayId);
                startActivity(intent);
            } else if (task.type == 98) {
                lastSkip = true;
                StudyPlanUtil.sendStudyProgress(tasks[viewPager.getCurrentItem()].id, 100, 100);
            } else {
                requestSearch(task.displayId);
                StudyPlanUtil.saveStudyPlanData(task.id, task.conditionScore);
            }
        }

        public View getView() {
            return view;
        }
    }

    /**
     * request study plan tasks from server
     */
    void requestTasks() {
        // Posts planId and levelId and keeps the progress dialog up until a response arrives. A
        // non-zero status, a JSON error or a network failure all lead to requestTaskFail.
        RequestParams params = GeneralUtil.generateRequestParams(this);
        params.put("planId", planId);
        params.put("level", levelId);
        progressDialog.show();
        AsyncHttpClientHelper.createInstance().post(ApiConstants.STUDY_PLAN_CUSTOM_TASK_URL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    StudyPlanTaskResult result = new Gson().fromJson(new String(responseBody), StudyPlanTaskResult.class);
                    if (result.status == 0) {
                        topLayout.setVisibility(View.VISIBLE);
                        if (accomplishLayout.isShown()) {
                            accomplishLayout.setVisibility(View.GONE);
                            viewPager.setVisibility(View.VISIBLE);
                        }
                        tasks = result.data;
                        // The adapter is attached once. On a later load the id of the old level is
                        // dropped, so the new level starts on its first card, and the existing
                        // adapter is rebuilt.
                        if (viewPager.getAdapter() == null) viewPager.setAdapter(adapter);
                        else {
                            currentTaskId = "0";
                            adapter.notifyDataSetChanged();
                        }
                        // Positioning comes after the adapter update so the pager already knows
                        // the new count.
                        viewPager.setCurrentItem(computeCurrentPosition());
                        updateTaskProgress();
                    } else {
                        requestTaskFail();
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    requestTaskFail();
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                requestTaskFail();
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Non-cancelable dialog whose positive button calls requestTasks again and whose negative
     * button finishes the activity, so the screen is never left without a task list.
     */
    private void requestTaskFail() {
        new AlertDialog.Builder(this).setCancelable(false).setTitle("获取信息失败")
                .setMessage("无法获取任务列表").setPositiveButton("重新获取", (dialog, which) -> requestTasks())
                .setNegativeButton("取消", (dialog, which) -> finish())
                .show();
    }

    /**
     * save state when the activity falls into stop stage
     *
     * @param outState bundle to accept values
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Uses the same keys as the intent extras, and onCreate reads these back in preference to
        // the intent.
        outState.putString(STUDY_PLAN_LEVEL_ID, levelId);
        outState.putString("StudyPlanLevelActivity_STUDY_PLAN_ID", planId);
        outState.putString(STUDY_PLAN_CURRENT_TASK_ID, currentTaskId);
        super.onSaveInstanceState(outState);
    }

    /**
     * Shows the 1-based position of the current card over the total number of tasks, not over the
     * visible count; on the third of five cards the resource is filled with 3 and 5. The colour
     * span covers the text up to and including the first "/", and the size span covers the text
     * before it.
     */
    private void updateTaskProgress() {
        int pos = viewPager.getCurrentItem() + 1;
        int max = tasks.length;
        progressBar.setMax(max);
        progressBar.setProgress(pos);
        String taskString = getString(R.string.study_plan_task_percent_text, pos, max);
        SpannableString string = new SpannableString(taskString);
        string.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.status_color)), 0, taskString.indexOf("/") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        string.setSpan(new RelativeSizeSpan(1.5f), 0, taskString.indexOf("/"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        taskPercent.setText(string);
    }

    /**
     * Linear search for currentTaskId, where "0" means the first card. If the id is not found, pos
     * ends at tasks.length, for example 5 with five tasks, and setCurrentItem then clamps it to
     * the last card.
     */
    private int computeCurrentPosition() {
        int pos = 0;
        if (!"0".equals(currentTaskId))
            for (; pos < tasks.length && !tasks[pos].id.equals(currentTaskId); pos++) {
            }
        return pos;
    }

    /**
     * used to calculate visibility of task card
     *
     * @return number of cards to show
     */
    private int computeVisibleCount() {
        int i;
        for (i = 0; i < tasks.length; i++) {
            if (tasks[i].conditionScore != 0 && tasks[i].percentage == 0) break;
        }
        i++;
        return Math.min(i, tasks.length);
    }

    /**
     * send task complete message to server
     */
    private void reportTaskCompletion() {
        // Reports on the task of the current card and sends the percentage as a fraction, so 85
        // becomes 0.85.
        RequestParams params = GeneralUtil.generateRequestParams(this);
        params.put("userTaskId", tasks[viewPager.getCurrentItem()].id);
        params.put("progress", progress);
        params.put("percentage", Double.valueOf(percentage / 100.0));
        AsyncHttpClientHelper.createInstance().post(ApiConstants.STUDY_PLAN_TASK_COMPLETION_URL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Set on any response that reaches onSuccess, before the status is checked.
                YApp.needHomePlanRefresh = true;
                try {
                    StudyPlanTaskCompletionResult result = new Gson().fromJson(new String(responseBody), StudyPlanTaskCompletionResult.class);
                    if (result.status == 0) {
                        retryTime = 0;
                        StudyPlanTaskCompletion data = result.data;
                        // Maps the user's stars, relative to countStar, onto the five-star rating
                        // bar.
                        accomplishRatingBar.setRating((float) (data.userStar / data.countStar * 5.0));
                        nextLevel = data.nextLevel;
                        // The next-task button is hidden only on the last card when there is no
                        // next level.
                        if (viewPager.getCurrentItem() == tasks.length - 1 && "0".equals(nextLevel))
                            nextTaskButton.setVisibility(View.GONE);
                        // Keeps the best percentage, so a lower new result does not overwrite it.
                        // The refresh can then reveal the next card through computeVisibleCount.
                        if (tasks[viewPager.getCurrentItem()].percentage < percentage)
                            tasks[viewPager.getCurrentItem()].percentage = percentage;
                        adapter.notifyDataSetChanged();
                        if (lastSkip || tasksDone) {
                            if (viewPager.getCurrentItem() == tasks.length - 1) {
                                accomplishLayout.setVisibility(View.VISIBLE);
                                viewPager.setVisibility(View.GONE);
                            } else viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                            lastSkip = false;
                            tasksDone = false;
                        }
                    } else {
                        reportEndFail();
                    }
                } catch (JsonSyntaxException e) {
                    reportEndFail();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                reportEndFail();
                error.printStackTrace();
            }
        });
    }

    /**
     * Schedules a retry one second later while fewer than three retries have been made. After the
     * third retry fails it shows a toast and resets the count for the next report.
     */
    private void reportEndFail() {
        if (retryTime < RETRY_COMPLETE_MAX_TIME)
            completeHandler.sendEmptyMessageDelayed(RETRY_COMPLETE_MESSAGE_WHAT, 1000);
        else {
            Toast.makeText(this, "服务器返回异常，请稍候再试", Toast.LENGTH_LONG).show();
            retryTime = 0;
        }
    }

    /**
     * Called by RetryHandler. Counting before the request is what lets reportEndFail stop.
     */
    private void retryTaskComplete() {
        retryTime++;
        reportTaskCompletion();
    }

    @Override
    protected void onDestroy() {
        // Ends what onCreate and onResume set up: both receivers, YApp.isStudying and the stored
        // study state.
        localBroadcastManager.unregisterReceiver(receiver);
        localBroadcastManager.unregisterReceiver(serverReceiver);
        YApp.isStudying = false;
        StudyPlanUtil.saveStudyPlanState(false);
        super.onDestroy();
    }

    @Deprecated
    public static void sendStudyPlanBroadcast(Context context, int progress, float percentage) {
        if (YApp.isStudying) {
            Intent broadcast = new Intent(STUDY_PLAN_BROADCAST_FILTER);
            broadcast.putExtra(STUDY_PLAN_PROGRESS, progress);
            broadcast.putExtra(STUDY_PLAN_PERCENTAGE, percentage);
            LocalBroadcastManager.getInstance(context).sendBroadcast(broadcast);
        }
    }

    private class StudyPlanTaskReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Always stores both values, but reports only when a task list exists and either
            // tasksDone is set or the percentage reaches the current card's conditionScore. For
            // example, 75 against 80 is stored but not reported.
            progress = intent.getIntExtra(STUDY_PLAN_PROGRESS, 0);
            percentage = intent.getFloatExtra(STUDY_PLAN_PERCENTAGE, 0f);
            if (tasks != null && (tasksDone || percentage >= tasks[viewPager.getCurrentItem()].conditionScore))
                reportTaskCompletion();
        }
    }

    private class TaskServerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Applies a completion result that arrives as JSON inside the broadcast instead of
            // from reportTaskCompletion. It updates the same views and flags in the same way,
            // using the percentage carried by the broadcast.
            String serverStudyPlanTasks = intent.getStringExtra("StudyPlanUtil_TASK_SERVER_REPONSE_JSON");
            float serverPercentage = intent.getFloatExtra("StudyPlanUtil_TASK_SERVER_RESPONSE_PERCENTAGE", 0);
            StudyPlanTaskCompletion data = new Gson().fromJson(serverStudyPlanTasks, StudyPlanTaskCompletionResult.class).data;
            accomplishRatingBar.setRating((float) (data.userStar / data.countStar * 5.0));
            nextLevel = data.nextLevel;
            if (viewPager.getCurrentItem() == tasks.length - 1 && "0".equals(nextLevel))
                nextTaskButton.setVisibility(View.GONE);
            if (tasks[viewPager.getCurrentItem()].percentage < serverPercentage)
                tasks[viewPager.getCurrentItem()].percentage = serverPercentage;
            adapter.notifyDataSetChanged();
            if (lastSkip || tasksDone) {
                if (viewPager.getCurrentItem() == tasks.length - 1) {
                    accomplishLayout.setVisibility(View.VISIBLE);
                    viewPager.setVisibility(View.GONE);
                } else viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                lastSkip = false;
                tasksDone = false;
            }
        }
    }

    private void requestSearch(final String displayId) {
        // Posts displayId to the barcode endpoint and keeps the progress dialog up until a
        // response arrives.
        RequestParams params = GeneralUtil.generateRequestParams(this);
        params.put("displayId", displayId);
        progressDialog.show();
        AsyncHttpClientHelper.createInstance().post(ApiConstants.BARCODE_SCAN, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    BarcodeResult result = new Gson().fromJson(new String(responseBody), BarcodeResult.class);
                    if (result.status == 0) {
                        try {
                            // The body is parsed a second time as a JSONObject, because
                            // decodeResponse takes the data member as a raw string together with
                            // the type Gson read.
                            JSONObject object = new JSONObject(new String(responseBody));
                            String data = object.getString("data");
                            BarcodeScanActivity.decodeResponse(result.data.type, StudyPlanTaskActivity.this, data, false, displayId);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(StudyPlanTaskActivity.this, "数据解析失败，请稍候再试", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(StudyPlanTaskActivity.this, "服务器返回异常，请稍候再试", Toast.LENGTH_LONG).show();
                    }
                } catch (JsonSyntaxException e) {
                    Toast.makeText(StudyPlanTaskActivity.this, "数据解析失败，请稍候再试", Toast.LENGTH_LONG).show();
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Toast.makeText(StudyPlanTaskActivity.this, "获取数据失败，请检查网络连接", Toast.LENGTH_LONG).show();
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Holds the activity through a weak reference, so a pending delayed retry does not keep a
     * finished activity in memory. A message that arrives after the activity is collected is
     * dropped.
     */
    private static class RetryHandler extends Handler {
        private WeakReference<StudyPlanTaskActivity> activityRef;

        public RetryHandler(StudyPlanTaskActivity activity) {
            activityRef = new WeakReference<StudyPlanTaskActivity>(activity);
        }

        @Override
        public void dispatchMessage(Message msg) {
            StudyPlanTaskActivity activity = activityRef.get();
            if (activity != null && msg.what == RETRY_COMPLETE_MESSAGE_WHAT)
                activity.retryTaskComplete();
            super.dispatchMessage(msg);
        }
    }

    /**
     * Cards at or left of the centre are shown unchanged. A card to the right, with position above
     * 0 and up to 1, is shifted back behind the current one, faded and shrunk: at 0.5 its alpha is
     * 0.5 and its scale 0.875. Cards further right are made invisible.
     */
    private class CardPageTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            int pageWidth = page.getWidth();
            if (position <= 0) {
                page.setAlpha(1f);
                page.setTranslationX(0f);
                page.setScaleX(1.0f);
                page.setScaleY(1.0f);
            } else if (position <= 1) {
                page.setAlpha(1 - position);
                page.setTranslationX(pageWidth * -position);
                float scale = 0.75f + 0.25f * (1 - Math.abs(position));
                page.setScaleX(scale);
                page.setScaleY(scale);
            } else {
                page.setAlpha(0f);
            }
        }
    }
}
