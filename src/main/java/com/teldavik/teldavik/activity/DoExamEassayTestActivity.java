/*
 * Shows an essay question in a WebView page and lets the user swap it for another from the same
 * subject. initData takes either one essay from the intent or, failing that, a backup list.
 * initView loads question.html and, in the list case, takes the first entry as the current essay
 * and removes it from the list. After the page loads, initExam injects the essay as JSON and sets
 * the day or night style. The change button then consumes the backup list one entry at a time;
 * once the list is empty or absent, showDialog_LoadEssay requests a batch from the server for the
 * stored subjectId.
 */
package com.teldavik.teldavik.activity;

import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.teldavik.teldavik.R;
import com.teldavik.teldavik.YApp;
import com.teldavik.teldavik.api.ExamRequst;
import com.teldavik.teldavik.common.DoexamInterface;
import com.teldavik.teldavik.model.ExamEssay;
import com.teldavik.teldavik.model.ExerciseEveInfo;
import com.teldavik.teldavik.model.ExerciseEveInfoList2;
import com.teldavik.teldavik.model.ModelBase;
import com.teldavik.teldavik.utils.GeneralUtil;
import com.teldavik.teldavik.view.CustomWebView;
import com.teldavik.teldavik.view.DoexamTitleView;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

/**
 * 做题页 简答
 */
public class DoExamEassayTestActivity extends BaseActivity implements DoexamInterface {

    public ExerciseEveInfoList2 eef;//简答题备选集合 用来换一套
    public ExamEssay.Data examEssay;  // 当前简答题

    public CustomWebView webView;
    public DoexamTitleView doexam_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        setContentViewRes(R.layout.doexam_essays);
        initView();
        setOnclick();
        // Runs before the page has loaded, but initView has already set examEssay, so the star
        // reflects it from the start.
        changeStar();
    }

    private void setOnclick() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return GeneralUtil.getaUrl(DoExamEassayTestActivity.this, url);
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                // Each page finish reinjects examEssay, so a reload shows the current essay rather
                // than the first one.
                initExam();
            }
        });
        doexam_title.doexam_changge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The local backup list is used first; a null or empty list falls through to a
                // server fetch.
                if (eef != null && eef.questionList.size() != 0) {

                    examEssay = eef.questionList.get(0);
                    examEssay.subjectId = eef.questionSubjectId;
                    // Removing the entry keeps the list from offering the same essay twice.
                    eef.questionList.remove(examEssay);

                    // The page is already loaded at this point, so init is called directly instead
                    // of waiting for onPageFinished.
                    webView.loadUrl("javascript:init(" + new Gson().toJson(examEssay) + ")");

                    changeStar();

                } else {
                    showDialog_LoadEssay();
                }
            }
        });

    }


    private void initView() {
        webView = (CustomWebView) findViewById(R.id.webview);
        doexam_title = (DoexamTitleView) findViewById(R.id.doexam_title);

        GeneralUtil.configureWebView(webView, true);
        GeneralUtil.registJSHandlers(activity, webView);
        webView.setWebChromeClient(new WebChromeClient());
        webView.loadUrl("file:///android_asset/question.html");
        doexam_title.setDoEssayType();


        if (examEssay != null) {
            if (TextUtils.isEmpty(examEssay.subjectId)) {
                // The change button is hidden when the essay has no subjectId, the value
                // showDialog_LoadEssay sends to fetch replacements.
                doexam_title.doexam_changge.setVisibility(View.GONE);
            } else {
                doexam_title.doexam_changge.setVisibility(View.VISIBLE);
            }
        } else {
            doexam_title.doexam_changge.setVisibility(View.VISIBLE);

            // Without a single essay in the intent, eef must be present and non-empty; its first
            // entry becomes the current essay and takes the list's subject id.
            examEssay = eef.questionList.get(0);
            examEssay.subjectId = eef.questionSubjectId;
            eef.questionList.remove(examEssay);
            doexam_title.doexam_changge.setVisibility(View.VISIBLE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WebView.enableSlowWholeDocumentDraw();
        }
        if (!YApp.theme) {
            //设置Webview背景颜色为透明
            webView.setBackgroundColor(0);
            //设置Webview的背景颜色
            webView.setBackgroundResource(R.color.exam_card_text_night);
        }
    }

    private void initData() {

        // The single-essay extra takes precedence; the backup list is read only when it is
        // missing.
        examEssay = (ExamEssay.Data) getIntent().getSerializableExtra(DoExamActivity.ExamEssay);

        if (examEssay == null) {
            eef = (ExerciseEveInfoList2) getIntent().getSerializableExtra(DoExamActivity.ExamEssayLIST);
        }
    }


    private void initExam() {

        if (examEssay != null) {
            webView.loadUrl("javascript:init(" + new Gson().toJson(examEssay) + ")");
        }

        // YApp.theme true selects the day style and false the night style, applied here after the
        // question is injected.
        if (YApp.theme) {
            webView.loadUrl("javascript:setStyle('day')");
        } else {
            webView.loadUrl("javascript:setStyle('night')");
        }
    }


    @Override
    public int getViewType() {
        return 2;
    }

    @Override
    public String getExamType() {
        return "1";
    }

    @Override
    public WebView getWebView() {
        return webView;
    }

    @Override
    public ExamEssay.Data getExamEssay() {
        return examEssay;
    }

    @Override
    public ArrayList<ExerciseEveInfo> getExamList() {
        return null;
    }

    @Override
    public String getAnswer() {
        return null;
    }

    @Override
    public ExerciseEveInfo getExerciseEveInfo() {
        return null;
    }

    @Override
    public String getExamId() {
        // A null list yields an empty id, and getIsFavorite below yields 0, so an essay without
        // questions shows an unmarked star.
        return examEssay.essayQuestionList != null && examEssay.essayQuestionList.get(0) != null ? examEssay.essayQuestionList.get(0).id : "";
    }

    @Override
    public int getIsFavorite() {
        return examEssay.essayQuestionList != null && examEssay.essayQuestionList.get(0) != null ? TextUtils.isEmpty(examEssay.essayQuestionList.get(0).isFavorite) ? 0 : GeneralUtil.pasI(examEssay.essayQuestionList.get(0).isFavorite) : 0;
    }

    @Override
    public void setIsFavorite(int isFavorite) {
        // Without a question list the favourite flag has nowhere to go and is dropped.
        if (examEssay.essayQuestionList != null && examEssay.essayQuestionList.get(0) != null) {
            examEssay.essayQuestionList.get(0).isFavorite = isFavorite + "";
        }
    }

    @Override
    public void changeTheme(boolean theme) {
    }


    public void showDialog_LoadEssay() {//加载简答题

        final ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("加载中...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        RequestParams params = getParam();
        // The subject id stored on examEssay is carried through every swap, so each batch is
        // requested for the same subject.
        params.put("subjectId", examEssay.subjectId);
        params.put("number", "10");
        ExamRequst.squestions(
                params

                , new TextHttpResponseHandler<ExamEssay>(ExamEssay.class) {
                    @Override
                    public void onSuccess(ExamEssay t) {
                        handleEssayResult(t);
                    }

                    public void handleEssayResult(ExamEssay t) {
                        // The old subjectId is saved before examEssay is replaced and then written
                        // onto the new data, so later fetches keep the same subject.
                        String subjectId = examEssay.subjectId;

                        // eef is not refilled here, so once the backup list is used up, every
                        // later change click sends a new request.
                        examEssay = t.data;

                        examEssay.subjectId = subjectId;

                        webView.loadUrl("javascript:init(" + new Gson().toJson(t.data) + ")");
                        changeStar();
                    }

                    // The dialog is dismissed from onComplet, onException and onFailure, whichever
                    // of these the handler reaches.
                    @Override
                    protected void onComplet() {
                        super.onComplet();
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onException() {
                        super.onException();
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        progressDialog.dismiss();
                    }
                });
    }

    private void changeStar() {
        // Only a favourite value of 1 marks the star; 0, an empty field or a missing list clears
        // it.
        if (getIsFavorite() == 1) {
            doexam_title.exam_collection.setSelected(true);
            doexam_title.exam_collection.setChecked(true);
        } else {
            doexam_title.exam_collection.setSelected(false);
            doexam_title.exam_collection.setChecked(false);
        }
    }
}
