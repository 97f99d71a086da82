/*
 * Shows the rules and current state of an exam challenge, passed in as an ExamState under the
 * "exam" extra, and lets the user act on it. onCreate binds views, then initData reads the state
 * and builds request parameters, then calls initView to write the rule text and relabel the start
 * button from the state's type code. Pressing start runs requestStart, which either registers
 * through ExamRequst.start or hands the state to ExamBusiness to fetch the exam. A resume button
 * appears when an earlier session has recorded progress.
 */
package com.teldavik.teldavik.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.teldavik.teldavik.R;
import com.teldavik.teldavik.api.ExamBusiness;
import com.teldavik.teldavik.api.ExamRequst;
import com.teldavik.teldavik.model.ExamList;
import com.teldavik.teldavik.model.ExamStart;
import com.teldavik.teldavik.model.ExamState;
import com.teldavik.teldavik.model.ModelBase;
import com.teldavik.teldavik.utils.DateUtils;

import cz.msebera.android.httpclient.Header;

import java.util.Date;

public class PkExamStateAcitivty extends BaseActivity {
    public ImageView challenge_iv;
    public TextView rule_tv;
    public Button start_button;
    public String id;
    public ProgressBar pb;
    public RequestParams requestParams;
    public ScrollView sv;
    public Button button_watch_anwser;
    public String avatar;
    public ExamState examStates;
    public ExamList.Result result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exampk_state);
        // Must run before initData, because initData ends in initView, which writes to these
        // views.
        bindViews();
        requestBackButton();
        initData();
    }

    private void bindViews() {
        challenge_iv = (ImageView) findViewById(R.id.challenge_iv);
        rule_tv = (TextView) findViewById(R.id.rule_tv);
        start_button = (Button) findViewById(R.id.start_button);
        // The listener is attached for every state, so requestStart decides what a press does.
        start_button.setOnClickListener(view -> requestStart());
        pb = (ProgressBar) findViewById(R.id.pb);
        sv= (ScrollView) findViewById(R.id.sv);
        button_watch_anwser = (Button) findViewById(R.id.button_watch_anwser);
    }

    private void initData() {
        // Required. examStates.data and questionExam are dereferenced without checks before and
        // after this point.
        examStates = (ExamState) getIntent().getSerializableExtra("exam");
        setExamTitle(examStates.data.questionExam.name);
        if (examStates.data!=null&&examStates.data.user!=null){
            avatar=examStates.data.user.avatar;
        }
        // Built once and reused on every press of start while the type is "1".
        requestParams = getParam();
        requestParams.put("questionExamId",examStates.data.questionExam.id);
        if(examStates.data.user!=null){
            avatar = examStates.data.user.avatar;
        }
        initView();
    }

    public  void initView(){
        // Passed to Date(long), so startTime and endTime are read as epoch milliseconds.
        Date start = new Date(examStates.data.questionExam.startTime);
        Date end = new Date(examStates.data.questionExam.endTime);
        rule_tv.setText("本擂台共"+examStates.data.questionExam.questionsCount+"道题，限时"+examStates.data.questionExam.examDuration+"分钟。"+"\n打擂时间段:从"+ DateUtils.getTimestampString(start)+"\n                     至"+DateUtils.getTimestampString(end));
        // In cases "1" and "2" the label only changes when modelType is "5"; other model types
        // keep the layout's text and get only the new background. A type matching no case leaves
        // the button as the layout defines it.
        switch (examStates.data.type){
            case "1":
                if("5".equals(examStates.data.questionExam.modelType)){
                    start_button.setText("立即报名");
                }
                    start_button.setBackgroundResource(R.drawable.pk_start);
                break;
            case "2":
                if("5".equals(examStates.data.questionExam.modelType)){
                    start_button.setText("已报名");
                }
                    start_button.setBackgroundResource(R.drawable.no_start);
                break;
            case "3":
                if("5".equals(examStates.data.questionExam.modelType)){
                    start_button.setVisibility(View.VISIBLE);
                }
                    start_button.setText("开始考试");
                    start_button.setBackgroundResource(R.drawable.pk_start);
                break;
            case "4":
                    start_button.setText("已结束");
                    start_button.setBackgroundResource(R.drawable.no_start);
                break;
            case "5":
                    start_button.setText("已考过");
                    start_button.setBackgroundResource(R.drawable.no_start);
                break;
            case "6":
                // With no sessionId the result reads as "taken"; with one it reads as "ranked".
                // Both use the inactive background.
                if (TextUtils.isEmpty(examStates.data.sessionId)){
                    start_button.setText("已考过");
                    start_button.setBackgroundResource(R.drawable.no_start);
                }else{
                    start_button.setText("已排名");
                    start_button.setBackgroundResource(R.drawable.no_start);
                }
                break;
        }
        sv.setVisibility(View.VISIBLE);
        // A prior session overrides the switch's outcome. With no progress, only the start label
        // changes. With progress, a second button resumes through examPaperResult.
        if(!TextUtils.isEmpty(examStates.data.historySessionId)){
            if(TextUtils.isEmpty(examStates.data.progress)){
                start_button.setText("开始答题");
            }else{
                button_watch_anwser.setVisibility(View.VISIBLE);
                button_watch_anwser.setText("继续做题");
                button_watch_anwser.setOnClickListener(view -> {
                    new ExamBusiness(activity).examPaperResult(examStates,activity);
                });
            }
        }

    }

    private void requestStart() {
        // Only types "1" and "3" do anything. For other types a press has no effect, though the
        // button stays enabled.
        switch (examStates.data.type) {
            case "1":
                ExamRequst.start(requestParams, new TextHttpResponseHandler(ExamStart.class) {
                    @Override
                    public void onSuccess(ModelBase base) {
                        // The success path disables the button so the same exam cannot be
                        // registered twice. The failure handler is empty, so after a failed
                        // request the button keeps its label and can be pressed again.
                        markRegistered((ExamStart) base);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    }
                    public void markRegistered(ExamStart examStarts){

                        start_button.setText("已报名");
                        start_button.setFocusable(false);
                        start_button.setEnabled(false);
                        start_button.setBackgroundResource(R.drawable.no_start);
                    }
                });
                break;
            case "3":
                // Set on the same state object that getExam receives.
                examStates.isNeedFinish = true;
                new ExamBusiness().getExam(activity, examStates);
                break;
        }
    }
}
