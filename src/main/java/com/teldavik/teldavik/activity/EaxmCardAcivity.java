/*
 * Builds the answer card for a finished exam and submits the result. The ExamOrder from the intent
 * is processed on a background thread: each question is matched to its answer record by id, which
 * gives per-question state codes, times, the score, the wrong-question list and the correct rate.
 * The card is then handed to AnswercardGridAdapter on the UI thread. The submit button asks for
 * confirmation when any question is unanswered, then closes this screen, opens ScoreActivity_Exam,
 * closes DoExamActivity through the shared activitys registry, and sends the result through
 * reportExam (types "1") or endExam. Their callbacks update the score screen and delete the local
 * exam history record.
 */
package com.teldavik.teldavik.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.loopj.android.http.TextHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.teldavik.teldavik.R;
import com.teldavik.teldavik.YApp;
import com.teldavik.teldavik.adapter.AnswercardGridAdapter;
import com.teldavik.teldavik.api.BusinessInterface;
import com.teldavik.teldavik.api.ExamBusiness;
import com.teldavik.teldavik.api.ExamRequst;
import com.teldavik.teldavik.changeskin.Colorful;
import com.teldavik.teldavik.db.ExamHistoryDbUtil;
import com.teldavik.teldavik.flowlayout.TagFlowLayout;
import com.teldavik.teldavik.fragment.ExamPartsFragment;
import com.teldavik.teldavik.model.ExamOrder;
import com.teldavik.teldavik.model.ExamPoint;
import com.teldavik.teldavik.model.ModelBase;
import com.teldavik.teldavik.rxbus.RxBus;
import com.teldavik.teldavik.utils.GeneralUtil;
import com.teldavik.teldavik.utils.SpUtil;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

public class EaxmCardAcivity extends BaseActivity {
    public TagFlowLayout tagFlowLayout ;
    public ExamOrder examOrder;
    String LastTitle;
    public Button button ;
    public AnswercardGridAdapter answercardGridAdapter;
    /**
     * Starts true and is set false by initExamCard for each question that ends up unanswered
     * ("2"); the submit button asks for confirmation only when it is false. It is written on the
     * background thread and read on click.
     */
    public boolean isComple=true;
    public Colorful mColorful;
    /**
     * Read from the "automatic" extra in changeThemeWithColorful; it picks the back icon and
     * whether startScore delays the score screen.
     */
    public boolean autumatic;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_examcard);
        setTitle("答题卡");
        requestBackButton(view1->{
            // Before closing, sets needOnPause on the exam activity if the registry still holds
            // it.
            if(activitys.get("activity.DoExamActivity")!=null){
                ((DoExamActivity)activitys.get("activity.DoExamActivity")).needOnPause=true;
            }
            finish();
            activity.overridePendingTransition(R.anim.out,R.anim.end);
        });
        button = (Button) findViewById(R.id.exam_card_button);
        button.setOnClickListener(v -> {
            if(!isComple){
                new android.support.v7.app.AlertDialog.Builder(activity).setTitle("温馨提示").setMessage("您还有题目未做完，确定交卷吗?")
                        .setPositiveButton("确定", this::onScoreConfirmed).setNegativeButton
                        ("取消", null).show();
            }else{
                // startScore reads examOrder, which stays null until the background thread in
                // initExamCard assigns it.
                startScore();
            }
        });
        changeThemeWithColorful();
        // initExamCard runs after onCreate returns, posted on the main thread with a 10 ms delay.
        new Handler().postDelayed(this::onDelayedInit,10);
    }

    final void onScoreConfirmed(DialogInterface d, int w) {
        startScore();
    }

    final void onDelayedInit() {
        initExamCard();
    }

    private void startScore() {
        // This screen is finished first; without automatic mode the exit animation plays and the
        // score screen starts 300 ms later.
        finish();
        final Intent intent = new Intent(this, ScoreActivity_Exam.class);
        intent.putExtra("examOrder", examOrder);
        if(!autumatic){
            activity.overridePendingTransition(R.anim.out,R.anim.end);
            new Handler().postDelayed(() -> onStartScoreDelayed(intent),300);
        }else{
            startActivity(intent);
            if(activitys.get("activity.DoExamActivity")!=null){
                activitys.get("activity.DoExamActivity").finish();
            }
            // types "1" goes to reportExam; every other value goes to endExam.
            if("1".equals(examOrder.types)){
                reportExam();
            }else{
                endExam();
            }
        }
    }

    final void onStartScoreDelayed(Intent i) {
        startActivity(i);
        if(activitys.get("activity.DoExamActivity")!=null){
            activitys.get("activity.DoExamActivity").finish();
        }
        if("1".equals(examOrder.types)){
            reportExam();
        }else{
            endExam();
        }
    }

    private void initExamCard() {
      new Thread(){
          @Override
          public void run() {
              examOrder = (ExamOrder) getIntent().getSerializableExtra("examOrder");
              // listPosition is recreated here, while anwserstate, anwserstime and wrong are only
              // appended to and are not cleared.
              examOrder.listPosition=new ArrayList<>();
              for (int i = 0; i < examOrder.list.size(); i++) {
                  // alltime adds up the recommended time of every question.
                  examOrder.alltime+=examOrder.list.get(i).recommend_time;
                  //题目分类变化时插入标题
                  String[] bookname = examOrder.list.get(i).questionSubjectArray.split(",");
                  // The section is the first comma-separated part of questionSubjectArray, and
                  // LastTitle starts null, so the first question always opens a section. A new
                  // section adds a header entry: index i in listPosition and "-1" in anwserstate,
                  // with no time. For subjects "A,x", "A,y", "B,z", listPosition becomes
                  // [0,0,1,2,2] and the states become [-1, s0, s1, -1, s2].
                  if (!bookname[0].equals(LastTitle)) {
                      examOrder.listPosition.add(i);
                      examOrder.anwserstate.add("-1");
                      LastTitle=bookname[0];
                  }
                  // Linear search of answerDatas for the record whose q equals the question id;
                  // the first match wins because of the break.
                  for (int j = 0; j < examOrder.answerDatas.size(); j++) {
                      if (examOrder.answerDatas.get(j).q.equals(examOrder.list.get(i).id)) {//如果回答
                          examOrder.anwserstime.add(examOrder.answerDatas.get(j).d);                    //记录每道题目的时间
                          examOrder.list.get(i).user_answer = examOrder.answerDatas.get(j).a;
                          if (examOrder.answerDatas.get(j).r.equals("1")) {
                              examOrder.anwserstate.add("1");
                              examOrder.correct_number++;
                              // A correct answer ("1") adds the question score, parsed by
                              // GeneralUtil.pasF, to MeScore.
                              examOrder.MeScore += GeneralUtil.pasF(examOrder.list.get(i).score);
                          } else if (examOrder.answerDatas.get(j).r.equals("0")){ //错题
                              // An "0" result with an empty answer counts as unanswered ("2"); a
                              // non-empty one counts as wrong ("0"), and the question is added to
                              // wrong with the user's answer.
                              if(examOrder.answerDatas.get(j).a.length()==0){
                                  examOrder.anwserstate.add("2");
                                  isComple=false;
                              }else{
                                  examOrder.anwserstate.add("0");
                                  examOrder.wrong.add(examOrder.list.get(i));
                                  examOrder.wrong.get(examOrder.wrong.size() - 1).user_answer = examOrder.answerDatas.get(j).a;
                              }
                          } else {//其余情况算作未答
                              examOrder.anwserstate.add("2");
                              isComple=false;
                          }
                          // isAnswer is a field shared across loop passes and is reset after each
                          // question.
                          isAnswer = true;
                          break;
                      }
                  }
                  if (!isAnswer) {      //如果没回答
                      // A question with no record gets time 0 and state "2", so anwserstime holds
                      // exactly one entry per question.
                      examOrder.anwserstime.add(0L);            //记录每道题目的时间
                      examOrder.anwserstate.add("2");            //标记为未答
                      isComple=false;
                  }
                  isAnswer = false;
                  examOrder.listPosition.add(i);
              }
              // Integer percent, truncated: 7 correct of 9 gives 77.7, which becomes 77. An empty
              // list gives 0/0 = NaN, and the int cast turns that into 0.
              examOrder.correct_rate= (int) (((float)examOrder.correct_number/(float)examOrder.list.size())*100f);
              // Views are touched only on the UI thread, after all counts are done.
              EaxmCardAcivity.this.runOnUiThread(this::showAnswerCard);
          }

          final void showAnswerCard() {
              tagFlowLayout=(TagFlowLayout)findViewById(R.id.exam_card);
              answercardGridAdapter = new AnswercardGridAdapter(activity, examOrder.anwserstate, examOrder
                      .list, examOrder, tagFlowLayout);
              tagFlowLayout.setAdapter(answercardGridAdapter);
          }
      }.start();
    }

    public boolean isAnswer;

    private void endExam() {
        // Sends the user id, the JSON report string, the exam id, the session id and progress "1".
        RequestParams params = getParam();
        params.put("userId", SpUtil.getUid());
        params.put("report", examOrder.jSDataString);
        params.put("questionExamId",examOrder.examId);
        params.put("sessionId",examOrder.sid);
        params.put("progress","1");
        ExamRequst.end(params, new TextHttpResponseHandler(ExamPoint.class) {
            @Override
            public void onSuccess(ModelBase info) {
                showEndExamResult((ExamPoint) info);
            }

            public void showEndExamResult(ExamPoint info) {
                if(RxBus.getRxBusSingleton().hasObservers()){
                    RxBus.getRxBusSingleton().onNext("MyPaperEXAM");
                }
                // modelType "7" also calls changgeUi with the returned product before the result
                // dialog is shown.
                if(activitys.get("activity.ScoreActivity_Exam") != null && "7".equals(examOrder.modelType)){
                    ((ScoreActivity_Exam)activitys.get("activity.ScoreActivity_Exam")).changgeUi(info.data.pruduct);
                }
                if (activitys.get("activity.ScoreActivity_Exam") != null) {
                    ((ScoreActivity_Exam)activitys.get("activity.ScoreActivity_Exam")).showDialog(info);
                }
                //提交成功，清除本地记录
                ExamHistoryDbUtil.getInstance(YApp.getInstance()).
                        deleteByKey(YApp.getCurrentUserId()+examOrder.examId);
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (activitys.get("activity.ScoreActivity_Exam") != null) {
                    ((ScoreActivity_Exam)activitys.get("activity.ScoreActivity_Exam")).showRetryDialog(false);
                }
            }
        });
    }

    private void reportExam() {
        //提交成绩
        new ExamBusiness(activity).reportExamComplete(examOrder, new BusinessInterface() {
            @Override
            public void onSuccess(ModelBase info) {
                showReportResult((ExamPoint) info);
            }
            public void showReportResult(ExamPoint info) {
                if(RxBus.getRxBusSingleton().hasObservers()){
                    RxBus.getRxBusSingleton().onNext(ExamPartsFragment.REFRESHTREE);
                }
                // The history key uses sidByRandom when it is non-empty and sid otherwise, unlike
                // endExam, which keys on examId.
                if (!TextUtils.isEmpty(examOrder.sidByRandom)) {
                    ExamHistoryDbUtil.getInstance(YApp.getContext())
                            .deleteByKey(YApp.getCurrentUserId()+examOrder.sidByRandom);
                }else{
                    ExamHistoryDbUtil.getInstance(YApp.getContext())
                            .deleteByKey(YApp.getCurrentUserId()+examOrder.sid);
                }
                if (activitys.get("activity.ScoreActivity_Exam") != null) {
                    ((ScoreActivity_Exam)activitys.get("activity.ScoreActivity_Exam")).showDialog(info);
                }
            }
            @Override
            public void onFailure() {
                if (activitys.get("activity.ScoreActivity_Exam") != null) {
                    ((ScoreActivity_Exam)activitys.get("activity.ScoreActivity_Exam")).showRetryDialog(true);
                }
            }
        });
    }

    private void changeThemeWithColorful() {
        mColorful = new Colorful.Builder(this)
                .backgroundColor(R.id.exam_card_score, R.attr.exam_card_text_night)
                .backgroundColor(R.id.base_toolbar, R.attr.toolbar_color)
                .textColor(R.id.exam_card_button,R.attr.exam_card_text_night)
        .backgroundColor(R.id.exam_card_button,R.attr.exam_card_submit).create();
        // Read before setDay or setnight, which choose the back icon from it.
        autumatic = getIntent().getBooleanExtra("automatic", false);
        // YApp.theme true selects the day colors, false the night colors.
        if (YApp.theme) {
            setDay();
        } else {
            setnight();
        }
    }

    public void setDay() {
        if (!autumatic) {
            back_iv.setImageResource(R.mipmap.close_web_view);
        } else {
            back_iv.setImageResource(R.drawable.back);
        }
        tv.setTextColor(getResources().getColor(R.color.white));
        mColorful.setTheme(R.style.DayTheme);
    }
    public void setnight() {
        if (!autumatic) {
            back_iv.setImageDrawable(tintDrawable(R.drawable.close_web_view, R.color.night_bg));
        } else {
            back_iv.setImageResource(R.drawable.back_night);
        }
        tv.setTextColor(getResources().getColor(R.color.textcolor));
        mColorful.setTheme(R.style.NightTheme);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        activity.overridePendingTransition(R.anim.out,R.anim.end);
    }
    public Drawable tintDrawable(int id, int color) {
        // mutate gives this drawable its own state, so the tint does not change other uses of the
        // same resource.
        final Drawable drawable = DrawableCompat.wrap(getResources().getDrawable(id).mutate());
        DrawableCompat.setTintList(drawable, ColorStateList.valueOf(getResources().getColor(color)));
        return drawable;
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
}
