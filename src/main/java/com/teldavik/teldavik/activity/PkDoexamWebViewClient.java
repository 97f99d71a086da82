package com.teldavik.teldavik.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.teldavik.teldavik.utils.GeneralUtil;

class PkDoexamWebViewClient extends WebViewClient {

    final PkDoexamActivity activity;

    PkDoexamWebViewClient(PkDoexamActivity activity) {
        this.activity = activity;
    }

// 对发送出去URL的处理
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, final String url) {
        // The one-element array lets the runnable set the result; runOnUiThread runs it at once
        // when already on the UI thread, so in that case the value is set before returning.
        final boolean wasHandled[] = { true };
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handleUrl(url, wasHandled);
            }
        });
        return wasHandled[0];
    }

    final void handleUrl(String url, boolean wasHandled[]) {
        if (url.equals("custom://answer?next")) {
            // At index 9, the last question, the waiting text appears only if neither isEnd nor
            // flag is set yet.
            if (activity.currentNum == 9) {
                if (!activity.isEnd && !activity.flag) {
                    activity.examOrder.isEnd = true;
                    activity.pk_do_tv.setText("请耐心等待" + GeneralUtil.getUserName(activity.examplay.data.user.nick_name, activity.examplay.data.user.user_name) + "答完!");
                    activity.pk_do_tv.setVisibility(View.VISIBLE);
                    activity.rl.setVisibility(View.GONE);
                }
                activity.exam_learn_webview.loadUrl("javascript:getStatistic()");
            } else {
                activity.exam_learn_webview.loadUrl("javascript:getStatistic()");
            }
        } else if (url.contains("custom://statistic?")) {
            // examback is set by the exit dialog; in that case the data is reported and the
            // activity closes.
            if (activity.examback) {
                activity.postExam(url);
                activity.finish();
            } else {
                activity.initExamData(url);
                // After the last answer the match ends here only if the partner's rounds have
                // already finished; otherwise createTime ends it later.
                if (activity.currentNum == 9) {
                    activity.isEnd = true;
                    if (activity.isEnd && activity.flag)
                        activity.SActivity();
                }
                if (activity.currentNum < 9)
                    activity.moveToNext();
            }
        } else {
            // Other URLs go to GeneralUtil.getaUrl, whose result is returned as whether the load
            // was overridden.
            wasHandled[0] = GeneralUtil.getaUrl(activity, url);
        }
    }

// webview加载完成后调用页面
    @Override
    public void onPageFinished(WebView view, String url) {
        // Stamps each question with its 1-based index and the total count before the page renders
        // the current one.
        for (int k = 0; k < activity.examOrder.list.size(); k++) {
            activity.examOrder.list.get(k).index = k + 1;
            activity.examOrder.list.get(k).count = activity.examOrder.list.size();
        }
        if (activity.examOrder.list.size() != 0)
            activity.exam_learn_webview.loadUrl("javascript:init(" + new Gson().toJson(activity.examOrder.list.get(activity.currentNum)) + ")");
    }
}
