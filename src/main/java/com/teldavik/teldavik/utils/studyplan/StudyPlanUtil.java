/*
 * Persists the study-plan switch, the current userTaskId and the threshold score through SpUtil on
 * AsyncTask background threads, and posts course progress to STUDY_PLAN_TASK_COMPLETION_URL.
 * requestSendStudyProgress reads the saved switch and threshold and posts only when both allow it,
 * while sendStudyProgress posts without that check. Both hand failures to postProgressWithRetry.
 * On a response status of "0" they announce the result through a local broadcast carrying the raw
 * JSON and the unscaled percentage. The save methods must have run first, or the check reads
 * whatever SpUtil returns for unset keys.
 */
package com.teldavik.teldavik.utils.studyplan;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.teldavik.teldavik.YApp;
import com.teldavik.teldavik.api.ApiConstants;
import com.teldavik.teldavik.model.pay.GenericResult;
import com.teldavik.teldavik.utils.AsyncHttpClientHelper;
import com.teldavik.teldavik.utils.GeneralUtil;
import com.teldavik.teldavik.utils.SpUtil;

import cz.msebera.android.httpclient.Header;

/**
 * 判断学习计划任务是否需要访问服务器.
 */
public class StudyPlanUtil {

    //当前任务的userTaskId.
    public static final String STUDY_PLAN_CURRENT_TASK_ID = "studyPlanCurrentTaskId";
    /**
     * Boolean switch written by saveStudyPlanState; while it reads false, isStudyPlanConditionMet
     * rejects every percentage.
     */
    public static final String STUDY_PLAN_STATE_KEY = "studyPlanState";
    //判断是否达标的标准变量.
    public static final String STUDY_PLAN_CURRENT_CONDITION_SCORE = "studyPlanCurrentConditionScore";
    /**
     * Action of the local broadcast sent after a status "0" response. Receivers register an
     * IntentFilter with it and read the two extras below: the raw response body as a String and
     * the percentage as a float on the caller's 0–100 scale.
     */
    public static final String STUDY_PLAN_TASK_SERVER_RESPONSE_FILTER = "StudyPlanUtil_STUDY_PLAN_TASK_SERVER_RESPONSE_FILTER";
    public static final String TASK_SERVER_RESPONSE_JSON = "StudyPlanUtil_TASK_SERVER_REPONSE_JSON";
    public static final String TASK_SERVER_RESPONSE_PERCENTAGE = "StudyPlanUtil_TASK_SERVER_RESPONSE_PERCENTAGE";
    public static final String STUDY_PLAN_CURRENT_TASK_DISPLAY_ID = "StudyPlanUtil_STUDY_PLAN_CURRENT_TASK_DISPLAY_ID";

    /**
     * 异步将学习计划的开关状态存起来.
     */
    public static void saveStudyPlanState(boolean condition) {
        // The write runs on a background thread, so it may not have landed when this method
        // returns. AsyncTask.execute() runs tasks one after another, so a requestSendStudyProgress
        // started later reads after it.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                SpUtil.putBoolean(STUDY_PLAN_STATE_KEY, condition);
                return null;
            }
        }.execute();
    }

    /**
     * 异步保存相关信息.(改变一些状态)
     *
     * @param taskId         实际上保存的是userTaskId;
     * @param conditionScore
     */
    public static void saveStudyPlanData(String taskId, float conditionScore) {
        final String userTaskId = taskId;//保存的真正的userTaskId;
        final float score = conditionScore;
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                SpUtil.putString(STUDY_PLAN_CURRENT_TASK_ID, userTaskId);
                // The threshold is stored as text; isStudyPlanConditionMet parses it back with
                // GeneralUtil.pasF before comparing.
                SpUtil.putString(STUDY_PLAN_CURRENT_CONDITION_SCORE, String.valueOf(score));
                return null;
            }

        }.execute();
    }

    /**
     * 判断当前进度是否满足条件,并提交进度.(课程进度)
     */
    public static void requestSendStudyProgress(int displayId, float completePercentage) {
        final int displayedId = displayId;
        final float percentage = completePercentage;

        // SpUtil reads happen in doInBackground; onPostExecute then runs on the main thread, where
        // the request is built and handed to the async HTTP client.
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                return isStudyPlanConditionMet(percentage);
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                if (aBoolean) {//符合条件.就去服务器发请求;
                    RequestParams requestParams = GeneralUtil.generateRequestParams(YApp.getContext());
                    // userTaskId comes from storage, that is, whichever id saveStudyPlanData saved
                    // last, not from a parameter.
                    String userTaskId = SpUtil.getString(STUDY_PLAN_CURRENT_TASK_ID);
                    requestParams.put("userTaskId", userTaskId);
                    requestParams.put("progress", displayedId);
                    // The server gets a fraction: 75 becomes 0.75, while the broadcast later
                    // carries the original 75.
                    requestParams.put("percentage", percentage / 100f);
                    // A retry budget of 2 means at most three posts in total.
                    postProgressWithRetry(requestParams, percentage, 2);
                }
            }

        }.execute();
    }

    /**
     * 方法职责细分:检查当前进度是否满足条件;
     *
     * @param completePercentage 当前完成百分比;
     * @return 返回当前进度是否满足条件...
     */
    private static boolean isStudyPlanConditionMet(float completePercentage) {
        //判断规则:1.状态打开.2.当前进度大于等于触发提交数据到服务器的条件.
        boolean state = SpUtil.getBoolean(STUDY_PLAN_STATE_KEY);
        if (state) {
            String scoreS = SpUtil.getString(STUDY_PLAN_CURRENT_CONDITION_SCORE);
            // Inclusive comparison: a saved "80" with a percentage of 80 passes, and 79.5 does
            // not.
            float score = GeneralUtil.pasF(scoreS);
            if (completePercentage >= score) {//符合提交进度到服务器的条件
                return true;
            }
        }
        return false;
    }

    /**
     * 方法职责细分:封装发送网络请求中涉及到的失败请求的重连机制;
     *
     * @param requestParams      请求携带的数据
     * @param completePercentage 完成百分比
     * @param tryCount           最大重试次数.
     */
    private static void postProgressWithRetry(final RequestParams requestParams, final float completePercentage, final int tryCount) {
        //说明:发请求到服务器.
        AsyncHttpClientHelper.createInstance().post(ApiConstants.STUDY_PLAN_TASK_COMPLETION_URL, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Set on every HTTP success, even when the body reports an error status.
                YApp.needHomePlanRefresh = true;
                String responseString = new String(responseBody);
                GenericResult genericResult = new Gson().fromJson(responseString, GenericResult.class);
                if ("0".equals(genericResult.status)) {//说明提交数据成功;
                    //立即发送本地广播通知刷新数据;
                    Intent intent = new Intent(STUDY_PLAN_TASK_SERVER_RESPONSE_FILTER);
                    intent.putExtra(TASK_SERVER_RESPONSE_JSON, responseString);
                    intent.putExtra(TASK_SERVER_RESPONSE_PERCENTAGE, completePercentage);
                    LocalBroadcastManager.getInstance(YApp.getContext()).sendBroadcast(intent);
                } else {//服务器返回错误;发送失败,如果有重试次数,还能重试;
                    // tryCount is the number of retries left, and each call passes one less.
                    // Starting at 2, the calls run with 2, 1 and 0, and the chain stops after the
                    // third failed post. The same RequestParams object is re-sent each time.
                    if (tryCount > 0) {
                        postProgressWithRetry(requestParams, completePercentage, tryCount - 1);
                    }

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Network and HTTP-error failures use up the same retry budget as an error status.
                if (tryCount > 0) {
                    postProgressWithRetry(requestParams, completePercentage, tryCount - 1);
                }
            }
        });
    }

    /**
     * 发送学习进度到服务器;
     *
     * @param userTaskId         当前任务的userTaskId;
     * @param progress           当前课程的进度id;
     * @param completePercentage 当前课程的完成百分比;
     */
    public static void sendStudyProgress(String userTaskId, int progress, float completePercentage) {
        // Unlike requestSendStudyProgress, this skips the switch and threshold check, uses the
        // caller's userTaskId and builds the request on the calling thread.
        RequestParams requestParams = GeneralUtil.generateRequestParams(YApp.getContext());
        requestParams.put("userTaskId", userTaskId);
        requestParams.put("progress", progress);//每次提交的时候都是提交;当前课程最新的进度id;
        requestParams.put("percentage", completePercentage / 100f);
        final float percentage = completePercentage;//内部类中使用,需要将参数声明为final;
        AsyncHttpClientHelper.createInstance().post(ApiConstants.STUDY_PLAN_TASK_COMPLETION_URL, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                YApp.needHomePlanRefresh = true;
                String responseString = new String(responseBody);
                GenericResult genericResult = new Gson().fromJson(responseString, GenericResult.class);
                if ("0".equals(genericResult.status)) {
                    //说明提交数据成功;发送本地广播通知;
                    Intent intent = new Intent(STUDY_PLAN_TASK_SERVER_RESPONSE_FILTER);
                    intent.putExtra(TASK_SERVER_RESPONSE_JSON, responseString);
                    intent.putExtra(TASK_SERVER_RESPONSE_PERCENTAGE, percentage);
                    LocalBroadcastManager.getInstance(YApp.getContext()).sendBroadcast(intent);
                } else {//服务器返回错误;发送失败,该进行重试了;
                    // This first post is not counted in the budget, so a failing request is sent
                    // up to four times: this one plus three from the retry chain.
                    postProgressWithRetry(requestParams, percentage, 2);//尝试2次.
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                postProgressWithRetry(requestParams, percentage, 2);//尝试2次.

            }
        });
    }
}
