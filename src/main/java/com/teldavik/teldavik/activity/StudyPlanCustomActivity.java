/*
 * Runs a two-page wizard in which the user picks study-plan options, stored as string pairs in the
 * shared select map, then creates or modifies a plan on the server. onCreate seeds select, wires
 * the pager and calls requestCustomOption. Its success hands the options to both fragments and, in
 * modify mode, chains requestCurrentPlan to load the existing choices and plan id. Fragment
 * callbacks write into select, and second-page changes trigger a delayed recommendation request
 * through ActivityHandler. The bottom button advances from page 0, and on page 1 it posts a setup
 * or modify request, opening StudyPlanLevelActivity with the plan id on success.
 */
package com.teldavik.teldavik.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.teldavik.teldavik.R;
import com.teldavik.teldavik.YApp;
import com.teldavik.teldavik.api.ApiConstants;
import com.teldavik.teldavik.fragment.StudyPlanCustomFirstFragment;
import com.teldavik.teldavik.fragment.StudyPlanCustomSecondFragment;
import com.teldavik.teldavik.model.pay.GenericResult;
import com.teldavik.teldavik.model.studyplan.StudyPlanDetail;
import com.teldavik.teldavik.model.studyplan.StudyPlanDetailResult;
import com.teldavik.teldavik.model.studyplan.StudyPlanOptions;
import com.teldavik.teldavik.model.studyplan.StudyPlanOptionsResult;
import com.teldavik.teldavik.model.studyplan.StudyPlanRecommendResult;
import com.teldavik.teldavik.model.studyplan.StudyPlanSetupResult;
import com.teldavik.teldavik.utils.AsyncHttpClientHelper;
import com.teldavik.teldavik.utils.GeneralUtil;
import com.teldavik.teldavik.view.ScrollAdjustableViewPager;
import com.teldavik.teldavik.widget.YProgressDialog;

import cz.msebera.android.httpclient.Header;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class StudyPlanCustomActivity extends BaseActivity {

    /**
     * The what value ActivityHandler reacts to; only messages with this value trigger
     * requestRecommendation.
     */
    private final static int RECOMMEND_MESSAGE_WHAT = 10011;
    /**
     * Delay in milliseconds before a recommendation request runs; every change on the second page
     * schedules its own delayed message.
     */
    private final static int RECOMMEND_REQUEST_DELAY = 300;

    /**
     * Boolean intent extras read in onCreate. LENGTHEN changes the page 1 title and adds
     * type=delay to the modify request. MODIFY selects requestModifyPlan and loads the current
     * plan.
     */
    public static final String STUDY_PLAN_LENGTHEN = "StudyPlanCustomActivity_STUDY_PLAN_LENGTHEN";
    public static final String STUDY_PLAN_MODIFY = "StudyPlanCustomActivity_STUDY_PLAN_MODIFY";

    @Bind(R.id.study_plan_custom_viewpager)
    ScrollAdjustableViewPager viewPager;

    @Bind(R.id.study_plan_custom_button)
    Button button;

    private StudyPlanCustomFirstFragment firstFragment;
    private StudyPlanCustomSecondFragment secondFragment;

    /**
     * Options returned by the server; assigned only when requestCustomOption succeeds.
     */
    private StudyPlanOptions options;
    /**
     * Keys of the chosen options mapped to string values, all sent as request parameters; created
     * in setDefaultTime with targetDay and targetHours already filled.
     */
    private Map<String, String> select;

    private boolean isModify;
    /**
     * Id of the plan being modified, set only by setCurrentPlanMap; sent as planId and passed on
     * to StudyPlanLevelActivity.
     */
    private String currentPlanId;
    private YProgressDialog progressDialog;

    /**
     * Created in onCreate before the pager adapter, whose second-page callback posts messages to
     * it.
     */
    ActivityHandler handler;
    /**
     * Last recommendation request, kept so a newer request can cancel it while it is unfinished.
     */
    private RequestHandle currentCommendHandle;
    boolean lengThen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_plan_custom);
        ButterKnife.bind(this);
        isModify = getIntent().getBooleanExtra(STUDY_PLAN_MODIFY, false);
        lengThen = getIntent().getBooleanExtra(STUDY_PLAN_LENGTHEN, false);

        setTitle(getString(R.string.study_plan_custom_title_1));
        // onPageSelected does not fire for the initial page, so page 0's title and back handler
        // are set here.
        requestBackButton(view -> onBackPressed());

        progressDialog = new YProgressDialog(this);
        progressDialog.setMessage(R.string.please_wait);
        progressDialog.setCancelable(false);

        // Must run before the pager is set up, because the fragment callbacks and the options
        // success path write to or read select.
        setDefaultTime();

        handler = new ActivityHandler(this);

        // Page changes in this class come from setCurrentItem calls in buttonClick, onBackPressed
        // and onSetupConfirmed.
        viewPager.setScrollable(false);
        viewPager.setAdapter(new PlanPagerAdapter(getSupportFragmentManager()));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Each page sets its own title, back handler and button label. Both back handlers
                // end in onBackPressed, which steps back a page or asks to exit.
                switch (position) {
                    case 0:
                        setTitle(getString(R.string.study_plan_custom_title_1));
                        requestBackButton(view -> onFirstPageBackClick(view));
                        button.setText(R.string.study_plan_custom_next);

                        break;
                    case 1:
                        if (lengThen){
                            setTitle("延长学习计划");
                        }else {
                            setTitle("完善备考设置");
                        }

                        requestBackButton(view -> onSecondPageBackClick(view));
                        button.setText(R.string.study_plan_custom_ensure);

                        // Entering page 1 schedules a recommendation, which is sent only once
                        // every option is present.
                        handler.sendEmptyMessageDelayed(RECOMMEND_MESSAGE_WHAT, RECOMMEND_REQUEST_DELAY);
                        break;
                    default:
                        break;
                }
            }

            final void onFirstPageBackClick(View view){
                onBackPressed();
            }

            final void onSecondPageBackClick(View view){
                onBackPressed();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // The fragments receive options only when this request succeeds; in modify mode that
        // success also loads the existing plan.
        requestCustomOption();
    }

    @OnClick(R.id.study_plan_custom_button)
    void buttonClick() {
        // Page 0 only advances. On page 1, setup validates through checkBeforeSetup, while modify
        // sends select as it is.
        if (viewPager.getCurrentItem() == 0) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
        } else {


            if (isModify) {
                requestModifyPlan();
            } else {
                requestSetupPlan();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // On page 1, back returns to page 0. On page 0, modify mode leaves directly, while setup
        // mode first asks in a dialog whose negative button only closes it.
        if (viewPager.getCurrentItem() != 0) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
        } else {
            if (isModify) {
                super.onBackPressed();
            } else {
                new AlertDialog.Builder(this)
                        .setTitle("提示")
                        .setMessage("学习计划尚未定制完成，确认退出？")
                        .setPositiveButton("确认退出", (dialog, which) -> onExitConfirmed(dialog, which))
                        .setNegativeButton("继续定制", null)
                        .show();
            }
        }
    }

    /**
     * Calls the superclass method directly, so leaving bypasses this class's page-stepping and
     * dialog.
     */
    final void onExitConfirmed(DialogInterface dialog, int which){
        super.onBackPressed();
    }

    /**
     * The fragment fields are assigned in instantiateItem, so they stay null until the pager has
     * created or restored that page. Callbacks that use firstFragment or secondFragment depend on
     * both pages existing.
     */
    class PlanPagerAdapter extends FragmentPagerAdapter {

        public PlanPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass may return a fragment restored by the FragmentManager without calling
            // getItem, so the fields and listeners are assigned here for both new and restored
            // pages.
            Object item = super.instantiateItem(container, position);
            if (position == 0) {
                firstFragment = (StudyPlanCustomFirstFragment) item;
                firstFragment.setListener((key, value) -> putStringOption(key, value));
            } else if (position == 1) {
                secondFragment = (StudyPlanCustomSecondFragment) item;
                secondFragment.setStudyPlanCustomStopSeekListener((key, value) -> putIntOption(key, value));
            }
            return item;
        }

        @Override
        public Fragment getItem(int position) {
            // Positions other than 0 and 1 return null; getCount limits positions to these two.
            Fragment fragment = null;
            switch (position) {
                case 0:
                    firstFragment = new StudyPlanCustomFirstFragment();
                    firstFragment.setListener((key, value) -> putStringOption(key, value));
                    fragment = firstFragment;
                    break;
                case 1:
                    secondFragment = new StudyPlanCustomSecondFragment();
                    secondFragment.setStudyPlanCustomStopSeekListener((key, value) -> putIntOption(key, value));
                    fragment = secondFragment;
                default:
                    break;
            }
            return fragment;
        }

        /**
         * Stores an option chosen on the first page and refreshes its selection.
         */
        void putStringOption(String key, String value) {
            select.put(key, value);
            // The first fragment receives the whole map, so it can reflect every current choice.
            firstFragment.setSelectedNotify(select);
        }

        /**
         * Stores a value set on the second page and schedules a recommendation request.
         */
        void putIntOption(String key, int value) {
            // Stored as decimal text, so 45 becomes "45". Each call posts its own delayed message.
            select.put(key, "" + value);
            handler.sendEmptyMessageDelayed(RECOMMEND_MESSAGE_WHAT, RECOMMEND_REQUEST_DELAY);
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    /**
     * Returns the string resource id of the first missing first-page key, checked in the order
     * career, education, reviewDegree, examTimes, or 0 when all are present. For example, with
     * only career and education set, it returns the study-level resource. Only key presence
     * counts, so a null value put by setCurrentPlanMap still passes.
     */
    private int hasFirstOptionsSet() {
        return !select.containsKey("career") ? R.string.study_plan_custom_work_condition :
                !select.containsKey("education") ? R.string.study_plan_custom_work_degree :
                        !select.containsKey("reviewDegree") ? R.string.study_plan_custom_work_study_level :
                                !select.containsKey("examTimes") ? R.string.study_plan_custom_work_test_count : 0;
    }

    /**
     * Returns a label for the first missing key of targetDay and targetHours, or null.
     * setDefaultTime seeds both keys, so they are present from the start.
     */
    private String hasSecondOptionsSet() {
        return !select.containsKey("targetDay") ? "备考时间" :
                !select.containsKey("targetHours") ? "每天学习的总时长" : null;
    }

    /**
     * Checks that all options are set; otherwise shows a dialog naming the first missing one.
     * @return true if the plan can be set up
     */
    private boolean checkBeforeSetup() {
        boolean canSetup = false;
        // First-page options are checked first. That dialog's button returns to page 0, where
        // those options are chosen, while the second-page dialog only closes.
        if (hasFirstOptionsSet() != 0) {
            new AlertDialog.Builder(this)
                    .setMessage("您尚未设置 " + getString(hasFirstOptionsSet()) + " , 设置后将为您定制学习计划")
                    .setPositiveButton("确定", (dialog, which) -> onSetupConfirmed(dialog, which))
                    .show();
        } else {
            if (hasSecondOptionsSet() != null) {
                new AlertDialog.Builder(this)
                        .setMessage("您尚未设置 " + hasSecondOptionsSet() + " , 设置后将为您定制学习计划")
                        .setPositiveButton("确定", null)
                        .show();
            } else {
                canSetup = true;
            }
        }
        return canSetup;
    }

    final void onSetupConfirmed(DialogInterface dialog, int which){
        viewPager.setCurrentItem(0, true);
    }

    /**
     * 修改备备考计划
     */
    private void requestModifyPlan() {
        // Parameters are built from the GeneralUtil base, then exam type, plan id and the optional
        // type, then every select entry.
        RequestParams params = GeneralUtil.generateRequestParams(this);
        params.put("examTypeId", YApp.getCurrentUser().data.exam_type_id);
        params.put("planId", currentPlanId);

        if (lengThen){
            params.put("type", "delay");
        }

        for (Map.Entry<String, String> item : select.entrySet()) {
            params.put(item.getKey(), item.getValue());
        }

        // While the request runs, the button is disabled and greyed so it cannot be sent twice;
        // both the success and failure paths restore it.
        button.setEnabled(false);
        button.setText("正在规划学习计划");
        button.setBackgroundColor(Color.parseColor("#AFAFAF"));

        AsyncHttpClientHelper.createInstance().post(ApiConstants.STUDY_PLAN_CUSTOM_MODIFY_URL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    GenericResult result = new Gson().fromJson(new String(responseBody), GenericResult.class);
                    // The status is compared as a string here, while the other responses compare
                    // it as an int; "0" means success.
                    if ("0".equals(result.status)) {
                        Intent intent = new Intent(StudyPlanCustomActivity.this, StudyPlanLevelActivity.class);
                        // Modify passes the id loaded by requestCurrentPlan, while setup passes
                        // the id the server returns.
                        intent.putExtra("StudyPlanLevelActivity_STUDY_PLAN_ID", currentPlanId);
                        startActivity(intent);
                        finish();
                    } else {
                        modifyFailure();
                    }

                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    modifyFailure();
                }
                // Runs on every success path, including after finish() and after modifyFailure.
                button.setEnabled(true);
                button.setText("确定");
                button.setBackgroundResource(R.drawable.selector_study_plan_custom);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                modifyFailure();

                button.setEnabled(true);
                button.setText("确定");
                button.setBackgroundResource(R.drawable.selector_study_plan_custom);
            }
        });
    }

    private void modifyFailure(){
        Toast.makeText(StudyPlanCustomActivity.this,"修改失败，请稍候重试",Toast.LENGTH_SHORT).show();
    }

    /**
     * 设置学习计划
     */
    private void requestSetupPlan() {
        // When the check fails, nothing is sent and the button keeps its state; the dialog
        // explains what is missing.
        if (checkBeforeSetup()) {
            RequestParams params = GeneralUtil.generateRequestParams(this);
            params.put("examTypeId", YApp.getCurrentUser().data.exam_type_id);
            for (Map.Entry<String, String> item : select.entrySet()) {
                params.put(item.getKey(), item.getValue());
            }

            button.setEnabled(false);
            button.setText("正在规划学习计划");
            button.setBackgroundColor(Color.parseColor("#AFAFAF"));
            AsyncHttpClientHelper.createInstance().post(ApiConstants.STUDY_PLAN_CUSTOM_SETUP_URL, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        StudyPlanSetupResult result = new Gson().fromJson(new String(responseBody), StudyPlanSetupResult.class);
                        if (result.status == 0) {
                            Intent intent = new Intent(StudyPlanCustomActivity.this, StudyPlanLevelActivity.class);
                            intent.putExtra("StudyPlanLevelActivity_STUDY_PLAN_ID", result.data.id);
                            startActivity(intent);
                            finish();
                        } else {
                            setupFailure();
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        setupFailure();
                    }
                    button.setEnabled(true);
                    button.setText("确定");
                    button.setBackgroundResource(R.drawable.selector_study_plan_custom);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    error.printStackTrace();
                    setupFailure();
                    button.setEnabled(true);
                    button.setText("确定");
                    button.setBackgroundResource(R.drawable.selector_study_plan_custom);
                }
            });
        }
    }

    private void setupFailure(){
        Toast.makeText(this,"设置失败，请稍候重试",Toast.LENGTH_SHORT).show();
    }

    /**
     * 获取学习计划推荐信息
     */
    private void requestRecommendation() {
        // Same checks as checkBeforeSetup but silent: an incomplete selection sends nothing and
        // leaves the fragment's current recommendation as it is.
        if (hasFirstOptionsSet() == 0 && hasSecondOptionsSet() == null) {

            RequestParams params = GeneralUtil.generateRequestParams(this);
            params.put("examTypeId", YApp.getCurrentUser().data.exam_type_id);
            for (Map.Entry<String, String> item : select.entrySet()) {
                params.put(item.getKey(), item.getValue());
            }
            // An unfinished earlier request is cancelled before the new one starts, so each new
            // recommendation request replaces the previous one instead of running beside it.
            if (currentCommendHandle != null && !currentCommendHandle.isFinished()) {
                currentCommendHandle.cancel(true);
            }
            // Called before posting, so the fragment can show a waiting state until
            // setRecommendation arrives from the success or failure path.
            secondFragment.startRecommendation();

            currentCommendHandle = AsyncHttpClientHelper.createInstance().post(ApiConstants.STUDY_PLAN_CUSTOM_RECOMMEND_URL, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        StudyPlanRecommendResult result = new Gson().fromJson(new String(responseBody), StudyPlanRecommendResult.class);
                        if (result.status == 0) {
                            // Only the content text of a successful response reaches the fragment.
                            secondFragment.setRecommendation(result.data.content);
                        } else {
                            recommendFailure();
                        }

                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        recommendFailure();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    error.printStackTrace();
                    recommendFailure();
                }
            });
        }
    }

    private void recommendFailure(){
        // Every failure path passes this fixed text to the fragment in place of server content,
        // ending its waiting state.
        this.secondFragment.setRecommendation("╮(╯▽╰)╭ ");
    }

    /**
     * 获取学习计划设置选项
     */
    private void requestCustomOption() {
        RequestParams params = GeneralUtil.generateRequestParams(this);
        params.put("examTypeId", YApp.getCurrentUser().data.exam_type_id);
        // The dialog is not cancelable. It is dismissed on setup-mode success, by
        // requestCurrentPlan in modify mode, or by requestFailure.
        progressDialog.show();
        AsyncHttpClientHelper.createInstance().post(ApiConstants.STUDY_PLAN_CUSTOM_OPTION_URL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                try {
                    StudyPlanOptionsResult result = new Gson().fromJson(new String(responseBody), StudyPlanOptionsResult.class);
                    if (result.status == 0) {
                        options = result.data;
                        // Relies on both fragments having been instantiated by the pager before
                        // the response arrives.
                        firstFragment.setOptions(options);
                        secondFragment.setOptions(options);
                        // Shows the default targetDay and targetHours, or any values already
                        // chosen, on the second page.
                        secondFragment.setSelectedNotify(select);
                        if (isModify){
                            requestCurrentPlan();
                        }else {
                            progressDialog.dismiss();
                        }
                    } else {
                        requestFailure();
                    }

                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    requestFailure();
                }


            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Unlike the other failure handlers, this one does not print the error.
                requestFailure();
            }
        });

    }

    /**
     * Retry runs requestCustomOption again, and cancel closes the activity, so the wizard never
     * stays open without options.
     */
    private void requestFailure(){
        progressDialog.dismiss();
        new AlertDialog.Builder(StudyPlanCustomActivity.this)
                .setTitle("获取信息失败")
                .setMessage("无法获取学习计划设置选项")
                .setPositiveButton("重新获取", (dialog, which) -> onRetryCustomOption(dialog, which))
                .setNegativeButton("取消", (dialog, which) -> onCustomOptionCancel(dialog, which))
                .show();
    }

    final void onRetryCustomOption(DialogInterface dialog, int which){
        requestCustomOption();
    }

    final void onCustomOptionCancel(DialogInterface dialog, int which){
        finish();
    }

    /**
     * Loads the user's existing plan, sending only the GeneralUtil base parameters.
     */
    private void requestCurrentPlan(){
        RequestParams params = GeneralUtil.generateRequestParams(this);
        progressDialog.show();
        AsyncHttpClientHelper.createInstance().post(ApiConstants.STUDY_PLAN_CUSTOM_CURRENT_URL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // Catches any Exception, not only JsonSyntaxException, so a null result.data
                    // reaching setCurrentPlanMap also leads to the retry dialog.
                    StudyPlanDetailResult result = new Gson().fromJson(new String(responseBody), StudyPlanDetailResult.class);

                    if (result.status == 0){
                        setCurrentPlanMap(result.data);
                        firstFragment.setSelectedNotify(select);
                        secondFragment.setSelectedNotify(select);
                    }else {
                        requestPlanFailure();
                    }

                }catch (Exception e){
                    e.printStackTrace();
                    requestPlanFailure();
                }
                // The progress dialog is dismissed on both outcomes; the failure dialog appears on
                // top of the activity.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                progressDialog.dismiss();
                requestPlanFailure();
            }
        });
    }

    /**
     * Creates the map, replacing any earlier one, with targetDay 90 and targetHours 2 as defaults.
     */
    private void setDefaultTime(){
        select = new HashMap<>();
        select.put("targetDay", "90");
        select.put("targetHours", "2");
    }

    /**
     * Overwrites all six keys, defaults included, with the stored plan. Values are copied as
     * given, null included, and still count as set for the presence checks.
     */
    private void setCurrentPlanMap(StudyPlanDetail detail){
        select.put("career", detail.career);
        select.put("education", detail.education);
        select.put("reviewDegree", detail.reviewDegree);
        select.put("examTimes", detail.examTimes);
        select.put("targetDay", detail.targetDay);
        select.put("targetHours", detail.targetHours);
        currentPlanId = detail.id;
    }

    /**
     * Retry requests the current plan again, and cancel closes the activity.
     */
    final void onRetryCurrentPlan(DialogInterface dialog, int which){
        requestCurrentPlan();
    }

    final void onCurrentPlanCancel(DialogInterface dialog, int which){
        finish();
    }

    private void requestPlanFailure(){
        new AlertDialog.Builder(StudyPlanCustomActivity.this)
                .setTitle("获取信息失败")
                .setMessage("无法获取已设置的学习计划")
                .setPositiveButton("重新获取", (dialog, which) -> onRetryCurrentPlan(dialog, which))
                .setNegativeButton("取消", (dialog, which) -> onCurrentPlanCancel(dialog, which))
                .show();
    }


    static class ActivityHandler extends Handler {

        /**
         * Held weakly, so a pending delayed message does not keep the activity reachable; once it
         * is collected, messages are ignored.
         */
        private WeakReference<StudyPlanCustomActivity> activityRef;

        public ActivityHandler(StudyPlanCustomActivity activity) {
            activityRef = new WeakReference<StudyPlanCustomActivity>(activity);
        }

        @Override
        public void dispatchMessage(Message msg) {
            StudyPlanCustomActivity activity = activityRef.get();
            if (activity != null) {
                if (msg.what == RECOMMEND_MESSAGE_WHAT) {
                    activity.requestRecommendation();
                }
            }
            super.dispatchMessage(msg);
        }
    }


}
