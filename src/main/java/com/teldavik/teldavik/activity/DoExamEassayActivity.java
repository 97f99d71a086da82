/*
 * Shows one favourited essay question at a time in a WebView page and lets the user step through
 * the favourites. onCreate reads an ExamOrder from the intent and loads the bundled question.html.
 * When the page finishes loading, onPageFinished sets the day or night style, and initExam pushes
 * the current essay into the page as JSON and syncs the seek bar and favourite star. The previous
 * and next buttons and the seek bar all go through getWrongExam, which asks the server for a
 * neighbouring question and, on a non-empty answer, replaces examEssay and runs initExam again.
 * When the screen is destroyed, saveHistory posts the current question's recordSeq as the reading
 * position.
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
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.teldavik.teldavik.R;
import com.teldavik.teldavik.YApp;
import com.teldavik.teldavik.api.ExamRequst;
import com.teldavik.teldavik.common.DoexamInterface;
import com.teldavik.teldavik.model.ExamEssay;
import com.teldavik.teldavik.model.ExamOrder;
import com.teldavik.teldavik.model.ExerciseEveInfo;
import com.teldavik.teldavik.model.ModelBase;
import com.teldavik.teldavik.utils.GeneralUtil;
import com.teldavik.teldavik.utils.ToastUtils;
import com.teldavik.teldavik.view.CustomWebView;
import com.teldavik.teldavik.view.DoexamTitleView;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

/**
 * 做题页 简答
 */
public class DoExamEassayActivity extends BaseActivity implements DoexamInterface {

    public ExamEssay.Data examEssay;  // 当前简答题
    /**
     * Taken from the intent in initData; it supplies subjectId for every request and count as the
     * seek bar's maximum.
     */
    public ExamOrder examOrder;
    public int seekbarstart;

    public CustomWebView webView;

    public DoexamTitleView doexam_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        setContentViewRes(R.layout.doexam_essays);


        initView();
        changeViewstate();
        setOnclick();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21 on, this lets the WebView draw the whole document rather than only its
            // visible part.
            WebView.enableSlowWholeDocumentDraw();
        }
        // YApp.theme true means day, as onPageFinished maps it to setStyle('day'), so this branch
        // sets the night background.
        if (!YApp.theme) {
            //设置Webview背景颜色为透明
            webView.setBackgroundColor(0);
            //设置Webview的背景颜色
            webView.setBackgroundResource(R.color.exam_card_text_night);
        }
    }

    /**
     * Expects examOrder and at least one question in examEssay. The seek bar runs from 1 to count
     * and sits on the first question's recordSeq; for example, count 30 and recordSeq 7 put the
     * thumb at 7 of 30.
     */
    private void changeViewstate() {

        doexam_title.seekBar.setMax((int) examOrder.count);
        doexam_title.seekBar.setMin(1);
        long recordSeq = examEssay.essayQuestionList.get(0).recordSeq;
        doexam_title.seekBar.setProgress((int) recordSeq);
    }

    private void setOnclick() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Link handling goes to GeneralUtil.getaUrl, and its boolean decides whether the
                // WebView skips loading the URL itself.
                return GeneralUtil.getaUrl(DoExamEassayActivity.this, url);
            }

            @Override
            public void onPageFinished(WebView view, String s) {
                // The style is applied on every page finish, before initExam injects the question.
                if (YApp.theme) {
                    webView.loadUrl("javascript:setStyle('day')");
                } else {
                    webView.loadUrl("javascript:setStyle('night')");
                }
                initExam();
            }
        });
        doexam_title.seekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean b) {
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
                seekbarstart = seekBar.getProgress();
            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
                // Dragging requests a question only when the finger lifts, not on every progress
                // change.
                moveToposition();
            }
        });
        doexam_title.doexam_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Next and previous send the current position with direction after or before, so
                // the server picks the neighbour of the question shown.
                getWrongExam("1", "after", doexam_title.seekBar.getProgress());

            }
        });
        doexam_title.doexam_last.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getWrongExam("1", "before", doexam_title.seekBar.getProgress());
            }
        });

    }

    /**
     * Runs before the layout is set; examEssay stays null if the intent carries no ExamOrder.
     */
    private void initData() {
        examOrder = (ExamOrder) getIntent().getSerializableExtra(DoExamActivity.DO_EXAM_COLLECTION_E);
        if (examOrder != null) {
            examEssay = examOrder.examEssay;
        }
    }

    private void initView() {
        webView = (CustomWebView) findViewById(R.id.webview);
        doexam_title = (DoexamTitleView) findViewById(R.id.doexam_title);
        doexam_title.setCollectionType();


        GeneralUtil.configureWebView(webView, true);
        GeneralUtil.registJSHandlers(activity, webView);
        webView.setWebChromeClient(new WebChromeClient());
        // The asset loads asynchronously, so the question can only be injected after
        // onPageFinished, which is why initExam is called from there.
        webView.loadUrl("file:///android_asset/question.html");
    }

    private void initExam() {
        if (examEssay != null) {
            // The whole Data object is serialized with Gson and passed to the page's init function
            // as a JavaScript literal.
            webView.loadUrl("javascript:init(" + new Gson().toJson(examEssay) + ")");
        }
        changeViewstate();
        changeStar();
    }

    /**
     * Asks for the question after position minus one, which is the question at the chosen
     * position: releasing the thumb on 5 sends recordSeq 4 with direction after.
     */
    private void moveToposition() {
        getWrongExam("1", "after", doexam_title.seekBar.getProgress() - 1);
    }

    /**
     * 获取题
     */
    public void getWrongExam(final String recordType, final String direction, int postion) {
        // The dialog blocks touches outside it and is dismissed in both the success and the
        // failure path.
        final ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("加载中...");
        progressDialog.show();
        progressDialog.setCanceledOnTouchOutside(false);
        RequestParams params = getParam();
        params.put("subjectId", examOrder.subjectId);
        params.put("recordType", recordType);
        params.put("direction", direction);
        if ("after".equals(direction)) {
            params.put("recordSeq", postion);
        } else {
            params.put("recordSeq", postion);
        }
        ExamRequst.users_progress_questionList(params, new TextHttpResponseHandler<ExamEssay>(ExamEssay.class) {
            @Override
            public void onSuccess(ExamEssay t) {
                handleEssayResult(t);
            }

            public void handleEssayResult(ExamEssay t) {
                // A null or empty essayQuestionList means there is no neighbour in that direction.
                // The current question stays, and the toast names the direction.
                if (t.data.essayQuestionList == null || t.data.essayQuestionList.size() == 0) {
                    if ("after".equals(direction)) {
                        ToastUtils.showToast("没有下一题");
                    } else {
                        ToastUtils.showToast("没有上一题");
                    }
                } else {
                    examEssay = t.data;
                    initExam();
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // On failure, the current question and the seek bar stay as they were.
                progressDialog.dismiss();
            }
        });

    }


    @Override
    public int getViewType() {
        // The favourite requests send this as the entity type: 2, an essay.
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

    /**
     * An essay has no exercise list, typed answer or exercise info, so these three return null.
     */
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
        // Every favourite method here works on the first entry of essayQuestionList.
        return examEssay.essayQuestionList.get(0).id;
    }

    @Override
    public int getIsFavorite() {
        // An empty isFavorite counts as 0; otherwise GeneralUtil.pasI parses the string, so "1"
        // gives 1.
        return TextUtils.isEmpty(examEssay.essayQuestionList.get(0).isFavorite) ? 0 : GeneralUtil.pasI(examEssay.essayQuestionList.get(0).isFavorite);
    }

    @Override
    public void setIsFavorite(int isFavorite) {
        // Stored back as a string, so a later getIsFavorite reads 1 from "1".
        examEssay.essayQuestionList.get(0).isFavorite = isFavorite + "";
    }

    @Override
    public void changeTheme(boolean theme) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The position is sent as the screen closes, and the request's outcome is ignored.
        saveHistory();
    }

    private void changeStar() {
        // Only the value 1 marks the star; any other value, including 0 from an empty field,
        // clears it.
        if (getIsFavorite() == 1) {
            doexam_title.exam_collection.setSelected(true);
            doexam_title.exam_collection.setChecked(true);
        } else {
            doexam_title.exam_collection.setSelected(false);
            doexam_title.exam_collection.setChecked(false);
        }
    }

    public void saveHistory() {
        // With no question loaded there is no recordSeq to save, so nothing is sent.
        if (getExamEssay().essayQuestionList.size() == 0) return;

        // This saves the first question's recordSeq under recordType "1", the favourites it was loaded from.
        RequestParams requestParams = getParam();
        requestParams.put("subjectId", examOrder.subjectId);
        requestParams.put("recordType", "1");
        requestParams.put("recordSeq", getExamEssay().essayQuestionList.get(0).recordSeq + "");
        ExamRequst.users_progress_savehistory(requestParams,
                new TextHttpResponseHandler<ModelBase>(ModelBase.class) {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    }
                });
    }
}
