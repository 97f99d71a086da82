/*
 * Runs a timed ten-question head-to-head quiz against a simulated exam partner. The question list
 * comes from the server, and the sum of its recommended times sets a one-second countdown. A
 * WebView page shows one question at a time and reports answers back through custom URLs that
 * PkDoexamWebViewClient handles. Meanwhile createTime keeps waiting a random number of seconds
 * from the partner's time range and may credit the partner with a correct answer. When both sides
 * finish or the countdown ends, SActivity scores the answers, opens the score screen and reports
 * the result; onSaveInstanceState and onCreate carry the match across recreation.
 */
package com.teldavik.teldavik.activity;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.TextHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.teldavik.teldavik.R;
import com.teldavik.teldavik.YApp;
import com.teldavik.teldavik.api.ExamRequst;
import com.teldavik.teldavik.db.ExamHistoryDbUtil;
import com.teldavik.teldavik.greendao.ExamHistroy;
import com.teldavik.teldavik.model.ExamOrder;
import com.teldavik.teldavik.model.ExamPoint;
import com.teldavik.teldavik.model.Examplay;
import com.teldavik.teldavik.model.ExerciseEveInfo;
import com.teldavik.teldavik.model.ExerciseEveInfoList;
import com.teldavik.teldavik.model.ModelBase;
import com.teldavik.teldavik.model.User;
import com.teldavik.teldavik.utils.GeneralUtil;
import com.teldavik.teldavik.view.CircleIcon;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 描述: 考友切磋
 */

public class PkDoexamActivity extends BaseActivity {
    /**
     * Set by createTime once the simulated partner has used up its rounds; after that the web
     * client ends the match as soon as the user finishes question index 9.
     */
    public boolean flag;
    /* 正确题数 */
    public int rightNum = 0;
    public ExamOrder examOrder;
    public ImageView exam_learn_iv;
    public WebView exam_learn_webview;
    public TextView pk_do_tv;
    public TextView friend_name;
    public TextView me_name;
    public CircleIcon include_exam_friend;
    public CircleIcon include_exam_me;
    public Button learn_time;
    public RelativeLayout rl;
    public Button me_right;
    public Button friendright;
    public LinearLayout pll;
    public Bitmap bitmap;
    /**
     * Answer entries restored from a saved state; SActivity puts them ahead of the entries parsed
     * after the restart.
     */
    public ArrayList<ExamOrder.jSData> aDatas;
    /**
     * Zero-based index of the question on screen; initIv advances it, and the web client treats 9
     * as the last question.
     */
    public int currentNum;
    /**
     * Partner accuracy range in percent, set in onCreate and sampled by createNum.
     */
    int max = 0;
    int min = 0;
    Observer observer;
    /* 第几题 */
    public int num = 0;
    /* 答题总时间 */
    private Long time = 0L;
    /* 最大时间 */
    int maxTime = 0;
    /* 最小时间 */
    int minTime = 0;
    /* 是否第一题 */
    public boolean isFirst = true;
    /* 是否统计 */
    public boolean isEnd = false;
    /* 用户对象 */
    public User user;
    /**
     * Must be present in the starting intent under "examplay"; onCreate reads its fields
     * immediately.
     */
    public Examplay examplay;
    /**
     * Set when the user confirms leaving, so the next statistics callback posts the partial
     * answers and finishes instead of advancing.
     */
    public boolean examback = false;
    public boolean examPause = false;
    /**
     * Drives createTime's rounds; onDestroy nulls it so no further rounds are posted.
     */
    public Handler creatTime = new Handler();
    public Handler tiMing = new Handler();
    public Handler handler = new Handler();
    public int me_rightNum;
    /**
     * Midpoint of the partner's time range, used only to estimate the rounds that passed while the
     * activity was gone.
     */
    public int averageTime;
    /**
     * Midpoint accuracy percentage, used with averageTime to estimate the partner's score on
     * restore.
     */
    public float average;
    /**
     * Scratch flag for getJSDatas, reset after each question.
     */
    public boolean userIsAnswer;
    /**
     * Countdown subscription, kept so onDestroy can stop it.
     */
    Subscription subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pkexam);
        user = YApp.getCurrentUser();
        examOrder = new ExamOrder();
        examOrder.jSDataString = "[]";
        Random rd = new Random();
        int aa = rd.nextInt(100000000);
        // Random number from 0 to 99,999,999 kept as a string; together with the user id it keys
        // the local exam history entry that the report handler deletes.
        examOrder.sidByRandom = aa + "";
        examplay = (Examplay) getIntent().getSerializableExtra("examplay");//获取考友对象
        // With recommendTime 30 and floatRecommendTime 10, the partner answers each question in 20
        // to 40 seconds.
        maxTime = examplay.data.recommendTime + examplay.data.floatRecommendTime;//得到考友的最大时间
        minTime = examplay.data.recommendTime - examplay.data.floatRecommendTime;//得到考友的最小时间
        // With accuracy 70 and floatAccuracy 10, createNum draws a success chance between 60 and
        // 80 percent.
        max = examplay.data.accuracy + examplay.data.floatAccuracy;
        min = examplay.data.accuracy - examplay.data.floatAccuracy;
        setTitle("考友切磋");
        requestBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back arrow and the back key both go through the confirmation dialog instead
                // of leaving directly.
                sDialog();
            }
        });
        // Views must be bound before the restore branch below writes to me_right, friendright and
        // pk_do_tv.
        initView(savedInstanceState);
        if (savedInstanceState != null) {
            examOrder = (ExamOrder) savedInstanceState.getSerializable("bundle");
            examOrder.position = savedInstanceState.getInt("position");
            aDatas = examOrder.answerDatas;
            if (!GeneralUtil.listEmpty(aDatas)) {
                // Drops the last saved answer entry before SActivity merges the saved answers with
                // the new ones.
                aDatas.remove(aDatas.size() - 1);
            }
            // Remaining seconds minus the time spent away: 200 s saved with 30 s elapsed since the
            // save gives 170.
            time = examOrder.examDuration - (System.currentTimeMillis() - examOrder.currentTime) / 1000;
            averageTime = minTime + (maxTime - minTime) / 2;//考友平均答题时间
            // Estimates how many partner rounds have passed: with examOrder.time 300, 170 s left
            // and averageTime 30, num = 130 / 30 = 4.
            num = (int) (examOrder.time - time) / averageTime;
            currentNum = examOrder.position;
            me_rightNum = examOrder.correct_number;
            average = min + (max - min) / 2;
            // Estimated partner score: 4 rounds at an average of 70 percent gives (int)(4 * 0.7) =
            // 2, then raised to at least the saved score and capped at 10.
            rightNum = (int) (num * (average / 100));
            if (rightNum < examOrder.friend_rightNumber)
                rightNum = examOrder.friend_rightNumber;
            if (rightNum > 10)
                rightNum = 10;
            me_right.setText("+" + me_rightNum);
            friendright.setText("+" + rightNum);
            // Time ran out while the activity was gone, so scoring starts at once; otherwise the
            // partner rounds and the countdown resume.
            if (time < 0) {
                SActivity();
            } else {
                // The user had already finished the last question, so the waiting text shows and
                // the question area is hidden.
                if (examOrder.isEnd) {
                    isEnd = true;
                    pk_do_tv.setText("请耐心等待" + GeneralUtil.getUserName(examplay.data.user.nick_name, examplay.data.user.user_name) + "答完!");
                    pk_do_tv.setVisibility(View.VISIBLE);
                    rl.setVisibility(View.GONE);
                }
                createTime();
                tiMing();
            }
        }
    }

    private void initView(Bundle savedInstanceState) {
        include_exam_friend = (CircleIcon) findViewById(R.id.include_exam_friend);
        include_exam_me = (CircleIcon) findViewById(R.id.include_exam_me);
        friend_name = (TextView) findViewById(R.id.friend_name);
        me_name = (TextView) findViewById(R.id.me_name);
        pk_do_tv = (TextView) findViewById(R.id.pk_do_tv);
        rl = (RelativeLayout) findViewById(R.id.rl);
        me_right = (Button) findViewById(R.id.me_right);
        learn_time = (Button) findViewById(R.id.learn_time);
        friendright = (Button) findViewById(R.id.friendright);
        pll = (LinearLayout) findViewById(R.id.pll);
        exam_learn_iv = (ImageView) findViewById(R.id.exam_learn_iv);
        exam_learn_webview = (WebView) findViewById(R.id.exam_learn_webview);
        friend_name.setText(GeneralUtil.getUserName(examplay.data.user.nick_name, examplay.data.user.user_name));
        me_name.setText(GeneralUtil.getMeName(user.data.nick_name, user.data.user_name));
        //设置头像
        GeneralUtil.setIcon(activity, user.data, include_exam_me);
        GeneralUtil.setIcon(activity, examplay.data.user, include_exam_friend);
        // A fresh start loads questions from the server, which then sets up the WebView; a restore
        // reuses the saved question list and loads the page directly.
        if (savedInstanceState == null) {
            showDialog_LoadExam();
        } else {
            initWebView();
        }
    }

    //时间控制
    public void tiMing() {
        // Each tick shows the remaining seconds and then decrements the time field; the emitted
        // value is not used. onCompleted ends the match when the countdown runs out.
        observer = new Observer() {
            @Override
            public void onCompleted() {
                SActivity();
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Object time) {
                tick((Long) time);
            }

            void tick(Long time) {
                learn_time.setText((PkDoexamActivity.this.time--) + "S");
            }
        };
        // timer emits once after one second, and repeat resubscribes time times, giving one tick
        // per second for the number of seconds held in time when this runs; time must already be
        // set, as showDialog_LoadExam and the restore path do.
        subscription = Observable
                .timer(1, TimeUnit.SECONDS)
                .repeat(time)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    /* 滑到下一题 */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    final void moveToNext() {
        // initIv advances currentNum and swaps in the snapshot first, so the image slides out to
        // the left while the WebView slides in from the right over 300 ms.
        initIv();
        TranslateAnimation move1 = new TranslateAnimation(0, -exam_learn_webview.getWidth(), 0, 0);
        move1.setDuration(300);//设置动画持续时间
        AnimationSet aset1 = new AnimationSet(false);
        aset1.setFillAfter(true);// 将动画后的状态保留住
        aset1.addAnimation(move1);
        exam_learn_iv.startAnimation(aset1);
        TranslateAnimation move2 = new TranslateAnimation(exam_learn_webview.getWidth(), 0, 0, 0);
        move2.setDuration(300);//设置动画持续时间
        AnimationSet aset2 = new AnimationSet(false);
        aset2.setFillAfter(true);// 将动画后的状态保留住
        aset2.addAnimation(move2);
        exam_learn_webview.startAnimation(aset2);
    }

    /* 截图时调用页面拿数据 */
    private void initIv() {
        // Advances before loading, so list.get fetches the next question; the web client calls
        // moveToNext only while currentNum is below 9.
        currentNum++;
        exam_learn_webview.loadUrl("javascript:init(" + new Gson().toJson(examOrder.list.get(currentNum)) + ")");
        // The WebView's drawing cache, scaled to half width and height, becomes the image in
        // exam_learn_iv that slides out.
        exam_learn_webview.setDrawingCacheEnabled(true);
        exam_learn_webview.setDrawingCacheBackgroundColor(Color.WHITE);
        exam_learn_webview.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        exam_learn_webview.buildDrawingCache();
        bitmap = Bitmap.createScaledBitmap(exam_learn_webview.getDrawingCache(), exam_learn_webview.getDrawingCache().getWidth() / 2, exam_learn_webview.getDrawingCache().getHeight() / 2, false);  //按原bitmap的长和宽都缩小为原来的一半
        exam_learn_webview.setDrawingCacheEnabled(false);
        exam_learn_iv.setImageBitmap(bitmap);
    }

    /* 产生正确题数 */
    public void createNum() {
        Random r = new Random();
        // 获取随机数
        int n = Math.abs(r.nextInt(max)) % (max - min + 1) + min;
        // b is 0..99, so b < n credits the partner about n percent of the time.
        int b = Math.abs(r.nextInt(100)) % (100 - 0 + 1) + 0;
        if (b < n) {
            rightNum++;
            if (rightNum > 10)
                rightNum = 10;
            friendright.setText("+" + rightNum);
        }
    }

    /* 循环进行 */
    public void createTime() {
        // Rounds end on the twelfth call: the first only raises num to 1, the next ten each call
        // createNum while raising num to 11, and the call after that sees num above 10. If isEnd
        // is already set the match is scored; otherwise flag and isEnd record that the partner is
        // done.
        if (num > 10) {
            if (isEnd) {
                SActivity();
            } else {
                flag = true;
                isEnd = true;
            }
        } else {
            if (!isFirst)
                createNum();
            isFirst = false;
            num++;
            Random r = new Random();
            // Delay before the next round, in seconds, drawn from minTime..maxTime the same way as
            // createNum's n: with 20 and 40 it is 20..40.
            int ti = Math.abs(r.nextInt(maxTime)) % (maxTime - minTime + 1) + minTime;
            // Null after onDestroy, which stops further rounds.
            if (creatTime != null) {
                creatTime.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        runCreateTime();
                    }
                }, ti * 1000);
            }
        }
    }

    /* 循环运行 */
    final void runCreateTime() {
        createTime();
    }

    /* 初始化webview */
    private void initWebView() {
        GeneralUtil.configureWebView(exam_learn_webview);
        exam_learn_webview.setWebChromeClient(new WebChromeClient());
        // Loads the bundled question.html; PkDoexamWebViewClient fills it with the current
        // question when it finishes loading and handles its custom URLs.
        exam_learn_webview.loadUrl("file:///android_asset/question.html");//加载室内webview
        exam_learn_webview.setWebViewClient(new PkDoexamWebViewClient(this));
    }

    /* 滑到下一题数据初始化 */
    final void initExamData(String url) {
        url = url.replace("custom://statistic?", "");
        try {
            url = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        examOrder.jSDataString = url;
        Type type = new TypeToken<List<ExamOrder.jSData>>() {
        }.getType();
        examOrder.answerDatas = new Gson().fromJson(url, type);
        StringBuffer ss = new StringBuffer();
        // Joins the correct answers with commas, for example ["A","C"] becomes "A,C", to compare
        // with the answer string the page sent.
        for (String i : examOrder.list.get(currentNum).correct_answer) {
            ss.append(i + ",");
        }
        ss = new StringBuffer(ss.substring(0, ss.length() - 1));
        //判断答案是否正确
        if (ss.toString().equals(examOrder.answerDatas.get(currentNum - examOrder.position).a)) {
            me_rightNum++;
            me_right.setText("+" + me_rightNum);
        }
    }

    /* 请求考试 */
    private void showDialog_LoadExam() {
        // Requests questions for the partner's subject and count. On success the total time is the
        // sum of each question's recommend_time, with 20 s for any question whose value is 0: for
        // example, 0, 30 and 15 give 65.
        RequestParams params = getParam();
        params.put("subjectId", examplay.data.subjectId);
        params.put("number", examplay.data.number);
        ExamRequst.squestions(
                params, new TextHttpResponseHandler(ExerciseEveInfoList.class) {
                    @Override
                    public void onSuccess(ModelBase response) {
                        handleList((ExerciseEveInfoList) response);
                    }

                    public void handleList(ExerciseEveInfoList data) {
                        for (ExerciseEveInfo e : data.data) {
                            if (0 == e.recommend_time) {
                                time += 20;
                            } else {
                                time += e.recommend_time;
                            }
                        }
                        examOrder.time = time;
                        examOrder.list = data.data;
                        // Order matters: tiMing reads the summed time, and list must be set before
                        // the page finishes loading and reads it.
                        tiMing();
                        initWebView();
                        createTime();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        // Any load failure closes the activity, since the match cannot start
                        // without questions.
                        finish();
                    }

                    @Override
                    public void onStateNoSUCCESS(ModelBase response) {
                        super.onStateNoSUCCESS(response);
                    }

                    @Override
                    public void onException() {
                        Toast.makeText(activity, "试题加载失败", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
    }

    /* 跳到结束页面 */
    public void SActivity() {
        Intent intent = new Intent(activity, PkExamScoreActivity.class);
        // Restored entries go first, followed by those parsed since the restart.
        if (!GeneralUtil.listEmpty(aDatas)) {
            if (examOrder.answerDatas != null) {
                aDatas.addAll(examOrder.answerDatas);
                examOrder.answerDatas = aDatas;
            } else {
                examOrder.answerDatas = aDatas;
            }
        }
        // Starts empty; initC adds one state per matched question.
        examOrder.anwserstate = new ArrayList<String>(examOrder.list.size());
        examOrder.correct_number = me_rightNum;//按照自己算的正确数PK
        examOrder.friend_rightNumber = rightNum;//按照考友的算法算的正确数PK
        examOrder.friend = examplay.data.user;
        // Rebuilds the report JSON with one entry per question, padding the unanswered ones.
        examOrder.jSDataString = getJSDatas(examOrder);
        examOrder.wrong = new ArrayList<>();
        examOrder.position = 0;
        if (examOrder.answerDatas != null) {
            initC();
        }
        // The score screen is started before reportExam, because the report handler later looks it
        // up in BaseActivity.activitys to show the points.
        intent.putExtra("examOrder", examOrder);
        startActivity(intent);
        //isPk:（0：对方胜利；1：我获胜；2：平局）
        String isPk;
        // Result code for the report: equal counts give "2", fewer correct than the partner "0",
        // more "1".
        if (me_rightNum == rightNum) {
            isPk = "2";
        } else {
            if ((me_rightNum < rightNum)) {
                isPk = "0";
            } else {
                isPk = "1";
            }
        }
        reportExam(isPk);
        this.finish();
    }

    @Override
    public void onBackPressed() {
        sDialog();
    }

    /* 退出时提醒 */
    public void sDialog() {
        // The message depends on isEnd; cancelling only closes the dialog.
        new AlertDialog.Builder(activity).setTitle("温馨提示").setMessage(isEnd ? "好友还没答完,您确认退出吗?" : "您还没有答完，就认输吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onExitConfirmed(dialog, which);
            }
        }).setNegativeButton("取消", null)
                .show();
    }

    /* 退出 */
    final void onExitConfirmed(DialogInterface dialog, int which) {
        // Instead of finishing here, this asks the page for its statistics; with examback set, the
        // web client posts them as result "0" and then finishes.
        examback = true;
        exam_learn_webview.loadUrl("javascript:getStatistic()");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves what the restore branch of onCreate reads: the current index as position, the
        // remaining seconds, the save timestamp used to subtract the time away, and both correct
        // counts.
        outState.putInt("position", currentNum);
        examOrder.examDuration = time;
        examOrder.currentTime = System.currentTimeMillis();
        examOrder.friend_rightNumber = rightNum;
        examOrder.correct_number = me_rightNum;
        outState.putSerializable("bundle", examOrder);
    }

    /* 统计每题的答题状态、得分和错题 */
    public void initC() {
        // For each question, finds the first answer entry whose q equals the question id and
        // records a state. It is "1" for r "1", which also adds the question's score to MeScore.
        // It is "0" for r "0" with a non-empty a, which also appends the question to wrong. Any
        // other entry gives "2", and a question with no matching entry adds no state.
        for (int i = 0; i < examOrder.list.size(); i++) {
            for (int j = 0; j < examOrder.answerDatas.size(); j++) {
                if (examOrder.answerDatas.get(j).q.equals(examOrder.list.get(i).id)) {
                    examOrder.list.get(i).user_answer = examOrder.answerDatas.get(j).a;
                    if (examOrder.answerDatas.get(j).r.equals("1")) {
                        examOrder.anwserstate.add("1");
                        examOrder.MeScore += GeneralUtil.pasF(examOrder.list.get(i).score);
                    } else if (examOrder.answerDatas.get(j).r.equals("0") && examOrder.answerDatas.get(j).a.length() != 0) {
                        examOrder.anwserstate.add("0");
                        examOrder.wrong.add(examOrder.list.get(i));
                        examOrder.wrong.get(examOrder.wrong.size() - 1).user_answer = examOrder.answerDatas.get(j).a;
                    } else {
                        examOrder.anwserstate.add("2");
                    }
                    break;
                }
            }
        }
    }

    /* isPk:（0：对方胜利；1：我获胜；2：平局） */
    private void reportExam(String isPk) {
        RequestParams requestParams = getParam();
        // Sends the per-question JSON and the result code; PkDoexamReportHandler handles the
        // reply.
        requestParams.put("report", examOrder.jSDataString);
        requestParams.put("pkResult", isPk);
        ExamRequst.report(
                requestParams,
                new PkDoexamReportHandler(this, ExamPoint.class));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so onCompleted cannot start the score screen after destroy.
        if (subscription != null)
            subscription.unsubscribe();
        isEnd = false;
        creatTime = null;
        tiMing = null;
        handler = null;
    }

    /* 退出时提交答题数据 */
    final void postExam(String url) {
        // Same decoding as initExamData; the partial answers are reported with result "0", a win
        // for the partner.
        url = url.replace("custom://statistic?", "");
        try {
            url = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Type type = new TypeToken<List<ExamOrder.jSData>>() {
        }.getType();
        examOrder.answerDatas = new Gson().fromJson(url, type);
        examOrder.jSDataString = getJSDatas(examOrder);
        reportExam("0");
    }

    /* 把得到的字符串强换为json */
    public String getJSDatas(ExamOrder answerData) {
        // Builds a JSON array with one entry per question in list order. Each entry is the answer
        // entry whose i equals the 1-based index as a string, or else a placeholder with the
        // question id, its subject_id and empty answer fields. The trailing comma is dropped
        // before the closing bracket.
        StringBuilder ss = new StringBuilder("[");
        for (int i = 0; i < answerData.list.size(); i++) {
            if (answerData.answerDatas != null) {
                for (int j = 0; j < answerData.answerDatas.size(); j++) {
                    if (("" + (i + 1)).equals(answerData.answerDatas.get(j).i)) {
                        ss.append(new Gson().toJson(answerData.answerDatas.get(j)) + ",");
                        userIsAnswer = true;
                        break;
                    }
                }
            }
            if (!userIsAnswer) {
                ExamOrder.jSData data = new ExamOrder().new jSData();
                data.q = answerData.list.get(i).id;
                data.d = 0L;
                data.t = "0";
                data.r = "";
                data.s = answerData.list.get(i).subject_id;
                data.i = "" + (i + 1);
                data.a = "";
                ss.append(new Gson().toJson(data) + ",");
            }
            userIsAnswer = false;
        }
        ss.deleteCharAt(ss.length() - 1);
        return ss.append("]").toString();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /* 退出保存本地 */
    private void saveExamHis(String examType) {
        ExamHistroy examHistroy = new ExamHistroy();
        if (!GeneralUtil.listEmpty(aDatas)) {
            if (examOrder.answerDatas != null) {
                aDatas.addAll(examOrder.answerDatas);
                examOrder.answerDatas = aDatas;
            } else {
                examOrder.answerDatas = aDatas;
            }
        }
        examHistroy.setUeId(YApp.getCurrentUserId() + examOrder.sidByRandom);
        examOrder.jSDataString = getJSDatas(examOrder);
        examHistroy.setExamType("3");
        examHistroy.setExamId(examOrder.examId);
        examHistroy.setExamt(examOrder.modelType);
        examHistroy.setCurrentSeq(currentNum + "");
        examHistroy.setUserId(YApp.getCurrentUserId());
        examHistroy.setJsData(examOrder.jSDataString);
        examHistroy.setSaveTime(System.currentTimeMillis() + "");
        examHistroy.setNormal(examType);
        ExamHistoryDbUtil.getInstance(activity).add(examHistroy);
    }
}
