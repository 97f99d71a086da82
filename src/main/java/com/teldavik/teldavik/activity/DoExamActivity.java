/*
 * Runs one exam or practice session, or a read-only review of its explanations, by loading a local
 * question page into a WebView and feeding it one question at a time as JSON through JavaScript
 * calls. The launching intent picks the mode, the starting question, the elapsed or remaining
 * time, and whether earlier answers must be restored. The answers live in the page: getStatic
 * stores the next action in a shared static slot and asks the page for its statistics. The page
 * replies by navigating to a custom statistic URL, which doAnwser decodes and hands to save,
 * pause, exit, submit or timeout handling. Those handlers merge the answers into the ExamOrder,
 * store a history row, and on finishing open the answer card or score screen and report the
 * results to the server.
 */
package com.teldavik.teldavik.activity;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Chronometer;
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
import com.teldavik.teldavik.api.BusinessInterface;
import com.teldavik.teldavik.api.ExamBusiness;
import com.teldavik.teldavik.api.ExamRequst;
import com.teldavik.teldavik.changeskin.Colorful;
import com.teldavik.teldavik.common.DoexamInterface;
import com.teldavik.teldavik.db.ExamHistoryDbUtil;
import com.teldavik.teldavik.fragment.VideoFragment;
import com.teldavik.teldavik.greendao.ExamHistroy;
import com.teldavik.teldavik.model.ExamEssay;
import com.teldavik.teldavik.model.ExamOrder;
import com.teldavik.teldavik.model.ExamPoint;
import com.teldavik.teldavik.model.ExerciseEveInfo;
import com.teldavik.teldavik.model.ExerciseEveInfoList;
import com.teldavik.teldavik.model.ModelBase;
import com.teldavik.teldavik.page.media.MediaPage;
import com.teldavik.teldavik.rxbus.RxBus;
import com.teldavik.teldavik.utils.GeneralUtil;
import com.teldavik.teldavik.utils.ToastUtils;
import com.teldavik.teldavik.view.CustomWebView;
import com.teldavik.teldavik.view.DoExamSetView;
import com.teldavik.teldavik.view.ExamDialog;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Serves as its own chronometer tick listener, so a single counter, miss, drives the clock and the
 * countdown warnings. It also implements DoexamInterface, which gives the settings panel access to
 * the current question, its favorite flag and the WebView.
 */
public class DoExamActivity extends BaseActivity implements Chronometer.OnChronometerTickListener, DoexamInterface {
    public static final int BACK_EXAM = 0;//退出作答
    public static final int DIALOG = 1;//暂停时弹框需要获取作答情况
    public static final int TIMEOUT = 2;//作答超时
    public static final int SUBMIT = 3;//交卷
    public static final int SAVEDATA = 4;//作答中切换后台，或者来电等进行作答记录保留。
    public static final int SUBMITWRONG = 5;//针对仅仅需要提交错题
    public static final int NEXTSAVE = 6;//只是为了执行initExamOrder(answerDatas)
    public static final int AUTOMATICSUBMIT = 7;//最后一题答完后自动交卷
    //限时试炼
    public static String DO_EXAM = "DO_EXAM";
    /**
     * These are the intent extra keys that initData checks, in the fixed order Exam_SEARCH,
     * DO_EXAM, EXAM_EXPLAN, EXAM_EXPLAN_WRONG, Exam_HISTORY. The first key that yields a non-null
     * ExamOrder sets the mode.
     */
    public static String EXAM_EXPLAN = "EXAM_EXPLAN";
    public static String EXAM_EXPLAN_WRONG = "EXAM_EXPLAN_WRONG";
    public static String INTERVIEW = "INTERVIEW";
    public static String ExamEssay = "examEssay";
    //之别处缓存返回的
    public static String Exam_HISTORY = "exam_history";
    public static String Exam_SEARCH = "Exam_SEARCH";
    public static String ExamEssayLIST = "examEssayLIST";
    public static String DO_EXAM_WRONG = "DO_EXAM_WRONG";
    public static String DO_EXAM_COLLECTION = "DO_EXAM_COLLECTION";
    public static String DO_EXAM_COLLECTION_E = "DO_EXAM_COLLECTION_E";
    public static String DO_EXAM_COLLECTION_I = "DO_EXAM_COLLECTION_I";
    public static String after = "after";
    public static String before = "before";
    /**
     * Holds the action for the next statistic reply from the page, or -1 when none is pending. The
     * field is static and holds one value, so a later getStatic call replaces any request still
     * waiting for its reply.
     */
    public static int getStaticState = -1;
    public CustomWebView webView;
    public TextView chronometer_mm;
    public TextView doexam_title;
    //试卷题目数量
    public int caseNum;
    public ImageView back;
    //设置容器
    public DoExamSetView doExamSetView;
    public RelativeLayout doexam_more;
    public RelativeLayout doexam_back;
    public Chronometer chronometer;
    //解析是否已展开
    public boolean isExplain;
    //是否显示解析，用于控制解析按钮 true，试卷答过或者查题中查询答案的详细
    private boolean isShowExplain = false;
    /**
     * Holds the questions shown in order. Its size is copied into caseNum, and currentNum indexes
     * into it.
     */
    public ArrayList<ExerciseEveInfo> examList;
    /**
     * Holds the answers carried in by the ExamOrder or restored from the saved state.
     * initExamOrder appends them after each fresh batch from the page.
     */
    public ArrayList<ExamOrder.jSData> aDatas;
    public ExamOrder examOrder;
    //当前题号 默认0
    public int currentNum = 0;
    //是否需要恢复之前的作答记录
    public boolean isSaveInstance;
    public ExerciseEveInfoList interview;
    public String type;
    public LayoutInflater inflater;
    public String answer;
    public int number;
    public RelativeLayout exam_title;
    public Colorful mColorful;
    public TextView doexam_tv;
    public ImageView imageView;
    public boolean answered;
    //切题动画中显示上一题截图
    public ImageView doexam_iv;
    public Bitmap bitmap;
    //下一题容器
    public RelativeLayout doexam_ll;
    TextView exam_night_tv;
    TextView exam_day_tv;
    ImageView exam_night_iv;
    ImageView exam_day_iv;
    public ExamDialog examDialog;
    String LastTitle;
    //是否从查题界面进入
    private boolean fromSearch = false;
    public boolean isSubmitExam;
    public ImageView doexam_more_iv;
    public RelativeLayout doexam_anwser_card_rl;
    public TextView doexam_anwser_card;
    public RelativeLayout exam_wrong, doexam_changge;
    ImageView doexam_wrong;
    public TextView exam_search_tv;
    LinearLayout exam_ll;
    public LinearLayout exam_parent;
    public LinearLayout doexam_go_rl;
    public ImageView doexam_go;
    public RelativeLayout doexam_explain_rl;
    public TextView doexam_explain_tv;
    public VideoFragment image_and_video;
    public MediaPage mediaPager;
    public ImageView scrach_paper;
    public boolean userIsAnswer;
    ExecutorService singleThreadPool;
    Gson gson;
    /**
     * isAnswer is a per-question scratch flag for initExamCard. isComple turns false once any
     * question is found unanswered.
     */
    public boolean isAnswer, isComple = true;
    /**
     * Holds the number of unanswered questions from the most recent getJSDatas call. The pause
     * dialog reads it when earlier answers exist.
     */
    int count = 0;
    /**
     * Stays false until the first onResume has run. This keeps the first resume from toggling the
     * page's pause state, so each later pause/resume pair toggles it exactly twice.
     */
    public boolean stopWebViewTime;
    /**
     * Holds the full exam length in seconds (examDuration minutes × 60). finishExercise subtracts
     * the remaining countdown from it to get the time spent.
     */
    public long examTime2;

    /**
     * 回收bitmap避免内存溢出
     */
    @Override
    protected void onDestroy() {
        // Resets the chronometer base to now so the widget stops counting from an old start point
        // while the activity goes away.
        if (chronometer != null) {
            chronometer.setBase(SystemClock.elapsedRealtime());
        }
        if (bitmap != null) {
            bitmap.recycle();
        }
        bitmap = null;
        destroyWebView();
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On Lollipop and later, WebView only draws the visible part unless this runs before any
        // WebView is created. initWebView needs the whole page drawn for its snapshot.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WebView.enableSlowWholeDocumentDraw();
        }
        //设置屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Must run before the views are bound, because bindViews and changeViewstate read
        // examList, isShowExplain and fromSearch.
        initData();
        setContentViewRes(R.layout.activity_doexam);
        bindViews();
        initTheme();
        changeViewstate();
        if (null != examOrder) {
            // A session without a model type and without a history record gets a random id below
            // 100000000. saveExamHis uses it as the history key, and postExam uses it to delete
            // that row.
            if (null == examOrder.modelType && null == examOrder.examHistory) {
                int x = 0;
                Random random = new Random();
                x = random.nextInt(100000000);
                examOrder.sidByRandom = x + "";
            }
            aDatas = examOrder.answerDatas;
            examOrder.examNum = caseNum;
        }
        //恢复转屏前保存的作答状态
        if (savedInstanceState != null && savedInstanceState.getSerializable("bundle") != null) {
            examOrder = (ExamOrder) savedInstanceState.getSerializable("bundle");
            currentNum = examOrder.position;
            miss = examOrder.currentTime;
            aDatas = examOrder.answerDatas;
            isSaveInstance = true;
        }
        setOnclick();
        setStar();
        // For types other than "1", the scratch paper button becomes a 46dp square with a 50dp
        // right margin, aligned to the answer card button's right edge.
        if (!"1".equals(examOrder.types)) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(GeneralUtil.dip2px(this, 46), GeneralUtil.dip2px(this, 46));
            layoutParams.rightMargin = GeneralUtil.dip2px(this, 50);
            layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, doexam_anwser_card_rl.getId());
            scrach_paper.setLayoutParams(layoutParams);
        }
        // The single worker thread runs the NEXTSAVE merges one after another, off the main
        // thread.
        singleThreadPool = Executors.newSingleThreadExecutor();
        gson = new Gson();
    }

    /**
     * Adjusts the toolbar to the mode. Model-type exams lose the explanation button. Review and
     * search modes show only a fixed, non-clickable "解析" label and hide the timer, pause, answer
     * card and scratch paper controls.
     */
    private void changeViewstate() {
        //夜间模式下设置webview背景
        if (!YApp.theme) {
            // Clears the default background color before the night color resource is applied, so
            // the night background shows through.
            webView.setBackgroundColor(0);
            webView.setBackgroundResource(R.color.exam_card_text_night);
        }
        if (null != examOrder && null != examOrder.modelType) {
            doexam_explain_rl.setVisibility(View.GONE);
        }
        if (isShowExplain || fromSearch) {
            doexam_explain_rl.setVisibility(View.GONE);
            chronometer.setVisibility(View.GONE);
            doexam_go_rl.setVisibility(View.GONE);
            doexam_anwser_card.setVisibility(View.GONE);
            scrach_paper.setVisibility(View.GONE);
            doexam_explain_tv.setText("解析");
            doexam_explain_rl.setClickable(false);
        }
    }

    private void setOnclick() {
        // Toggles the settings panel and keeps the more icon's selected state in step with it.
        // dispatchTouchEvent leaves touches on this button alone, so the toggle is not undone.
        doexam_more.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (doExamSetView.getVisibility() == View.VISIBLE) {
                    doExamSetView.setVisibility(View.GONE);
                    doexam_more_iv.setSelected(false);
                } else {
                    doExamSetView.setVisibility(View.VISIBLE);
                    doexam_more_iv.setSelected(true);
                }
            }
        });
        doexam_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });

        GeneralUtil.configureWebView(webView, true);
        GeneralUtil.registJSHandlers(activity, webView);
        webView.setWebChromeClient(new WebChromeClient());
        // The question page has to finish loading before any init, setStatistic or setStyle call
        // can run, which is why those calls happen in onPageFinished.
        webView.loadUrl("file:///android_asset/question.html");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i("shouldOverrideUrlLoading", url);
                // Every navigation from the page goes through doAnwser, including the custom
                // statistic and next-question URLs that carry answers back to the activity.
                return doAnwser(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs once, right after a restore: it rebuilds one record per question from
                // answerDatas and hands them to the page's setStatistic, so earlier answers show
                // again.
                if (isSaveInstance) {
                    isSaveInstance = false;
                    examOrder.jSDataString = getJSDatas(examOrder);
                    webView.loadUrl("javascript:setStatistic(" + examOrder.jSDataString + ")");
                }
                if (null != examList) {
                    // Numbers each question 1..caseNum and stamps the total on it, so the page can
                    // display a position such as "3/20".
                    for (int i = 0; i < caseNum; i++) {
                        examList.get(i).index = (i + 1);
                        examList.get(i).count = caseNum;
                    }
                    if (!isShowExplain) {
                        if (examList.size() != 0)
                            webView.loadUrl("javascript:init(" + gson.toJson(examList.get(currentNum)) + ")");
                    } else {
                        if (examList.size() != 0)
                            webView.loadUrl("javascript:init(" + gson.toJson(examList.get(currentNum)) + ")");
                    }
                }
                //设置主题要放到后面
                if (YApp.theme) {
                    webView.loadUrl("javascript:setStyle('day')");
                } else {
                    webView.loadUrl("javascript:setStyle('night')");

                }
            }
        });
        //暂停
        doexam_go_rl.setOnClickListener(new OnClickListener() {
            // Pauses the clock and the page, then asks for statistics with DIALOG. The reply
            // arrives through a later navigation callback, after examDialog is assigned below, and
            // dialog() then writes the unanswered count into it.
            @Override
            public void onClick(View v) {
                chronometer.stop();
                webView.loadUrl("javascript:togglePause()");
                getStatic(DIALOG);
                examDialog = new ExamDialog(activity, R.style.myDialogTheme);
                examDialog.setCancelable(false);
                examDialog.button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Resuming puts back the stop icon for the current theme, then restarts
                        // the activity clock and the page's own timer together.
                        if (YApp.theme) {
                            doexam_go.setBackgroundResource(R.drawable.exam_stop);
                        } else {
                            doexam_go.setBackgroundResource(R.drawable.exam_stop_night);
                        }
                        examDialog.dismiss();
                        chronometer.start();
                        webView.loadUrl("javascript:togglePause()");
                    }
                });
                examDialog.show();
            }
        });
        chronometer.setOnChronometerTickListener(this);
        chronometer.start();
        //解析按钮，展开或收起解析
        doexam_explain_rl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collapsing hides the media fragment and resets the player. Expanding shows the
                // fragment only when the question has a cover image, and in both cases loads the
                // question's video.
                if (isExplain) {
                    doexam_explain_tv.setSelected(false);
                    getSupportFragmentManager().beginTransaction().hide(image_and_video).commit();
                    isExplain = false;
                    mediaPager.reset();
                } else {
                    doexam_explain_tv.setSelected(true);
                    getSupportFragmentManager().beginTransaction().show(image_and_video).commit();
                    isExplain = true;
                    if (TextUtils.isEmpty(examList.get(currentNum).video_image)) {
                        getSupportFragmentManager().beginTransaction().hide(image_and_video).commit();
                    } else {
                        mediaPager.setFrontImage(examList.get(currentNum).video_image);
                        getSupportFragmentManager().beginTransaction().show(image_and_video).commit();
                    }
                    mediaPager.setDoExamVideo(examList.get(currentNum).video_url, examList.get(currentNum).videoId);
                }
                // The page's toggleAnnotation runs on every click, so its explanation panel flips
                // together with the native state.
                webView.loadUrl("javascript:toggleAnnotation()");

            }
        });
        //答题卡
        doexam_anwser_card_rl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The answer card button stops any playing media and asks for the answers with
                // SUBMIT, which leads to finishExercise.
                mediaPager.reset();
                getStatic(SUBMIT);
            }
        });
        webView.setOnMoveListener(new CustomWebView.onMoveListener() {
            @Override
            public void movePrivous() {
                moveToPre();
            }

            @Override
            public void moveNext() {
                moveToNext();
            }
        });
    }

    /**
     * 初始化传入的数据
     */

    private void initData() {
        //针对查题界面跳转
        examOrder = (ExamOrder) getIntent().getSerializableExtra(Exam_SEARCH);
        if (examOrder != null) {
            examList = examOrder.list;
            caseNum = examList.size();
            miss = examOrder.examDuration * 60;
            examTime2 = examOrder.examDuration * 60;
            fromSearch = true;
            isShowExplain = true;
        } else {
            //从启动的activity中获取传递信息
            examOrder = (ExamOrder) getIntent().getSerializableExtra(DO_EXAM);
            if (null != examOrder) {
                miss = examOrder.examDuration * 60;
                examTime2 = examOrder.examDuration * 60;
                examList = examOrder.list;
                caseNum = examList.size();
            } else {
                examOrder = (ExamOrder) getIntent().getSerializableExtra(EXAM_EXPLAN);
                if (null != examOrder) {
                    examList = examOrder.list;
                    caseNum = examList.size();
                    //解析到哪一题
                    currentNum = examOrder.position;
                    isShowExplain = true;
                } else {
                    examOrder = (ExamOrder) getIntent().getSerializableExtra(EXAM_EXPLAN_WRONG);
                    if (null != examOrder) {
                        examList = examOrder.wrong;
                        caseNum = examList.size();
                        //解析到哪一题
                        currentNum = examOrder.position;
                        isShowExplain = true;
                    } else {
                        //针对缓存中提取
                        examOrder = (ExamOrder) getIntent().getSerializableExtra(Exam_HISTORY);
                        if (null != examOrder) {
                            examList = examOrder.list;
                            caseNum = examList.size();
                            currentNum = examOrder.position;
                            // For type "1" the saved duration is the elapsed time and the clock
                            // counts up from it. Otherwise the clock counts down from what
                            // remains. Example: 30 minutes with 600 seconds used gives 1800 - 600
                            // = 1200 seconds left.
                            if ("1".equals(examOrder.types)) {
                                miss = examOrder.duration;
                            } else {
                                miss = (examOrder.examDuration * 60 - (examOrder.duration));
                            }
                            examTime2 = examOrder.examDuration * 60;
                            // Makes onPageFinished restore the saved answers, and makes each
                            // forward move merge the page's answers again through NEXTSAVE.
                            isSaveInstance = true;
                        }
                    }
                }

            }
        }

    }

    @TargetApi(21)
    private void bindViews() {
        doExamSetView = (DoExamSetView) findViewById(R.id.doexamsetview);
        doExamSetView.setVisibility(View.GONE);
        chronometer_mm = (TextView) findViewById(R.id.chronometer_mm);
        doexam_title = (TextView) findViewById(R.id.doexam_title);
        doexam_changge = (RelativeLayout) findViewById(R.id.doexam_changge);
        exam_search_tv = (TextView) findViewById(R.id.exam_search_tv);
        exam_parent = (LinearLayout) findViewById(R.id.exam_parent);
        doexam_wrong = (ImageView) findViewById(R.id.doexam_wrong);
        exam_night_tv = (TextView) findViewById(R.id.exam_night_tv);
        exam_day_tv = (TextView) findViewById(R.id.exam_day_tv);
        exam_night_iv = (ImageView) findViewById(R.id.exam_night_iv);
        exam_day_iv = (ImageView) findViewById(R.id.exam_day_iv);
        exam_ll = (LinearLayout) findViewById(R.id.exam_ll);
        doexam_tv = (TextView) findViewById(R.id.doexam_tv);
        back = (ImageView) findViewById(R.id.back);
        exam_wrong = (RelativeLayout) findViewById(R.id.exam_wrong);
        doexam_more_iv = (ImageView) findViewById(R.id.doexam_more_iv);
        webView = (CustomWebView) findViewById(R.id.web_view);
        doexam_more = (RelativeLayout) findViewById(R.id.doexam_more);
        doexam_explain_rl = (RelativeLayout) findViewById(R.id.doexam_explain_rl);
        doexam_back = (RelativeLayout) findViewById(R.id.doexam_back);
        exam_title = (RelativeLayout) findViewById(R.id.exam_title);
        doexam_iv = (ImageView) findViewById(R.id.doexam_iv);
        doexam_explain_tv = (TextView) findViewById(R.id.doexam_explain_tv);
        doexam_anwser_card = (TextView) findViewById(R.id.doexam_anwser_card);
        doexam_anwser_card_rl = (RelativeLayout) findViewById(R.id.doexam_anwser_card_rl);
        chronometer = (Chronometer) findViewById(R.id.chronometer);
        doexam_go = (ImageView) findViewById(R.id.doexam_go);
        doexam_ll = (RelativeLayout) findViewById(R.id.doexam_ll);
        doexam_go_rl = (LinearLayout) findViewById(R.id.doexam_go_rl);
        image_and_video = (VideoFragment) getSupportFragmentManager().findFragmentById(R.id.image_and_video);
        image_and_video.setNoTopWhenPortrait(true);
        // The video fragment gets a back listener and the views to hide while it plays full
        // screen. It starts hidden and is only shown for explanations.
        image_and_video.setOnBackListener(DoExamBackListener.create(this));
        image_and_video.addViewsNeedHideWhenFullScreen(exam_title);
        image_and_video.addViewsNeedHideWhenFullScreen(doexam_iv);
        //移除，只为下一题或者解析模式 使用
        getSupportFragmentManager().beginTransaction().hide(image_and_video).commit();
        mediaPager = image_and_video.getMediaPage();
        scrach_paper = (ImageView) findViewById(R.id.scrach_paper);
        scrach_paper.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                StartAct(PaintPaperActivity.class);
                activity.overridePendingTransition(R.anim.start, R.anim.out);
            }
        });
        // In review modes the first question's media is prepared at once. In answering modes it
        // stays hidden.
        if (null != examList && examList.size() != 0) {
            if (isShowExplain) {
                initVideo();
            }
        }
    }

    /**
     * Shows the media fragment only when the current question has a cover image, and always passes
     * the question's video url and id to the player.
     */
    private void initVideo() {
        if (TextUtils.isEmpty(examList.get(currentNum).video_image)) {
            getSupportFragmentManager().beginTransaction().hide(image_and_video).commit();
        } else {
            mediaPager.setFrontImage(examList.get(currentNum).video_image);
            getSupportFragmentManager().beginTransaction().show(image_and_video).commit();
        }
        mediaPager.setDoExamVideo(examList.get(currentNum).video_url, examList.get(currentNum).videoId);
    }

    /**
     * 切换到上一题
     */
    private void moveToPre() {
        // Does nothing on the first question. Otherwise it loads the previous question, then
        // slides the snapshot of the old page out to the right while the container slides in from
        // the left, both over 300 ms.
        if (currentNum > 0) {
            currentNum--;
            initWebView();
            final Animation animation = new TranslateAnimation(0, webView.getWidth(), 0, 0);
            animation.setDuration(300);//设置动画持续时间
            AnimationSet set = new AnimationSet(false);
            set.setFillAfter(true);
            set.addAnimation(animation);

            doexam_iv.startAnimation(set);
            Animation animation1 = new TranslateAnimation(-webView.getWidth(), 0, 0, 0);
            animation1.setDuration(300);//设置动画持续时间
            AnimationSet set22 = new AnimationSet(false);
            set22.setFillAfter(true);
            set22.addAnimation(animation1);
            doexam_ll.startAnimation(set22);
            if (isShowExplain) {
                initVideo();
            } else {
                getSupportFragmentManager().beginTransaction().hide(image_and_video).commit();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        chronometer.stop();
        if (examOrder != null) {
            examOrder.position = currentNum;
            examOrder.currentTime = miss;
            // Pauses the page's timer to match the stopped chronometer. onResume toggles it back.
            if (stopWebViewTime)
                webView.loadUrl("javascript:togglePause()");
            // needOnPause is false while exiting or submitting, so this SAVEDATA request cannot
            // replace a pending BACK_EXAM or SUBMIT action in the single shared slot.
            if (!isShowExplain&&interview==null&&needOnPause) {
                getStatic(SAVEDATA);
            }
        }
    }

    public boolean needOnPause = true;

    /**
     * 记忆本次操作
     */
    public void saveExamHis(String normal) {
        //没有题目或者没有作答记录时不保存
        if (examOrder == null || examOrder.list.size() == 0)
            return;
        // With neither parsed answers nor a serialized answer string there is nothing to resume,
        // so no row is written.
        if (null == examOrder.answerDatas && null == examOrder.jSDataString) {
            return;
        }
        ExamHistroy examHistroy = new ExamHistroy();
        if (null != examOrder.modelType) {
            examHistroy.setUeId(YApp.getCurrentUserId() + examOrder.examId);
            examHistroy.setExamType("2");
            examHistroy.setExamId(examOrder.examId);
        } else {
            if (null == examOrder.examHistory) {
                examHistroy.setUeId(YApp.getCurrentUserId() + examOrder.sidByRandom);
                examHistroy.setExamId(examOrder.sidByRandom);
            } else {
                examHistroy.setUeId(examOrder.examHistory.getUeId());
                examHistroy.setExamId(examOrder.examId);
            }
            examHistroy.setExamType("1");
        }
        examHistroy.setSid(examOrder.sid);
        examHistroy.setExamt(examOrder.modelType);
        examHistroy.setCurrentSeq(currentNum + "");
        // A zero duration means the exam is untimed, so the field stays unset.
        if (examOrder.examDuration != 0) {
            examHistroy.setExam(examOrder.examDuration + "");
        }
        examHistroy.setUserId(YApp.getCurrentUserId());
        examHistroy.setJsData(examOrder.jSDataString);
        examHistroy.setSaveTime(System.currentTimeMillis() + "");
        examHistroy.setNormal(normal);
        ExamHistoryDbUtil.getInstance(activity).add(examHistroy);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the submit guard so the session can be submitted again after coming back, for
        // example from the answer card screen.
        isSubmitExam = false;
        chronometer.start();
        if (stopWebViewTime) {
            webView.loadUrl("javascript:togglePause()");
        }
        stopWebViewTime = true;
    }

    /**
     * 横屏的时候 保存记录
     */
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Stores the whole ExamOrder, including the position and time onPause put into it.
        // onCreate reads it back under the same "bundle" key.
        savedInstanceState.putSerializable("bundle", examOrder);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private synchronized void moveToNext() {
        // Before moving, it checks isTiming and shows a toast instead of advancing when that flag
        // is false.
        if (!isTiming) {
            Toast.makeText(this, "暂停时不能继续做题", Toast.LENGTH_SHORT).show();
            return;
        }
        // On the last question, answering mode requests AUTOMATICSUBMIT so the paper is handed in.
        // Review and interview modes simply stay put.
        if (currentNum == caseNum - 1) {
            if (!isShowExplain && null == interview) {
                //处于作答状态。
                getStatic(AUTOMATICSUBMIT);
                return;
            } else {
                return;
            }
        }
        currentNum++;
        initWebView();
        // Mirrors moveToPre in the other direction: the old page's snapshot slides out to the left
        // and the new page slides in from the right, each over 300 ms.
        final Animation animation = new TranslateAnimation(0, -webView.getWidth(), 0, 0);
        animation.setDuration(300);//设置动画持续时间
        AnimationSet set = new AnimationSet(false);
        set.setFillAfter(true);
        set.addAnimation(animation);
        doexam_iv.startAnimation(set);
        Animation animation1 = new TranslateAnimation(webView.getWidth(), 0, 0, 0);
        animation1.setDuration(300);//设置动画持续时间
        final AnimationSet set2 = new AnimationSet(false);
        set2.setFillAfter(true);
        set2.addAnimation(animation1);
        set2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // A resumed session merges the page's answers again after every forward move. The
                // merge runs on the worker thread through the NEXTSAVE branch of doAnwser.
                if (isSaveInstance) {
                    getStaticState = NEXTSAVE;
                    webView.loadUrl("javascript:getStatistic()");
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        doexam_ll.startAnimation(set2);
        // Only review modes show media under a question. Answering modes keep the fragment hidden.
        if (isShowExplain) {
            initVideo();
        } else {
            getSupportFragmentManager().beginTransaction().hide(image_and_video).commit();
        }

    }

    /**
     * Resets the panel, the explanation state and the media, sends the current question to the
     * page, then captures the WebView into a bitmap for doexam_iv. The JavaScript call returns
     * before the page redraws, so the captured image is still the outgoing question used by the
     * slide animation.
     */
    private void initWebView() {
        doExamSetView.setVisibility(View.GONE);
        doexam_explain_tv.setSelected(false);
        mediaPager.reset();
        isExplain = false;
        if (examList != null && examList.size() != 0)
            webView.loadUrl("javascript:init(" + gson.toJson(examList.get(currentNum)) + ")");
        else if (interview != null && interview.data != null && interview.data.size() != 0) {
            webView.loadUrl("javascript:init(" + gson.toJson(interview.data.get(currentNum)) + ")");
        }
        long time = System.currentTimeMillis();
        // Above API 24 the snapshot comes from the drawing cache at low quality. Otherwise the
        // view is drawn into an RGB_565 bitmap the size of the WebView.
        if (Build.VERSION.SDK_INT > 24) {
            webView.setDrawingCacheEnabled(true);
            //设置缓存图片的质量。
            webView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_LOW);
            bitmap = Bitmap.createBitmap(webView.getDrawingCache());
            webView.setDrawingCacheEnabled(false);
        } else {
            bitmap = Bitmap.createBitmap(webView.getWidth(),
                    webView.getHeight(),
                    Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            webView.draw(canvas);
        }
        doexam_iv.setImageBitmap(bitmap);
        doexam_iv.setVisibility(View.VISIBLE);
        // Each move refreshes the favorite label and icon, because getIsFavorite reads the
        // question now at currentNum.
        setStar();
        Log.i("mtime", System.currentTimeMillis() - time + "+---" + webView.getHeight());
    }

    /**
     * 设置收藏图标状态
     */

    private void setStar() {
        // isFavorite == 1 means the question is already a favorite, so the panel offers removal.
        // Any other value offers to add it.
        if (getIsFavorite() == 1) {
            doExamSetView.doexam_conllection_tv.setText("取消收藏");
            doExamSetView.doexam_conllection_icon.setSelected(true);
            doExamSetView.doexam_conllection_icon.setChecked(true);
        } else {
            doExamSetView.doexam_conllection_tv.setText("收藏本题");
            doExamSetView.doexam_conllection_icon.setSelected(false);
            doExamSetView.doexam_conllection_icon.setChecked(false);
        }
    }

    /**
     * Hands the paper in and opens the answer card. The isSubmitExam guard makes repeated submit
     * replies do nothing until onResume clears it.
     */
    private synchronized void finishExercise(final String answer, final boolean automatic) {
        if (isSubmitExam)
            return;
        isSubmitExam = true;
        // Countdown exams store the time spent, for example 3600 - 3000 = 600 seconds. Count-up
        // sessions already hold the elapsed time in miss.
        if (null != examOrder && !TextUtils.isEmpty(examOrder.modelType)) {
            examOrder.time = (examTime2) - miss;
        } else {
            examOrder.time = miss;
        }
        initExamOrder(answer);
        // Fresh, empty state and wrong lists go with the order to the card screen. The list size
        // is only a capacity hint.
        examOrder.anwserstate = new ArrayList<>(examOrder.list.size());
        examOrder.wrong = new ArrayList<>();
        saveExamHis("0");
        // Starting the card screen is posted to the main thread's queue, so it runs after the
        // current callback has returned.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(DoExamActivity.this, EaxmCardAcivity.class);
                intent.putExtra("examOrder", examOrder);
                intent.putExtra("automatic", automatic);
                startActivity(intent);
                // The custom transition is used only when the user opened the card manually and
                // some questions have no answer yet.
                if (examOrder.answerDatas.size() != caseNum && !automatic) {
                    activity.overridePendingTransition(R.anim.start, R.anim.out);
                }
            }
        });


    }


    /**
     * Parses the page's answer JSON and puts the new records ahead of any carried-in aDatas.
     * Example: 2 new records plus 3 earlier ones give 5 answerDatas, new first. It then rebuilds
     * jSDataString with one entry per question, which also updates count.
     */
    void initExamOrder(String answer) {
        Type type = new TypeToken<List<ExamOrder.jSData>>() {
        }.getType();
        ArrayList<ExamOrder.jSData> jSData = gson.fromJson(answer, type);
        if (!GeneralUtil.listEmpty(aDatas)) {
            if (jSData != null) {
                jSData.addAll(aDatas);
                examOrder.answerDatas = jSData;
            } else
                examOrder.answerDatas = aDatas;
        } else {
            examOrder.answerDatas = jSData;
        }
        examOrder.jSDataString = getJSDatas(examOrder, answer);
    }

    boolean isTiming = true;
    public long miss = 0;

    @Override
    public void onChronometerTick(Chronometer chronometer) {
        chronometer.setText(FormatMiss(miss));
        chronometer_mm.setText(FormatMissmm(miss));
        if (null != examOrder && null != examOrder.modelType) {//倒计时模式，剩余15分钟和5分钟时提示
            miss--;
            if (miss == 60 * 15) {
                ToastUtils.showToast("考试时间还剩下15分钟");
            }
            if (miss == 60 * 5) {
                ToastUtils.showToast("考试时间还剩下5分钟");
            }
            if (miss == 0) {
                getStatic(TIMEOUT);
            }
        } else {
            miss++;
        }

    }

    /**
     * Returns the whole minutes, zero-padded to two digits and followed by a colon. Example: 125
     * seconds gives 2, which shows as "02:". 725 seconds gives "12:".
     */
    private String FormatMissmm(long missTime) {
        String mmStr = "";
        long mm = missTime / (long) (60);
        mmStr +=
                mm + "";
        if (mmStr.length() < 2) {
            mmStr = "0" + mmStr + ":";
        } else {
            mmStr = mmStr + ":";
        }
        return mmStr;
    }

    /**
     * Returns the seconds within the current minute, padded to two digits. Example: 125 % 60 = 5
     * gives "05", and 725 % 60 = 5 gives "05" as well.
     */
    public static String FormatMiss(Long missTime) {
        String ssStr = "";
        int ss = (int) (missTime % (long) 60);
        if (ss > 9) {
            ssStr = ss + "";
        } else {
            ssStr = "0" + ss + "";
        }
        return ssStr;
    }

    public void showDialog() {
        // Turned off first, so the onPause that follows finish does not queue a SAVEDATA request
        // over the exit action.
        needOnPause = false;
        if (!isShowExplain && null == interview) {
            // A type "1" practice where nothing has been answered yet closes at once, without the
            // save prompt.
            if ("1".equals(examOrder.types) && !answered) {
                finish();
                return;
            }
            new AlertDialog.Builder(this).setTitle("退出练习?").setMessage("封存进练习历史，下次接着答").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // Confirming asks the page for the answers with BACK_EXAM. The activity
                    // finishes only when that reply arrives, and postExam then saves and reports
                    // it.
                    getStatic(BACK_EXAM);
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    needOnPause = true;
                }
            }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    needOnPause = true;
                }
            }).show();
        } else {
            finish();
        }
    }

    //重载更改答题顺序时
    public void loadData(int currentnum, ArrayList<ExerciseEveInfo> examlist) {
        examList = examlist;
        currentNum = currentnum;
        if (examList.size() != 0)
            webView.loadUrl("javascript:init(" + gson.toJson(examList.get(currentNum)) + ")");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getSupportFragmentManager().beginTransaction().hide(image_and_video).commit();
            }
        }, 500);

    }

    /**
     * Runs when the countdown reaches zero. It scores the paper locally through initExamCard,
     * saves history, opens the score screen and finishes, then reports the session to the server
     * with progress "1".
     */
    private synchronized void finishExerciseforTimeOut(final String answer) {
        if (isSubmitExam)
            return;
        isSubmitExam = true;
        if (!TextUtils.isEmpty(examOrder.modelType)) {
            examOrder.time = (examTime2) - miss;
        } else {
            examOrder.time = miss;
        }
        initExamOrder(answer);
        examOrder.anwserstate = new ArrayList<>(examOrder.list.size());
        examOrder.wrong = new ArrayList<>();
        examOrder = initExamCard(examOrder);
        saveExamHis("0");
        Intent intent = new Intent(DoExamActivity.this, ScoreActivity_Exam.class);
        intent.putExtra("examOrder", examOrder);
        startActivity(intent);
        finish();
        endExam(examOrder, "1");

    }

    /**
     * Builds the answer card. Each time the first comma-separated subject of a question differs
     * from the previous one, a section entry is added with state "-1". Then one entry per question
     * follows: "1" if correct, "0" if wrong with a non-empty answer, "2" otherwise or when no
     * record matches its id. listPosition and anwserstate grow together.
     */
    private ExamOrder initExamCard(ExamOrder examOrder) {
        examOrder.listPosition = new ArrayList<>();
        for (int i = 0; i < examOrder.list.size(); i++) {
            examOrder.alltime += examOrder.list.get(i).recommend_time;
            String[] strings = examOrder.list.get(i).questionSubjectArray.split(",");
            if (!strings[0].equals(LastTitle)) {
                examOrder.listPosition.add(i);
                examOrder.anwserstate.add("-1");
                LastTitle = strings[0];
            }
            //默认给个状态
            {
                if (!GeneralUtil.listEmpty(examOrder.answerDatas) && !GeneralUtil.listEmpty(examOrder.list)) {
                    for (int j = 0; j < examOrder.answerDatas.size(); j++) {
                        // Records are matched by question id. The first match sets the user's
                        // answer and time, and the break stops any later duplicate from counting
                        // twice.
                        if (examOrder.answerDatas.get(j).q.equals(examOrder.list.get(i).id)) {
                            examOrder.list.get(i).user_answer = examOrder.answerDatas.get(j).a;
                            examOrder.anwserstime.add(examOrder.answerDatas.get(j).d);
                            if (examOrder.answerDatas.get(j).r.equals("1")) {
                                examOrder.anwserstate.add("1");
                                examOrder.correct_number++;
                                examOrder.MeScore += GeneralUtil.pasF(examOrder.list.get(i).score);
                                isAnswer = true;
                                break;
                            } else if (examOrder.answerDatas.get(j).r.equals("0") && examOrder.answerDatas.get(j).a.length() != 0) {

                                examOrder.anwserstate.add("0");
                                examOrder.wrong.add(examOrder.list.get(i));
                                //给错题加上用户作答选项
                                examOrder.wrong.get(examOrder.wrong.size() - 1).user_answer = examOrder.answerDatas.get(j).a;
                                isAnswer = true;
                                break;
                            } else {
                                examOrder.anwserstate.add("2");
                                isComple = false;
                                isAnswer = true;
                                break;
                            }

                        }
                    }
                }
                if (!isAnswer) {
                    examOrder.anwserstime.add(0L);
                    examOrder.anwserstate.add("2");
                    isComple = false;
                }
                isAnswer = false;
            }
            examOrder.listPosition.add(i);
        }
        // The rate is a truncated percentage of all questions. Example: 7 correct of 20 gives 35.
        // 1 of 3 gives 33.33, which truncates to 33.
        examOrder.correct_rate = (int) (((float) examOrder.correct_number / (float) (examOrder.list.size())) * 100);
        return examOrder;
    }

    /**
     * 提交作业
     */
    private void endExam(ExamOrder examOrder, String progress) {

        // progress "1" is sent on timeout and "0" on exit. The report body is the per-question
        // JSON array built by getJSDatas.
        RequestParams params = getParam();
        params.put("report", examOrder.jSDataString);
        params.put("questionExamId", examOrder.examId);
        params.put("sessionId", examOrder.sid);
        params.put("progress", progress);
        ExamRequst.end(params, new TextHttpResponseHandler(ExamPoint.class) {
            @Override
            public void onSuccess(ModelBase s) {
                ExamPoint modelBase = (ExamPoint) s;
                handleResult(modelBase);
            }

            public void handleResult(ExamPoint response) {
                // On success, subscribers get the paper-updated event. An open score screen
                // receives the result, and the model "7" product update when that applies. Finally
                // the resumable history row keyed by user plus exam id is removed.
                if (RxBus.getRxBusSingleton().hasObservers()) {
                    RxBus.getRxBusSingleton().onNext("MyPaperEXAM");
                }
                if (activitys.get("activity.ScoreActivity_Exam") != null && "7".equals(examOrder.modelType)) {
                    ((ScoreActivity_Exam) activitys.get("activity.ScoreActivity_Exam")).changgeUi(response.data.pruduct);
                }
                if (activitys.get("activity.ScoreActivity_Exam") != null) {
                    ((ScoreActivity_Exam) activitys.get("activity.ScoreActivity_Exam")).showDialog(response);
                }
                ExamHistoryDbUtil.getInstance(YApp.getInstance()).deleteByKey(YApp.getCurrentUserId() + examOrder.examId);
            }


            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                                   Throwable throwable) {
                // A failed report only asks an open score screen to offer a retry. No history is
                // deleted in that case.
                if (activitys.get("activity.ScoreActivity_Exam") != null) {
                    ((ScoreActivity_Exam) activitys.get("activity.ScoreActivity_Exam")).showRetryDialog(false);
                }
            }


        });
    }


    /**
     * 负责activity直接返回行为
     */
    @Override
    public void onBackPressed() {
        // In landscape, back first returns to portrait, leaving full-screen video. Only in
        // portrait does it lead to the exit dialog.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            showDialog();
        }
    }

    /**
     * 处理网页中的跳转链接
     */
    public boolean doAnwser(String url) {
        // Returns true for the custom schemes it consumes. Any other URL goes to
        // GeneralUtil.getaUrl, whose result decides whether the WebView loads it.
        boolean ret;
        // In search mode the page's next action reveals the explanation and media for the current
        // question instead of moving on.
        if (fromSearch && url.contains("custom://answer?next")) {
            getSupportFragmentManager().beginTransaction().show(image_and_video).commit();
            if (TextUtils.isEmpty(examList.get(currentNum).video_image)) {
                getSupportFragmentManager().beginTransaction().hide(image_and_video).commit();
            } else {
                mediaPager.setFrontImage(examList.get(currentNum).video_image);
                getSupportFragmentManager().beginTransaction().show(image_and_video).commit();
            }
            mediaPager.setDoExamVideo(examList.get(currentNum).video_url, examList.get(currentNum).videoId);
            webView.loadUrl("javascript:toggleAnnotation()");
            return true;
        }
        if (url.contains("custom://statistic?")) {
            final String answer1 = getAnswers(url);
            // An empty answer payload is ignored and leaves the pending action in place. Otherwise
            // the action stored by getStatic is performed once and then cleared.
            if (!TextUtils.isEmpty(answer1)) {
                switch (getStaticState) {
                    case BACK_EXAM:
                        // Turned off before finish, so the resulting onPause does not request a
                        // SAVEDATA save on top of this exit.
                        needOnPause = false;
                        finish();
                        if (examOrder != null) {
                          postExam(answer1);
                        }
                        break;
                    case DIALOG:
                        if (null != examOrder) {
                            dialog(answer1);
                        }
                        break;
                    case TIMEOUT:
                        needOnPause = false;
                        if (examOrder != null) {
                            finishExerciseforTimeOut(answer1);
                        }
                        break;
                    case SUBMIT:
                        needOnPause = false;
                        if (examOrder != null) {
                            finishExercise(answer1, false);
                        }
                        break;
                    case SAVEDATA:
                        if (null != examOrder) {
                            saveIns(answer1);
                        }
                        break;
                    case SUBMITWRONG:
                        doExamSetView.submiteWrong(answer1);
                        break;
                    case NEXTSAVE:
                        //异步执行耗时操作
                        if (null != examOrder) {
                            singleThreadPool.execute(new Runnable() {
                                @Override
                                public void run() {
                                    initExamOrder(answer1);
                                }
                            });
                        }
                        break;
                    case AUTOMATICSUBMIT:
                        needOnPause = false;
                        if (null != examOrder) {
                            finishExercise(answer1,true);
                        }
                        break;
                }
                getStaticState = -1;
            }

        } else if (url.contains("custom://answer?next")) {
            answered = true;
            moveToNext();
        } else {
            ret = GeneralUtil.getaUrl(this, url);
            return ret;
        }
        return true;
    }

    /**
     * 暂停弹框中显示未答题数
     */
    private void dialog(String answer1) {
        // Without earlier answers, the unanswered count is the questions missing from the reply
        // plus the returned records with an empty answer. Example: 20 questions, 12 records, 2 of
        // them empty give 20 - 12 + 2 = 10.
        if (aDatas == null) {
            Type type = new TypeToken<List<ExamOrder.jSData>>() {
            }.getType();
            ArrayList<ExamOrder.jSData> jsDatas = gson.fromJson(answer1, type);
            int count = 0;
            for (int i = 0; i < jsDatas.size(); i++) {
                //没答案，则证明是没做的题目

                if (TextUtils.isEmpty(jsDatas.get(i).a)) {
                    count++;
                }
            }
            count = caseNum - jsDatas.size() + count;
            examDialog.dialog_exam_t.setText("你还有" + count + "\n道题没答");

        } else {
            // With earlier answers, the merge in initExamOrder runs getJSDatas, which leaves the
            // unanswered count in the count field shown here.
            initExamOrder(answer1);
            examDialog.dialog_exam_t.setText("你还有" + count + "\n道题没答");
        }
    }

    /**
     * 作答时，切换到后台或者等待时保存记录，
     */
    private void saveIns(String answer) {
        // Merges the latest answers and stores a row marked "1", so the session can be resumed
        // later from history.
        initExamOrder(answer);
        saveExamHis("1");
    }

    /**
     * 提交试卷的抽离出来的代码段,保证答案正确
     */
    private void postExam(String postExam) {
        // Merges and saves the final answers first, so the history row and jSDataString match what
        // is reported below.
        initExamOrder(postExam);
        saveExamHis("0");
        // Types "1" and "3" report through ExamBusiness and, on success, delete the history row
        // under whichever key saveExamHis used. Other types go through endExam with progress "0".
        if ("1".equals(examOrder.types) || "3".equals(examOrder.types)) {
            new ExamBusiness(activity).reportExam(examOrder, new BusinessInterface() {
                @Override
                public void onSuccess(ModelBase object) {
                    ExamPoint examPoint = (ExamPoint) object;
                    handleResult(examPoint);
                }

                @Override
                public void onFailure() {

                }

                public void handleResult(ExamPoint response) {
                    if (!TextUtils.isEmpty(examOrder.sidByRandom)) {
                        ExamHistoryDbUtil.getInstance(YApp.getContext()).deleteByKey(YApp.getCurrentUserId() + examOrder.sidByRandom);
                    } else {
                        ExamHistoryDbUtil.getInstance(YApp.getContext()).deleteByKey(YApp.getCurrentUserId() + examOrder.sid);
                    }
                }
            });
        } else {
            endExam(examOrder, "0");
        }
    }

    /**
     * 拼接每道题的作答记录，未作答的题补一条空记录
     */
    public String getJSDatas(ExamOrder examOrder) {
        count = 0;
        StringBuilder answer2 = new StringBuilder("[");
        for (int i = 0; i < examList.size(); i++) {
            for (int j = 0; j < examOrder.answerDatas.size(); j++) {
                if ((i + 1 + "").equals(examOrder.answerDatas.get(j).i)) {
                    answer2.append(gson.toJson(examOrder.answerDatas.get(j)) + ",");
                    if (TextUtils.isEmpty(examOrder.answerDatas.get(j).a)) {
                        // count ends up as the number of questions without an answer, placeholders
                        // included, as in getJSDatas(ExamOrder, String).
                        count++;
                    }
                    userIsAnswer = true;
                    break;
                }
            }
            if (!userIsAnswer) {
                count++;
                String a = "{\"q\":" + "\"" + examList.get(i).id + "\"" + "," + "\"d\"" + ":" + "0" + "," + "\"t\"" + ":" + "\"" + "0" + "\"" + ","
                        + "\"r\"" + ":" + "\"" + "" + "\"" + "," + "\"s\"" + ":" + "\"" + examList.get(i).subject_id + "\"" + "," + "\"i\"" + ":" + "\"" + (i + 1) + "\"" + ","
                        + "\"a\"" + ":" + "\"" + "" + "\"" + "}";
                answer2.append(a + ",");
            }
            userIsAnswer = false;
        }
        // Every entry ends with a comma, so deleting the last character removes the final one
        // before the closing bracket is added.
        answer2.deleteCharAt(answer2.length() - 1);
        return answer2.append("]").toString();
    }


    /**
     * 初始化主题
     */
    public void initTheme() {
        // Binds the color and drawable attributes of the toolbar, timer, buttons and panel to the
        // theme, so one setTheme call restyles all of them.
        mColorful = new Colorful.Builder(this).textColor(chronometer, R.attr.text_color).backgroundDrawable(doexam_explain_tv, R.attr.resolve).backgroundDrawable(doexam_anwser_card, R.attr.examCard).backgroundDrawable(doexam_go, R.attr.exam_stop).backgroundDrawable(doexam_more_iv, R.attr.exam_more)
                .backgroundColor(exam_title, R.attr.toolbar_color).backgroundDrawable(back, R.attr.toolbar_back).textColor(doexam_tv, R.attr.text_color).backgroundDrawable(doexam_wrong, R.attr.exam_wrong).textColor(exam_night_tv, R.attr.day_night1).textColor(exam_day_tv, R.attr.day_night)
                .backgroundDrawable(exam_night_iv, R.attr.day_moon).backgroundDrawable(exam_day_iv, R.attr.day_sun).backgroundColor(exam_ll, R.attr.day_ll).backgroundColor(exam_parent, R.attr.exam_card_text_night).backgroundDrawable(doexam_changge, R.attr.exam_search).textColor(R.id.doexam_title, R.attr.text_color)
                .textColor(chronometer_mm, R.attr.text_color).textColor(R.id.doexam_conllection_tv, R.attr.text_color).backgroundDrawable(R.id.exam_collection, R.attr.exam_collection).create();
        if (YApp.theme) {
            mColorful.setTheme(R.style.DayTheme);
            scrach_paper.setImageResource(R.drawable.scrach_paper);
            exam_search_tv.setTextColor(getResources().getColorStateList(R.color.exam_change_tv));
        } else {
            mColorful.setTheme(R.style.NightTheme);
            scrach_paper.setImageResource(R.drawable.scrach_paper_n);
            exam_search_tv.setTextColor(getResources().getColorStateList(R.color.exam_change_tv1));
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A touch outside both the settings panel and its more button closes the panel. The touch
        // is still dispatched normally.
        if (!inRangeOfView(doExamSetView, ev) && !inRangeOfView(doexam_more, ev)) {
            doExamSetView.setVisibility(View.GONE);
            doexam_more_iv.setSelected(false);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 判断点击范围是否在某个view范围内
     */
    private boolean inRangeOfView(View v, MotionEvent ev) {
        // Compares the touch point with the view's on-screen rectangle, edges included.
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        if (ev.getX() < x
                || ev.getX() > (x + v.getWidth())
                || ev.getY() < y
                || ev.getY() > (y + v.getHeight())) {
            return false;
        }
        return true;
    }

    public void destroyWebView() {
        // Empties the next-question container, then clears, destroys and drops the WebView.
        // onDestroy calls this before the superclass runs.
        doexam_ll.removeAllViews();
        if (webView != null) {
            webView.clearHistory();
            webView.clearCache(true);
            webView.destroy();
            webView = null;
        }
    }

    /**
     * Returns the payload after the statistic prefix, URL-decoded as UTF-8. It returns null when
     * the URL is empty or lacks the prefix, and the raw payload when decoding throws.
     */
    public String getAnswers(String url) {
        String answer2 = null;
        if (!TextUtils.isEmpty(url) && url.contains("custom://statistic?")) {
            answer2 = url.replace("custom://statistic?", "");
            try {
                answer2 = URLDecoder.decode(answer2, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return answer2;
    }


    @Override
    public int getViewType() {
        return 1;
    }

    @Override
    public String getExamType() {
        return null;

    }

    @Override
    public WebView getWebView() {
        return webView;
    }

    @Override
    public ExamEssay.Data getExamEssay() {
        return null;
    }

    @Override
    public ArrayList<ExerciseEveInfo> getExamList() {
        return examList;
    }

    @Override
    public String getAnswer() {
        return answer;
    }

    @Override
    public ExerciseEveInfo getExerciseEveInfo() {
        // Returns the question at currentNum, or null when there is no list or it is empty. The
        // favorite accessors below rely on that null.
        return examList != null && examList.size() != 0 ? examList.get(currentNum) : null;
    }

    @Override
    public String getExamId() {
        return getExerciseEveInfo().id;
    }

    @Override
    public int getIsFavorite() {
        return getExerciseEveInfo() != null ? getExerciseEveInfo().isFavorite : 0;
    }

    @Override
    public void setIsFavorite(int i) {
        if (getExerciseEveInfo() != null)
            getExerciseEveInfo().isFavorite = i;
    }

    @Override
    public void changeTheme(boolean isDay) {
        if (isDay) {
            scrach_paper.setImageResource(R.drawable.scrach_paper);
            mColorful.setTheme(R.style.DayTheme);
        } else {
            scrach_paper.setImageResource(R.drawable.scrach_paper_n);
            mColorful.setTheme(R.style.NightTheme);
        }
    }

    /**
     * 获取之前答案
     *
     * @param status 取回答案后要执行的操作
     */
    public synchronized void getStatic(int status) {
        // The page answers asynchronously through a custom statistic navigation, which doAnwser
        // matches to the status stored here.
        getStaticState = status;
        webView.loadUrl("javascript:getStatistic()");
    }


    /**
     * Works like getJSDatas(ExamOrder) but copies the raw objects from the answer string instead
     * of serializing them again. The brackets are stripped and each "}," becomes a split point.
     * all[j] is used as the text of answerDatas[j], which holds for the fresh records that
     * initExamOrder places first.
     */
    public String getJSDatas(ExamOrder examOrder, String answer) {
        String[] all = answer.substring(1, answer.length() - 1).replaceAll("\\},", "}@").split("@");
        count = 0;
        StringBuilder answer2 = new StringBuilder("[");
        for (int i = 0; i < examList.size(); i++) {
            for (int j = 0; j < examOrder.answerDatas.size(); j++) {
                if ((i + 1 + "").equals(examOrder.answerDatas.get(j).i)) {
                    answer2.append(all[j] + ",");
                    if (TextUtils.isEmpty(examOrder.answerDatas.get(j).a)) {
                        count++;
                    }
                    userIsAnswer = true;
                    break;
                }
            }
            if (!userIsAnswer) {
                count++;
                String a = "{\"q\":" + "\"" + examList.get(i).id + "\"" + "," + "\"d\"" + ":" + "0" + "," + "\"t\"" + ":" + "\"" + "0" + "\"" + ","
                        + "\"r\"" + ":" + "\"" + "" + "\"" + "," + "\"s\"" + ":" + "\"" + examList.get(i).subject_id + "\"" + "," + "\"i\"" + ":" + "\"" + (i + 1) + "\"" + ","
                        + "\"a\"" + ":" + "\"" + "" + "\"" + "}";
                answer2.append(a + ",");
            }
            userIsAnswer = false;
        }
        answer2.deleteCharAt(answer2.length() - 1);
        return answer2.append("]").toString();
    }
}
