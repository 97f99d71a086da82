/*
 * Handles the server's reply to the match report sent by PkDoexamActivity.reportExam. On success
 * it deletes the local exam history entry keyed by the current user id plus sidByRandom, then
 * after one second shows the returned points on the score screen; failures are ignored.
 */
package com.teldavik.teldavik.activity;

import android.os.Handler;

import com.loopj.android.http.TextHttpResponseHandler;
import com.teldavik.teldavik.YApp;
import com.teldavik.teldavik.db.ExamHistoryDbUtil;
import com.teldavik.teldavik.model.ExamPoint;
import com.teldavik.teldavik.model.ModelBase;

import cz.msebera.android.httpclient.Header;

class PkDoexamReportHandler extends TextHttpResponseHandler {

    final PkDoexamActivity activity;

    PkDoexamReportHandler(PkDoexamActivity activity, Class cls) {
        super(cls);
        this.activity = activity;
    }

    @Override
    public void onSuccess(ModelBase response) {
        handleResult((ExamPoint) response);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
    }

    public void handleResult(final ExamPoint response) {
        ExamHistoryDbUtil.getInstance(YApp.getInstance()).deleteByKey(YApp.getCurrentUserId() + activity.examOrder.sidByRandom);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showScoreDialog(response);
            }
        }, 1000);
    }

    /**
     * Does nothing unless a PkExamScoreActivity is registered under "activity.PkExamScoreActivity"
     * in BaseActivity.activitys.
     */
    static void showScoreDialog(ExamPoint response) {
        if (BaseActivity.activitys.get("activity.PkExamScoreActivity") != null)
            ((PkExamScoreActivity) BaseActivity.activitys.get("activity.PkExamScoreActivity")).showDialog(response);
    }
}
