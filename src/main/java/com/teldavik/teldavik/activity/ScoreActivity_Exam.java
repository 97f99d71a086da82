/*
 * Shows the score screen for a finished exam and the actions that follow it. The exam either
 * arrives complete in the intent as an ExamOrder, or is rebuilt from the server in three steps: a
 * result request, then a questions request, then initExamCard. initExamCard merges the answer
 * report into a fresh ExamOrder on a background thread and returns to the UI thread for initData.
 * For exams with a start time, the Chronometer counts down the milliseconds in time until ranking
 * is published, keeping the answer card locked and the score hidden until then. Model type "7"
 * shows per-group ratings and a purchase panel instead of the answer card, and buttons and
 * back-press dialogs lead to explanations in DoExamActivity, a new round, or exit.
 */
package com.teldavik.teldavik.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.teldavik.teldavik.R;
import com.teldavik.teldavik.YApp;
import com.teldavik.teldavik.adapter.AnswercardGridAdapter;
import com.teldavik.teldavik.adapter.ScoreRatingAdapter;
import com.teldavik.teldavik.api.BusinessInterface;
import com.teldavik.teldavik.api.ExamBusiness;
import com.teldavik.teldavik.api.ExamRequst;
import com.teldavik.teldavik.db.ExamHistoryDbUtil;
import com.teldavik.teldavik.flowlayout.TagFlowLayout;
import com.teldavik.teldavik.fragment.ExamPartsFragment;
import com.teldavik.teldavik.model.ExamList;
import com.teldavik.teldavik.model.ExamOrder;
import com.teldavik.teldavik.model.ExamPoint;
import com.teldavik.teldavik.model.ExamResult;
import com.teldavik.teldavik.model.ExamState;
import com.teldavik.teldavik.model.ExerciseEveInfoList;
import com.teldavik.teldavik.model.ModelBase;
import com.teldavik.teldavik.model.RatingScore;
import com.teldavik.teldavik.model.pay.Product;
import com.teldavik.teldavik.rxbus.RxBus;
import com.teldavik.teldavik.utils.DateUtils;
import com.teldavik.teldavik.utils.GeneralUtil;
import com.teldavik.teldavik.utils.MItemDecoration;
import com.teldavik.teldavik.utils.SpUtil;
import com.teldavik.teldavik.utils.ToastUtils;
import com.teldavik.teldavik.utils.studyplan.StudyPlanUtil;
import com.teldavik.teldavik.view.CircleView;
import com.teldavik.teldavik.view.PointDialog;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Implements the chronometer tick listener so onChronometerTick can replace the clock's own text
 * with the countdown held in time.
 */
public class ScoreActivity_Exam extends BaseActivity implements Chronometer.OnChronometerTickListener {

    private TextView tv_answerRightNum_section1, tv_answerSumNum_section1, tv_accuracy, tv_recommand_time;
    private Button rl_explain_wrong, rl_explain_all;
    private CircleView circle;
    TagFlowLayout tagFlowLayout;
    private Button rl_explain_again;
    Button scroe_exam_ranking;
    private Button scroe_exam_current_ranking;
    private TextView scroe_exam_me, scroe_exam_total;
    private RelativeLayout scroe_exam_rl;
    public Product product;
    /**
     * Per-group totals built by showRating, keyed by the last comma part of questionSubjectArray;
     * insertion order becomes the row order of the rating list.
     */
    LinkedHashMap<String, RatingScore> linkedHashMap = new LinkedHashMap<>();
    /**
     * The exam on display. It is read from the intent on creation, or replaced by init with one
     * rebuilt from the server; every later step reads this field.
     */
    ExamOrder examOrder;
    AnswercardGridAdapter answercardGridAdapter;
    /**
     * Parameters for the result request and the history-questions request: sessionId, plus
     * questionExamId when there is one.
     */
    private RequestParams requestParams;
    /**
     * Parameters for the plain questions request: questionExamId and model_type.
     */
    private RequestParams requestParams1;
    /**
     * Intent extras read only when no examOrder was passed; result is checked first and wins if
     * both are present.
     */
    private ExamState exam;
    private ExamList.Result result;
    public RecyclerView scroe_recyclerview;
    /**
     * dialog covers loading a past exam and dialog1 covers loading a new round; each request's
     * handlers dismiss the dialog that request opened.
     */
    ProgressDialog dialog, dialog1;
    public Chronometer scroe_exam_time;
    public RelativeLayout purchase_wrapper;
    public LinearLayout score_ll;
    /**
     * Scratch flag for initExamCard: set when a question found its report entry, reset after every
     * question.
     */
    public boolean isAnswer;
    /**
     * True when the screen was opened without an examOrder extra; back then leaves without the
     * history prompt.
     */
    public boolean entrance;
    public LinearLayout ll_answercard;
    public ProgressBar score_pb;
    public TextView score_purchase_price;
    public TextView score_purchase_text;
    TextView tv_realTime;
    /**
     * First comma part of the previous question's questionSubjectArray; a change starts a new
     * section header in the answer card.
     */
    String LastTitle;
    public ExamResult mExamResult;
    /**
     * Milliseconds left until ranking is published, reduced by onChronometerTick; below zero means
     * the ranking is due.
     */
    public long time;
    public PointDialog pointDialog;
    /**
     * While true and entrance is false, back asks before leaving; it is set false whenever a
     * ranking countdown starts or ends.
     */
    public boolean showHistoryDialog = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are bound before the load starts because getResult writes to them. The intent is
        // read on an io thread, and getResult runs on the main thread once the event arrives.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scroe_exam);

        setTitle("成绩");
        requestBackButton(view -> onBackPressed());
        bindViews();

        Observable.<String>create(this::loadExamOrder)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onExamOrderLoaded);
    }

    /**
     * Emits one empty event after storing the extra; the value only signals that examOrder has
     * been read, and a null examOrder sends getResult down the server path.
     */
    void loadExamOrder(Subscriber<? super String> subscriber) {
        examOrder = (ExamOrder) getIntent().getSerializableExtra("examOrder");
        subscriber.onNext("");
    }

    void onExamOrderLoaded(String event) {
        getResult();
    }

    /**
     * Fills the summary views from examOrder and must run on the UI thread after its counters are
     * final, since it reads correct_number, correct_rate, MeScore, totalScroe and list.
     */
    void initData() {
        // For types "1", alltime is a sum of per-question recommend_time in seconds: 135 shows as
        // 2分15秒, and up to 60 it shows bare seconds without the prefix. Otherwise examDuration is
        // whole minutes.
        if ("1".equals(examOrder.types)) {
            if (examOrder.alltime <= 60) {
                tv_recommand_time.setText(examOrder.alltime + "秒");
            } else {
                tv_recommand_time.setText("推荐用时: " + examOrder.alltime / 60 + "分" + examOrder.alltime % 60 + "秒");
            }
        } else {
            tv_recommand_time.setText("推荐用时: " + examOrder.examDuration + "分钟");
        }
        tv_accuracy.setText(examOrder.correct_rate + "%\n正确率");
        circle.setProgress(examOrder.correct_rate);
        tv_answerRightNum_section1.setText(examOrder.correct_number + "");
        tv_answerSumNum_section1.setText("道/" + examOrder.examNum + "道");
        // Model type "7" has no answer card; showRating fills a list instead.
        if (!"7".equals(examOrder.modelType)) {
            answercardGridAdapter = new AnswercardGridAdapter(this, examOrder.anwserstate, examOrder.list, examOrder, tagFlowLayout);
            tagFlowLayout.setAdapter(answercardGridAdapter);
            // Locks the card while ranking is pending: either a server result with a start time
            // and no published stats, or a local exam with a start time. Since && binds tighter
            // than ||, either side alone is enough. onChronometerTick unlocks the card when the
            // countdown ends.
            if (mExamResult != null && mExamResult.data.examStartTime != 0 && TextUtils.isEmpty(mExamResult.data.stats)
                    || examOrder != null && examOrder.startTime != 0) {
                answercardGridAdapter.canOnclick = false;
                answercardGridAdapter.notifyDataChanged();
            }
        }

        // Every score display reports correct count and rate to the study plan and clears its
        // saved state.
        StudyPlanUtil.requestSendStudyProgress(examOrder.correct_number, examOrder.correct_rate);
        StudyPlanUtil.saveStudyPlanState(false);
        // The repeat button shows only for non-intelligent types "1" exams when YApp holds a
        // question count. Its label uses this exam's list size, while the request asks for YApp's
        // count.
        if (examOrder.types != null && examOrder.types.equals("1") && !examOrder.intelligent) {
            if (!TextUtils.isEmpty(YApp.getInstance().count)) {
                rl_explain_again.setVisibility(View.VISIBLE);
                rl_explain_again.setText("再来" + examOrder.list.size() + "题");
                rl_explain_again.setOnClickListener(view -> {
                    // type 1 repeats from wrong questions; any other value loads a fresh random
                    // set.
                    if (examOrder.type == 1)
                        showDialog_LoadExam();
                    else
                        showDialog_LoadExam1();

                });
            } else {
                rl_explain_again.setVisibility(View.GONE);
            }
        } else {
            rl_explain_again.setVisibility(View.GONE);
        }
        // Points show only when a total exists. MeScore is cut rather than rounded to one decimal:
        // "85.27" gives indexOf('.') = 2 and substring(0, 4) = "85.2".
        if (!TextUtils.isEmpty(examOrder.totalScroe) && !"0".equals(examOrder.totalScroe)) {
            scroe_exam_rl.setVisibility(View.VISIBLE);
            String mescore = examOrder.MeScore + "";
            if (mescore.contains(".")) {
                mescore = mescore.substring(0, mescore.indexOf(".") + 2);
            }
            scroe_exam_me.setText(mescore);
            scroe_exam_total.setText("分/满分" + examOrder.totalScroe + "分");
        } else {
            scroe_exam_rl.setVisibility(View.GONE);
        }
        // A non-null TAG hides the repeat button whatever the checks above decided.
        if (examOrder.TAG != null) {
            rl_explain_again.setVisibility(View.GONE);
        }

    }

    /**
     * The tick listener is set here, before any start() call in getResult, so every tick reaches
     * onChronometerTick.
     */
    public void bindViews() {
        score_purchase_price = (TextView) findViewById(R.id.score_purchase_price);
        score_pb = (ProgressBar) findViewById(R.id.score_pb);
        purchase_wrapper = (RelativeLayout) findViewById(R.id.purchase_wrapper);
        score_purchase_text = (TextView) findViewById(R.id.score_purchase_text);
        scroe_exam_time = (Chronometer) findViewById(R.id.scroe_exam_time);
        scroe_exam_time.setOnChronometerTickListener(this);
        score_ll = (LinearLayout) findViewById(R.id.score_ll);
        ll_answercard = (LinearLayout) findViewById(R.id.ll_answercard);
        scroe_recyclerview = (RecyclerView) findViewById(R.id.scroe_recyclerview);
        scroe_recyclerview.setLayoutManager(new LinearLayoutManager(this));
        scroe_recyclerview.addItemDecoration(new MItemDecoration(this, 1));
        tv_answerRightNum_section1 = (TextView) findViewById(R.id.tv_answerRightNum_section1);
        tv_answerSumNum_section1 = (TextView) findViewById(R.id.tv_answerSumNum_section1);
        tv_accuracy = (TextView) findViewById(R.id.tv_accuracy);
        tv_recommand_time = (TextView) findViewById(R.id.tv_recommand_time);
        tv_realTime = (TextView) findViewById(R.id.tv_realTime);
        rl_explain_wrong = (Button) findViewById(R.id.rl_explain_wrong);
        rl_explain_all = (Button) findViewById(R.id.rl_explain_all);
        circle = (CircleView) findViewById(R.id.circle);
        tagFlowLayout = (TagFlowLayout) findViewById(R.id.gv_subject_answer);
        rl_explain_again = (Button) findViewById(R.id.rl_explain_again);
        scroe_exam_ranking = (Button) findViewById(R.id.scroe_exam_ranking);
        scroe_exam_me = (TextView) findViewById(R.id.scroe_exam_me);
        scroe_exam_total = (TextView) findViewById(R.id.scroe_exam_total);
        scroe_exam_rl = (RelativeLayout) findViewById(R.id.scroe_exam_rl);
        scroe_exam_current_ranking = (Button) findViewById(R.id.scroe_exam_current_ranking);
        rl_explain_all.setOnClickListener(v -> gotoAll());
        rl_explain_wrong.setOnClickListener(v -> gotoWrong());
    }

    /**
     * Only the local path uses examOrder.time directly; the server path writes this text in
     * initExamCard from the summed answer durations divided by 1000.
     */
    private void setListener() {
        tv_realTime.setText("实际用时: " + DateUtils.getdhms(examOrder.time));
    }

    /**
     * Fetches the questions of a past exam and hands them, with the result, to init. A list entry
     * without questionExamId uses the history request with requestParams. Anything else uses the
     * questions request with requestParams1, including the exam-extra path where result is null.
     * Each failure only dismisses dialog.
     */
    private void showDialog_LoadExam(final ExamResult examResult) {
        if (result != null && TextUtils.isEmpty(result.questionExamId)) {
            ExamRequst.his_subjects_questions(requestParams, new TextHttpResponseHandler(ExerciseEveInfoList.class) {
                @Override
                public void onSuccess(ModelBase response) {
                    onQuestionsLoaded((ExerciseEveInfoList) response);
                }

                private void onQuestionsLoaded(ExerciseEveInfoList response) {
                    init(response, examResult);
                }

                @Override
                public void onException() {
                    dialog.dismiss();
                }


                @Override
                public void onStateNoSUCCESS(ModelBase response) {
                    super.onStateNoSUCCESS(response);
                    dialog.dismiss();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    dialog.dismiss();
                }

            });
        } else {
            ExamRequst.questions(requestParams1, new TextHttpResponseHandler(ExerciseEveInfoList.class) {
                @Override
                public void onSuccess(ModelBase response) {
                    onQuestionsLoaded((ExerciseEveInfoList) response);
                }

                private void onQuestionsLoaded(ExerciseEveInfoList response) {
                    init(response, examResult);
                }

                @Override
                public void onException() {
                    dialog.dismiss();
                }

                @Override
                public void onStateNoSUCCESS(ModelBase response) {
                    super.onStateNoSUCCESS(response);
                    dialog.dismiss();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    dialog.dismiss();
                }

            });
        }
    }

    private void init(ExerciseEveInfoList result, ExamResult examResult) {
        // Replaces examOrder with one built from the server: the questions become list and the
        // answer report becomes answerDatas.
        examOrder = new ExamOrder();
        examOrder.modelType = examResult.data.modelType;
        examOrder.answerDatas = examResult.data.report;
        examOrder.list = result.data;
        // The size given here is only a capacity. initExamCard fills anwserstate, header entries
        // included, so it ends longer than list whenever there are sections.
        examOrder.anwserstate = new ArrayList<>(examOrder.list.size());
        examOrder.wrong = new ArrayList<>();
        examOrder.examNum = result.data.size();
        // A zero examDuration marks the exam as types "1", so initData shows the summed
        // recommended time instead of minutes.
        if (examResult.data.examDuration != 0) {
            examOrder.examDuration = examResult.data.examDuration;
        } else {
            examOrder.types = "1";
        }
        initExamCard(examResult);
        // The dialog closes here while initExamCard is still working on its own thread.
        dialog.dismiss();
    }

    /**
     * 显示传入的考试结果，没有则从服务器加载
     */
    public void getResult() {
        // A passed-in examOrder is already complete, so only display state is derived here and no
        // request is made.
        if (examOrder != null) {
            // time is the ranking moment (endTime plus examDuration minutes) minus now, in ms. For
            // example, an exam ending at 10:00 with 30 minutes, viewed at 10:20, gives 600000.
            time = (examOrder.endTime + examOrder.examDuration * 60L * 1000L) - new Date().getTime();
            if ("7".equals(examOrder.modelType)) {
                initBuyView();
                showRating();
            } else {
                score_ll.setVisibility(View.VISIBLE);
            }
            // A non-zero startTime marks an exam whose ranking comes later: the countdown replaces
            // the score, and back skips the history prompt.
            if (examOrder.startTime != 0) {
                scroe_exam_ranking.setVisibility(View.VISIBLE);
                // The label recomputes the same moment with a fresh now.
                scroe_exam_ranking.setText("排名" + DateUtils.getdhm((examOrder.endTime + examOrder.examDuration * 60L * 1000L) - new Date().getTime()) + "后分晓");
                scroe_exam_time.start();
                scroe_exam_time.setVisibility(View.VISIBLE);
                scroe_exam_time.setText(DateUtils.getM(time));
                score_ll.setVisibility(View.GONE);
                showHistoryDialog = false;
            } else {
                scroe_exam_ranking.setVisibility(View.GONE);
            }
            initData();
            setListener();
        } else {
            // No local exam exists, so everything is rebuilt from the server.
            entrance = true;
            score_ll.setVisibility(View.VISIBLE);
            result = (ExamList.Result) getIntent().getSerializableExtra("result");
            exam = (ExamState) getIntent().getSerializableExtra("exam");
            // sessionId always goes to the result request; questionExamId is added only when it is
            // non-empty.
            if (result != null) {
                if (TextUtils.isEmpty(result.questionExamId)) {
                    requestParams = getParam();
                    requestParams.put("sessionId", result.sessionId);
                } else {
                    requestParams = getParam();
                    requestParams.put("questionExamId", result.questionExamId);
                    requestParams.put("sessionId", result.sessionId);
                }
                requestParams1 = getParam();
                requestParams1.put("questionExamId", result.questionExamId);
                requestParams1.put("model_type", result.modelType);
            } else {
                if (exam != null) {
                    requestParams = getParam();
                    requestParams.put("questionExamId", exam.data.questionExam.id);
                    requestParams.put("sessionId", exam.data.sessionId);
                    requestParams1 = getParam();
                    requestParams1.put("questionExamId", exam.data.questionExam.id);
                    requestParams1.put("model_type", exam.data.questionExam.modelType);
                }
            }
            dialog = new ProgressDialog(this);
            dialog.setMessage("正在加载试题...");
            dialog.show();
            // The result comes first, and the questions are requested from onResultLoaded, so the
            // two calls run in sequence.
            ExamRequst.result(requestParams, new TextHttpResponseHandler(ExamResult.class) {
                @Override
                public void onSuccess(ModelBase response) {
                    onResultLoaded((ExamResult) response);
                }

                private void onResultLoaded(ExamResult response) {
                    mExamResult = response;
                    if (!TextUtils.isEmpty(response.data.realStats)) {
                        scroe_exam_current_ranking.setVisibility(View.VISIBLE);
                        scroe_exam_current_ranking.setText("- 当前排名 : 第" + response.data.realStats + "名/" + response.data.count + "人参加");
                    }
                    // Model "7" skips ranking handling and goes straight to loading questions.
                    if ("7".equals(response.data.modelType)) {
                        showDialog_LoadExam(response);
                    } else {
                        // This is the same ranking moment as on the local path, but measured
                        // against the server's time rather than the device clock.
                        time = (response.data.examEndTime + response.data.examDuration * 60 * 1000) - response.data.serverTime;
                        // A zero start time means the exam is not ranked, so there is no
                        // countdown.
                        if (response.data.examStartTime == 0) {
                            scroe_exam_time.setVisibility(View.GONE);
                            scroe_exam_ranking.setVisibility(View.GONE);
                        } else {
                            if (!TextUtils.isEmpty(response.data.stats)) {//发了排名
                                scroe_exam_ranking.setVisibility(View.VISIBLE);
                                scroe_exam_ranking.setText("- 比赛排名 : 第" + response.data.stats + "名/" + response.data.rankingCount + "人参加");
                                scroe_exam_time.setVisibility(View.GONE);
                                score_ll.setVisibility(View.VISIBLE);
                            } else {
                                // Ranking is not yet published: the countdown runs, and the score
                                // stays hidden until it ends.
                                showHistoryDialog = false;
                                scroe_exam_time.start();
                                scroe_exam_time.setVisibility(View.VISIBLE);
                                scroe_exam_time.setText(DateUtils.getM(time));
                                scroe_exam_ranking.setVisibility(View.VISIBLE);
                                scroe_exam_ranking.setText("排名" + DateUtils.getdhm((response.data.examEndTime + response.data.examDuration * 60 * 1000) - response.data.serverTime) + "后见分晓");
                                score_ll.setVisibility(View.GONE);
                            }
                        }
                        showDialog_LoadExam(response);
                    }

                }

                @Override
                public void onStateNoSUCCESS(ModelBase response) {
                    super.onStateNoSUCCESS(response);
                    dialog.dismiss();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    dialog.dismiss();
                }

            });

        }
    }

    /**
     * Sends the purchase button to PayActivity with the current product. The button stays
     * unfocusable until changgeUi fills in the product.
     */
    void initBuyView() {
        score_purchase_text.setOnClickListener(v -> {
            Intent intent = new Intent(activity, PayActivity.class);
            intent.putExtra("PayActivity_INTENT_PRODUCT_INFO", product);
            startActivity(intent);
        });
        score_purchase_text.setFocusable(false);
    }

    /**
     * Rebuilds per-question state from the report on a new thread, then switches to the UI thread.
     * listPosition and anwserstate grow together: each section start adds (i, "-1") and each
     * question adds (i, state), so a question's own state sits at listPosition.lastIndexOf(i).
     * anwserstime gets exactly one entry per question, at index i.
     */
    private void initExamCard(final ExamResult examResult) {
        new Thread() {
            public void run() {
                examOrder.listPosition = new ArrayList<>();
                for (int i = 0; i < examOrder.list.size(); i++) {
                    examOrder.alltime += examOrder.list.get(i).recommend_time;
                    String[] s = examOrder.list.get(i).questionSubjectArray.split(",");
                    // A section starts when the first comma part changes. LastTitle is a field, so
                    // it carries over from any earlier call.
                    if (!s[0].equals(LastTitle)) {
                        examOrder.listPosition.add(i);
                        examOrder.anwserstate.add("-1");
                        LastTitle = s[0];
                    }
                    // Linear search of the report for this question's id; break keeps only the
                    // first match.
                    for (int j = 0; j < examOrder.answerDatas.size(); j++) {
                        if (examOrder.answerDatas.get(j).q.equals(examOrder.list.get(i).id)) {
                            examOrder.list.get(i).user_answer = examOrder.answerDatas.get(j).a;
                            examOrder.times += examOrder.answerDatas.get(j).d;
                            examOrder.anwserstime.add(Long.valueOf(examOrder.answerDatas.get(j).d));
                            // r "1" counts as correct and adds the question's score. r "0" with a
                            // non-empty answer counts as wrong and adds the question to wrong.
                            // Anything else, including r "0" with an empty answer, is marked "2",
                            // not done.
                            if (examOrder.answerDatas.get(j).r.equals("1")) {//作对了
                                examOrder.anwserstate.add("1");
                                examOrder.correct_number += 1;
                                examOrder.MeScore = examOrder.MeScore + GeneralUtil.pasF(examOrder.list.get(i).score);
                            } else if (examOrder.answerDatas.get(j).r.equals("0") && examOrder.answerDatas.get(j).a.length() != 0) {//作错了
                                examOrder.anwserstate.add("0");
                                examOrder.wrong.add(examOrder.list.get(i));
                                examOrder.wrong.get(examOrder.wrong.size() - 1).user_answer = examOrder.answerDatas.get(j).a;
                            } else {//未做
                                examOrder.anwserstate.add("2");
                            }
                            isAnswer = true;
                            break;
                        }
                    }
                    // With no report entry the question gets time 0 and state "2", which keeps
                    // anwserstime aligned with list.
                    if (!isAnswer) {//没答就是未答
                        examOrder.anwserstime.add(0L);
                        examOrder.anwserstate.add("2");
                    }
                    isAnswer = false;
                    examOrder.listPosition.add(i);
                }
                // The percent is truncated: 7 of 9 gives 77.7, which becomes 77. An empty list
                // gives 0/0 = NaN, which the int cast turns into 0.
                examOrder.correct_rate = (int) ((float) examOrder.correct_number / (float) examOrder.list.size() * 100);
                if (!"7".equals(examOrder.modelType)) {
                    runOnUiThread(() -> {
                        answercardGridAdapter = new AnswercardGridAdapter(activity, examOrder.anwserstate, examOrder.list, examOrder, tagFlowLayout);
                        tagFlowLayout.setAdapter(answercardGridAdapter);
                        // A server-side score and total override the MeScore summed above.
                        if (!TextUtils.isEmpty(examResult.data.score)) {
                            examOrder.MeScore = GeneralUtil.pasF(examResult.data.score);
                        }
                        if (examResult.data.totalScore != 0) {
                            examOrder.totalScroe = examResult.data.totalScore + "";
                        }
                        tv_realTime.setText("实际用时: " + DateUtils.getdhms(examOrder.times / 1000));
                        initData();
                    });
                } else {
                    // showRating starts its own thread and reads the lists completed above.
                    showRating();
                    runOnUiThread(() -> {
                        initData();
                        initBuyView();
                        scroe_exam_ranking.setVisibility(View.GONE);
                        score_ll.setVisibility(View.GONE);
                        changgeUi(examResult.data.product);
                        tv_realTime.setText("实际用时: " + DateUtils.getdhms(examOrder.times / 1000));
                    });
                }
            }
        }.start();
    }

    /**
     * Loads a fresh random set of YApp's count questions; examSubject decides which key carries
     * the subject id. On success prepareExam leaves this screen.
     */
    private void showDialog_LoadExam1() {
        dialog1 = new ProgressDialog(this);
        dialog1.setMessage("正在加载...");
        dialog1.show();
        dialog1.setCancelable(false);
        RequestParams params = getParam();
        params.put(YApp.getInstance().examSubject ? "examSubjectId" : "subjectId", YApp.getInstance().subjectId);
        params.put("number", YApp.getInstance().count + "");
        ExamRequst.squestions(params, new TextHttpResponseHandler(ExerciseEveInfoList.class) {
            @Override
            public void onSuccess(ModelBase response) {
                onQuestionsLoaded((ExerciseEveInfoList) response);
            }

            private void onQuestionsLoaded(ExerciseEveInfoList response) {
                response.types = "1";
                prepareExam(response);
            }

            @Override
            public void onException() {
                dialog1.dismiss();
            }

            @Override
            public void onStateNoSUCCESS(ModelBase response) {
                super.onStateNoSUCCESS(response);
                dialog1.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                dialog1.dismiss();
            }

        });
    }

    /**
     * Starts a new exam with the fetched questions and closes this screen; null data only closes
     * the dialog. The local variable shadows the field, so ScoreActivity_Exam.this.examOrder is
     * needed to copy the current type, which keeps the next repeat's wrong-or-fresh choice.
     */
    private void prepareExam(ExerciseEveInfoList result) {
        ExamOrder examOrder;
        if (result.data == null) {
            dialog1.dismiss();
        } else {
            examOrder = new ExamOrder();
            examOrder.list = result.data;
            examOrder.types = "1";
            examOrder.type = ScoreActivity_Exam.this.examOrder.type;
            Intent intent = new Intent(this, DoExamActivity.class);
            intent.putExtra(DoExamActivity.DO_EXAM, examOrder);
            startActivity(intent);
            if (dialog1 != null && dialog1.isShowing()) {
                dialog1.dismiss();
            }
            finish();
        }
    }

    /**
     * Called after an exam is reported. It shows the awarded points when they are non-empty and
     * not "0", then the current ranking when both realStats and count came back.
     */
    public void showDialog(ExamPoint result) {
        if (!TextUtils.isEmpty(result.data.point) && !"0".equals(result.data.point)) {
            pointDialog = new PointDialog(activity, R.style.myDialogTheme);
            pointDialog.setCancelable(false);
            pointDialog.point_tv.setText(Html.fromHtml("<font color='#ffdb24'><big><big><big><big><big>" + result.data.point
                    + "</big></big></big></big></big></font><font color='#ffdb24'><big>积分</big></font>"));
            pointDialog.d_tv.setText(Html.fromHtml("  你的成绩相当不错.<br>送你一张<font color='#34cfc9'><big><big>" + result.data.point + "</big></big></font>的积分"));
            pointDialog.get_point.setOnClickListener(view -> pointDialog.dismiss());
            pointDialog.show();
        }
        if (!TextUtils.isEmpty(result.data.realStats) && !TextUtils.isEmpty(result.data.count)) {//发了排名
            scroe_exam_current_ranking.setVisibility(View.VISIBLE);
            scroe_exam_current_ranking.setText("- 当前排名 : 第" + result.data.realStats + "名/" + result.data.count + "人参加");
        }
    }

    /**
     * Groups questions by the last comma-separated part of questionSubjectArray. LinkedHashMap
     * keeps groups in first-seen order, so rows follow question order. A question's time is at its
     * index i; its state is at its last place in listPosition, after any "-1" section header.
     */
    public void showRating() {
        // Runs on its own thread, and all view changes go through runOnUiThread.
        new Thread() {
            public void run() {
                for (int i = 0; i < examOrder.list.size(); i++) {
                    String[] s = examOrder.list.get(i).questionSubjectArray.split(",");
                    String ss = s[s.length - 1];
                    // The two branches match except that the first creates the group; putting an
                    // existing object back leaves the map unchanged.
                    if (linkedHashMap.get(ss) == null) {
                        RatingScore ratingScore = new RatingScore();
                        // Example: with two questions in one section, listPosition is [0, 0, 1]
                        // and anwserstate is ["-1", "1", "0"]. lastIndexOf(0) is 1, giving "1";
                        // lastIndexOf(1) is 2, giving "0".
                        if (examOrder.anwserstate.get(examOrder.listPosition.lastIndexOf(i)).equals("1")) {//答对了
                            ratingScore.rightExams += 1;
                        }
                        ratingScore.title = ss;
                        // anwserstime is indexed by question position i, not through listPosition.
                        ratingScore.sumTime += examOrder.anwserstime.get(i);
                        ratingScore.sumExams += 1;
                        linkedHashMap.put(ss, ratingScore);
                    } else {
                        RatingScore ratingScore = linkedHashMap.get(ss);
                        if (examOrder.anwserstate.get(examOrder.listPosition.lastIndexOf(i)).equals("1")) {//答对了
                            ratingScore.rightExams += 1;
                        }
                        ratingScore.title = ss;
                        ratingScore.sumTime += examOrder.anwserstime.get(i);
                        ratingScore.sumExams += 1;
                        linkedHashMap.put(ss, ratingScore);
                    }

                }
                ArrayList<RatingScore> list = new ArrayList<>();
                Iterator<String> iterator = linkedHashMap.keySet().iterator();
                while (iterator.hasNext()) {
                    list.add(linkedHashMap.get(iterator.next()));
                }
                runOnUiThread(() -> {
                    // Shows the rating list and purchase panel in place of the answer card.
                    purchase_wrapper.setVisibility(View.VISIBLE);
                    ll_answercard.setVisibility(View.GONE);
                    scroe_recyclerview.setVisibility(View.VISIBLE);
                    scroe_recyclerview.setAdapter(new ScoreRatingAdapter(activity, list));

                });
            }
        }.start();
    }

    /**
     * Fills the purchase panel. price must be an integer string in hundredths, since
     * Integer.parseInt throws NumberFormatException on any other form: "1990" shows as 19.9. The
     * button initBuyView left unfocusable becomes focusable here.
     */
    public void changgeUi(Product product) {
        this.product = product;
        this.product.isEntity = "1";
        score_pb.setVisibility(View.GONE);
        score_purchase_price.setVisibility(View.VISIBLE);
        String d = (Integer.parseInt(product.price) / 100.0) + "";
        score_purchase_price.setText(
                Html.fromHtml("价格:&yen " + d));
        score_purchase_text.setBackgroundResource(R.drawable.video_purchase_background);
        score_purchase_text.setFocusable(true);
    }

    @Override
    public void onBackPressed() {
        // Checks run in order. A pending rating order asks whether to cancel. Otherwise back
        // leaves directly when no history prompt is due or the screen came from a list entry, and
        // only a passed-in exam gets the explanation prompt.
        if (examOrder != null && examOrder.showRating == 1) {
            showDialog();
        } else {
            if (!showHistoryDialog) {
                super.onBackPressed();
            } else {
                if (entrance) {
                    super.onBackPressed();
                } else {
                    showDialogs();
                }
            }
        }
    }


    /**
     * The positive button finishes the screen; the negative one only closes the dialog.
     */
    public void showDialog() {
        new AlertDialog.Builder(activity).setTitle("温馨提示").setMessage("是否取消本次订购")
                .setPositiveButton("确定", this::onExitConfirmed)
                .setNegativeButton("取消", null)
                .show();
    }

    void onExitConfirmed(DialogInterface dialog, int which) {
        finish();
    }


    /**
     * Offers three ways out: finish, or open wrong-only or full explanations, which leave this
     * screen on the back stack.
     */
    public void showDialogs() {
        new AlertDialog.Builder(activity).setTitle("温馨提示").setMessage("答题已加入历史，现在不看解析就退出吗？")
                .setPositiveButton("确定退出", this::exitWithoutExplain)
                .setNeutralButton("错题解析", this::onWrongExplainClick)
                .setNegativeButton("全部解析", this::onAllExplainClick)
                .show();

    }

    void exitWithoutExplain(DialogInterface dialog, int which) {
        finish();
    }

    void onWrongExplainClick(DialogInterface dialog, int which) {
        gotoWrong();
    }

    void onAllExplainClick(DialogInterface dialog, int which) {
        gotoAll();
    }

    @Override
    public void onChronometerTick(Chronometer chronometer) {
        // Chronometer ticks about once a second, so each tick takes 1000 ms off time.
        time -= 1000;
        // Below zero the ranking is due: the card unlocks, the score shows, the clock hides, and
        // back no longer asks.
        if (time < 0) {
            if (answercardGridAdapter != null) {
                answercardGridAdapter.canOnclick = true;
                answercardGridAdapter.notifyDataChanged();
            }
            score_ll.setVisibility(View.VISIBLE);
            chronometer.setVisibility(View.GONE);
            showHistoryDialog = false;
        } else {
            chronometer.setText(DateUtils.getM(time));
        }

    }

    /**
     * The retry flag decides the request on confirm: true reports through ExamBusiness and false
     * uses the end request. Both reopen this dialog with the same flag on failure, so the user can
     * keep retrying or cancel.
     */
    public void showRetryDialog(final boolean retry) {
        new AlertDialog.Builder(activity).setMessage("网络异常，重试?").setPositiveButton("确定", (dialog, which) -> retryOrEnd(retry, dialog, which))
                .setNegativeButton("取消", null).show();
    }

    void retryOrEnd(boolean retry, DialogInterface dialog, int which) {
        if (retry)
            reportExam(retry);
        else
            endExam(retry);
    }

    /**
     * Sends the full report with progress "1" and the exam and session ids from examOrder. On
     * success it notifies RxBus observers, shows points and ranking, and deletes the saved history
     * entry keyed by the current user id followed by examId.
     */
    private void endExam(final boolean retry) {
        RequestParams params = getParam();
        params.put("userId", SpUtil.getUid());
        params.put("report", examOrder.jSDataString);
        params.put("questionExamId", examOrder.examId);
        params.put("sessionId", examOrder.sid);
        params.put("progress", "1");
        ExamRequst.end(params
                , new TextHttpResponseHandler(ExamPoint.class) {
                    @Override
                    public void onSuccess(ModelBase response) {
                        onPointLoaded((ExamPoint) response);
                    }

                    private void onPointLoaded(ExamPoint response) {
                        if (RxBus.getRxBusSingleton().hasObservers()) {
                            RxBus.getRxBusSingleton().onNext("MyPaperEXAM");
                        }
                        // For model "7", the instance registered under this key also gets the
                        // returned product in its purchase panel before the points dialog appears.
                        if (activitys.get("activity.ScoreActivity_Exam") != null && "7".equals(examOrder.modelType)) {
                            ((ScoreActivity_Exam) activitys.get("activity.ScoreActivity_Exam")).changgeUi(response.data.pruduct);
                            if (activity != null) {
                                ((ScoreActivity_Exam) activity).showDialog(response);
                            }
                        } else {
                            if (activity != null)
                                ((ScoreActivity_Exam) activity).showDialog(response);
                        }
                        // 删除历史
                        ExamHistoryDbUtil examHistoryDbUtil = ExamHistoryDbUtil.getInstance(YApp.getInstance());
                        examHistoryDbUtil.deleteByKey(YApp.getCurrentUserId() + examOrder.examId);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        showRetryDialog(retry);
                    }
                });
    }

    private void reportExam(final boolean retry) {
        // Reports through ExamBusiness. The history entry deleted on success is keyed by the user
        // id followed by sidByRandom when that is set, or by sid otherwise.
        new ExamBusiness(activity).reportExamComplete(examOrder, new BusinessInterface() {
            @Override
            public void onSuccess(ModelBase response) {
                onPointLoaded((ExamPoint) response);
            }

            private void onPointLoaded(ExamPoint response) {
                if (RxBus.getRxBusSingleton().hasObservers()) {
                    RxBus.getRxBusSingleton().onNext(ExamPartsFragment.REFRESHTREE);
                }
                if (!TextUtils.isEmpty(examOrder.sidByRandom))
                    ExamHistoryDbUtil.getInstance(YApp.getContext()).deleteByKey(YApp.getCurrentUserId() + examOrder.sidByRandom);
                else
                    ExamHistoryDbUtil.getInstance(YApp.getContext()).deleteByKey(YApp.getCurrentUserId() + examOrder.sid);

                if (activity != null)
                    showDialog(response);

            }

            @Override
            public void onFailure() {
                showRetryDialog(retry);
            }

        });
    }

    /**
     * Loads up to YApp's count questions from the user's wrong answers for subjectId. An empty set
     * shows a toast and stays on this screen; otherwise prepareExam replaces it.
     */
    private void showDialog_LoadExam() {
        dialog1 = new ProgressDialog(activity);
        dialog1.setCanceledOnTouchOutside(false);
        dialog1.setMessage("正在加载试题...");
        dialog1.show();
        RequestParams requestParams = getParam();
        requestParams.put("subjectId", YApp.getInstance().subjectId);
        requestParams.put("number", YApp.getInstance().count + "");
        ExamRequst.exam_wrong_questions(
                requestParams,
                new TextHttpResponseHandler(ExerciseEveInfoList.class) {
                    @Override
                    public void onSuccess(ModelBase response) {
                        onQuestionsLoaded((ExerciseEveInfoList) response);
                    }

                    private void onQuestionsLoaded(ExerciseEveInfoList list) {
                        if (list.data.size() != 0) {
                            prepareExam(list);
                        } else {
                            dialog1.dismiss();
                            ToastUtils.showToast("没有错题");
                        }
                    }

                    @Override
                    public void onException() {
                        dialog1.dismiss();
                    }

                    @Override
                    public void onStateNoSUCCESS(ModelBase response) {
                        super.onStateNoSUCCESS(response);
                        dialog1.dismiss();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        dialog1.dismiss();
                    }
                });
    }

    /**
     * Opens explanations for every question, starting at the first, and does nothing when there
     * are no questions.
     */
    public void gotoAll() {
        Intent intent = new Intent(this, DoExamActivity.class);
        if (examOrder == null || examOrder.list == null || examOrder.list.size() == 0) {
            return;
        }
        // examOrder1 is the same reference, so show_annotation and position are also set on this
        // screen's own examOrder.
        ExamOrder examOrder1 = examOrder;
        for (int i = 0; i < examOrder1.list.size(); i++) {
            examOrder1.list.get(i).show_annotation = true;
        }
        examOrder1.position = 0;
        intent.putExtra(DoExamActivity.EXAM_EXPLAN, examOrder1);
        startActivity(intent);
    }

    public void gotoWrong() {
        // Same as gotoAll, but only for the wrong list. The flags again land on this screen's
        // objects, and an empty or missing list shows a toast instead.
        if (examOrder != null && examOrder.wrong != null && examOrder.wrong.size() != 0) {
            ExamOrder examOrderWrong = examOrder;
            for (int i = 0; i < examOrderWrong.wrong.size(); i++) {
                examOrderWrong.wrong.get(i).show_annotation = true;
            }
            examOrderWrong.position = 0;
            Intent intent = new Intent(this, DoExamActivity.class);
            intent.putExtra(DoExamActivity.EXAM_EXPLAN_WRONG, examOrderWrong);
            startActivity(intent);
        } else {
            ToastUtils.showToast("没有错题");
        }
    }

}
