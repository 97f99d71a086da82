/*
 * Shows one exam question at a time in a WebView that runs the local question.html page, paging
 * through a window of questions held in examList, which is either the wrong-question set or one of
 * two favorite sets depending on which intent extra arrives. Each question carries a recordSeq,
 * its global position from 1 to examOrder.count, and the seek bar mirrors the current question's
 * recordSeq. Swipes, the previous/next buttons and the seek bar move currentNum inside the window;
 * at a window edge, getWrongExam fetches a new window from the server and replaces the list. Links
 * the page opens are caught and routed through doAnwser, and deleting a wrong question renumbers
 * the local window before deciding what to show next. On destroy the current recordSeq is saved
 * back as progress.
 */
package com.teldavik.teldavik.activity;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.teldavik.teldavik.R;
import com.teldavik.teldavik.YApp;
import com.teldavik.teldavik.api.ExamRequst;
import com.teldavik.teldavik.common.DoexamInterface;
import com.teldavik.teldavik.fragment.VideoFragment;
import com.teldavik.teldavik.model.ExamEssay;
import com.teldavik.teldavik.model.ExamOrder;
import com.teldavik.teldavik.model.ExerciseEveInfo;
import com.teldavik.teldavik.model.ExerciseEveInfoList;
import com.teldavik.teldavik.model.ModelBase;
import com.teldavik.teldavik.utils.AsyncHttpClientHelper;
import com.teldavik.teldavik.utils.GeneralUtil;
import com.teldavik.teldavik.utils.MLogUtils;
import com.teldavik.teldavik.utils.ToastUtils;
import com.teldavik.teldavik.view.CustomWebView;
import com.teldavik.teldavik.view.DoexamTitleView;

import cz.msebera.android.httpclient.Header;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class DoExamListActivity extends BaseActivity implements DoexamInterface {
    /**
     * Direction values sent to the question-list request: BEFORE fetches the questions preceding
     * the reference seq, AFTER the ones following it.
     */
    public static final String BEFORE = "before";
    public static final String AFTER = "after";
    public DoexamTitleView doexam_title;
    public CustomWebView webView;
    public LinearLayout web_ll;
    public String answer;

    public ImageView doexam_iv;
    public View vi;
    ProgressDialog dialog;
    public VideoFragment videoFragment;
    /**
     * Seek bar progress when a drag starts; moveToposition uses the distance dragged from here to
     * shift currentNum.
     */
    public int seekbarstart;

    public Bitmap bitmap;
    /**
     * When getStaticState equals this, the next decoded statistic URL is passed to the title
     * view's submiteWrong. The state is static, so it is shared by every instance, and doAnwser
     * resets it to -1 after one use.
     */
    public static final int SUBMITWRONG = 0;
    public static int getStaticState = -1;
    String mUrl;

    public static boolean isUpdateImage = false;
    /**
     * Index into examList, the loaded window, not the global seq; the question shown is
     * examList.get(currentNum).
     */
    public int currentNum = 0;
    /**
     * Mirrors examList.size() and must be refreshed after each change to the list, because the
     * renumbering loops iterate up to it.
     */
    public int caseNum = 0;

    public ExamOrder examOrder;


    /**
     * Record type sent for the wrong-question set; the favorite sets use "1".
     */
    public static final String WRONG = "2";
    public ArrayList<ExerciseEveInfo> interview;//面试题
    public ArrayList<ExerciseEveInfo> examList;
    public int viewType;
    public String examType;
    public ExamEssay.Data examEssay;
    /**
     * Cleared while the seek bar is being dragged so swipes on the web view cannot change
     * currentNum mid-drag.
     */
    public boolean iscanMove = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the layout is set because initView reads examType and changeViewstate reads
        // examOrder and examList.
        initData();
        setContentViewRes(R.layout.doexam_essay);
        initView();
        changeViewstate();
        setOnclick();
        initVideo();
        // The video fragment starts hidden; changeVideo shows it only for a question that has a
        // video image.
        getSupportFragmentManager().beginTransaction().hide(videoFragment).commit();
    }

    /**
     * 切换视频
     */
    private void changeVideo() {
        // An empty video_image is taken to mean the question has no video, so the fragment stays
        // hidden instead of being reset.
        if (TextUtils.isEmpty(examList.get(currentNum).video_image)) {
            getSupportFragmentManager().beginTransaction().hide(videoFragment).commit();
        } else {
            videoFragment.reset(examList.get(currentNum).video_url, examList.get(currentNum).video_image, examList.get(currentNum).videoId);
            getSupportFragmentManager().beginTransaction().show(videoFragment).commit();
        }
    }

    private void initView() {
        vi = findViewById(R.id.vi);
        web_ll = (LinearLayout) findViewById(R.id.web_ll);
        webView = (CustomWebView) findViewById(R.id.webview);
        doexam_title = (DoexamTitleView) findViewById(R.id.doexam_title);
        doexam_iv = (ImageView) findViewById(R.id.doexam_iv);
        // Type "1" is a favorites set, which switches the title bar to its collection layout.
        if ("1".equals(examType)) {
            doexam_title.setCollectionType();
        }
        GeneralUtil.configureWebView(webView, true);
        GeneralUtil.registJSHandlers(activity, webView);
        webView.setWebChromeClient(new WebChromeClient());
        // Loading is asynchronous; the first question is pushed only once onPageFinished calls
        // initExam.
        webView.loadUrl("file:///android_asset/question.html");

    }

    @Override
    public void onBackPressed() {
        // Pending requests tied to this activity are cancelled only while a loading dialog is up.
        if( dialog!=null &&dialog.isShowing() ) {
            AsyncHttpClientHelper.createInstance().cancelRequests(DoExamListActivity.this, true);
        }

        // In landscape (full-screen video), back returns to portrait instead of leaving the
        // activity.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }else{
            super.onBackPressed();
        }
    }

    private void initVideo() {
        videoFragment = (VideoFragment) getSupportFragmentManager().findFragmentById(R.id.video);
        videoFragment.addViewsNeedHideWhenFullScreen(doexam_title);
        videoFragment.setNoTopWhenPortrait(true);
        // Routing the fragment's back action here lets it follow the same landscape-then-exit
        // rule.
        videoFragment.setOnBackListener(this::onBackPressed);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Full-screen landscape video hides the divider and the snapshot overlay used by the page
        // animation.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            vi.setVisibility(View.GONE);
            doexam_iv.setVisibility(View.GONE);
        } else {
            doexam_iv.setVisibility(View.VISIBLE);
            vi.setVisibility(View.VISIBLE);
        }
    }

    public void setOnclick() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                doAnwser(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                initExam();
            }
        });
        doexam_title.seekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
                // Buttons and swipes are disabled for the whole drag so currentNum stays equal to
                // the position recorded as seekbarstart.
                seekbarstart=seekBar.getProgress();
                iscanMove = false;
                doexam_title.doexam_last.setEnabled(false);
                doexam_title.doexam_next.setEnabled(false);

            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
                iscanMove = true;
                doexam_title.doexam_last.setEnabled(true);
                doexam_title.doexam_next.setEnabled(true);
                // Runs only when the finger lifts, so one jump is made per drag rather than one
                // per progress step.
                moveToposition();
            }
        });

        webView.setOnMoveListener(new CustomWebView.onMoveListener() {
            @Override
            public void movePrivous() {
                if (iscanMove) {
                    moveToPre();
                }
            }

            @Override
            public void moveNext() {
                if (iscanMove) {
                    moveToNext();
                }
            }
        });
        // Only the delete button needs a server round trip; next and previous move locally until
        // the window edge.
        doexam_title.exam_delect.setOnClickListener(view -> delectExambyId());
        doexam_title.doexam_next.setOnClickListener(view -> moveToNext());
        doexam_title.doexam_last.setOnClickListener(view -> moveToPre());
    }

    private void initExam() {
        // index and count are copied onto each question so the page script can render its
        // position, for example "15 of 50".
        for (int i = 0; i < caseNum; i++) {
            examList.get(i).index = examList.get(i).recordSeq;
            examList.get(i).count = examOrder.count;
        }
        webView.loadUrl("javascript:init(" + new Gson().toJson(examList.get(currentNum)) + ")");
        // Applies the day or night style to match the app theme after the question is injected.
        if (YApp.theme) {
            webView.loadUrl("javascript:setStyle('day')");
        } else {
            webView.loadUrl("javascript:setStyle('night')");
        }

    }

    /**
     * 移动到指定位置
     */
    private void moveToposition() {

        getSupportFragmentManager().beginTransaction().hide(videoFragment).commit();
        // The seek bar runs from 1 to examOrder.count, so progress is a global seq rather than a
        // list index.
        int progress = doexam_title.seekBar.getProgress();
        if (examList.size() != 0) {
            // The jump stays local only when the target seq lies between the first and last seq of
            // the loaded window.
            if (progress <= examList.get(caseNum - 1).recordSeq && progress >= examList.get(0).recordSeq) {
                MLogUtils.Log("doexamListbefore","currentNum"+currentNum);
                if(progress>seekbarstart) { //progress 大于seekbarstart   往后面走
                    // The drag distance is added to currentNum. Example: window seqs 11..30,
                    // currentNum 4 (seq 15), drag from 15 to 22 gives 22 - 15 + 4 = 11, which is
                    // seq 22 when the window has no gaps.
                    currentNum = progress -seekbarstart+currentNum;
                }
                else {//progress 小于seekbarstart   往又面走

                    currentNum = progress -seekbarstart+currentNum;
                }
                MLogUtils.Log("doexamList","progress"+progress+"seekbarstart"+seekbarstart+"currentNum"+currentNum);
                // setSeekBar also clamps currentNum to the last index if the computed value
                // overshoots.
                setSeekBar();
                changeStar();
                if (examList != null && examList.size() != 0) {
                    // isSelect marks a question whose annotation was already opened, so it is
                    // reopened 200 ms after init and its video is shown again.
                    if (examList.get(currentNum).isSelect) {
                        webView.loadUrl("javascript:init(" + new Gson().toJson(getExerciseEveInfo()) + ");" + "setTimeout(function(){toggleAnnotation();},200);");
                        changeVideo();
                    } else {
                        webView.loadUrl("javascript:init(" + new Gson().toJson(getExerciseEveInfo()) + ")");
                        getSupportFragmentManager().beginTransaction().hide(videoFragment).commit();
                    }
                }
            } else {
                // Outside the window, a fresh list is requested with direction after and the seq
                // just before the chosen one as the reference.
                getWrongExam(examType, AFTER, progress-1);//向后移动。

            }
        } else {
            // There is no current question to anchor on, so the seq just before the seek bar value
            // is sent as the reference seq.
            getWrongExam(examType, AFTER, progress - 1);//加载后面

        }


    }

    private void initData() {
        // The three extras are tried in order: wrong questions (viewType 1, type "2"), question
        // favorites (viewType 1, type "1"), then interview favorites (viewType 3, type "1").
        // examList is the same list object as examOrder.list, so later edits change both.
        examOrder = (ExamOrder) getIntent().getSerializableExtra(DoExamActivity.DO_EXAM_WRONG);
        if (examOrder != null) {
            examList = examOrder.list;
            caseNum = examList.size();
            viewType = 1;
            examType = WRONG;

        } else {
            examOrder = (ExamOrder) getIntent().getSerializableExtra(DoExamActivity.DO_EXAM_COLLECTION);
            if (examOrder != null) {//试题收藏
                viewType = 1;
                examType = "1";
                examList = examOrder.list;
                caseNum = examList.size();
            } else {//面试题
                examOrder = (ExamOrder) getIntent().getSerializableExtra(DoExamActivity.DO_EXAM_COLLECTION_I);
                if (examOrder != null) {
                    viewType = 3;
                    examType = "1";
                    examList = examOrder.list;
                    caseNum = examList.size();
                }
            }
        }
    }

    /**
     * 改变页面样式
     */
    private void changeViewstate() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets the WebView draw its entire document into a canvas, which the snapshot in
            // initWebView relies on.
            WebView.enableSlowWholeDocumentDraw();
        }
        if (!YApp.theme) {
            // In night mode the transparent default is replaced by the night card color.
            webView.setBackgroundColor(0);
            webView.setBackgroundResource(R.color.exam_card_text_night);
        }

        //设置seekBar适配
        doexam_title.seekBar.setMax((int) examOrder.count);
        doexam_title.seekBar.setMin(1);
        long longValue = examList.get(0).recordSeq;
        doexam_title.seekBar.setProgress((int) longValue);
        changeStar();
    }

    /**
     * 设置seekbar的位置
     */
    private void setSeekBar() {

        doexam_title.seekBar.setMax((int) examOrder.count);
        doexam_title.seekBar.setMin(1);
        // Guards against currentNum pointing past a list that shrank or was replaced.
        if (currentNum > examList.size() - 1) {
            currentNum = examList.size() - 1;
        }
        long longValue = examList.get(currentNum).recordSeq;
        doexam_title.seekBar.setProgress((int) longValue);
    }

    /**
     * 开启动画
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void moveToNext() {
        // Nothing happens on the global last question, where recordSeq equals count.
        if (examOrder.count != examList.get(currentNum).recordSeq) {
            // At the last index of the window, the next window is fetched using the current seq as
            // reference instead of moving locally.
            if (currentNum == caseNum - 1) {
                getWrongExam(examType, AFTER);
            } else {
                currentNum++;
                initWebView();

                // Slide-left transition: the overlay image slides from 0 to minus the width while
                // the live layout enters from plus the width, over 300 ms. Fill-after keeps the
                // overlay off screen afterwards.
                Animation alphaAnimation = new TranslateAnimation(0, -web_ll.getWidth(), 0, 0);
                alphaAnimation.setDuration(300);
                AnimationSet animationSet = new AnimationSet(false);
                animationSet.setFillAfter(true);
                animationSet.addAnimation(alphaAnimation);
                doexam_iv.startAnimation(animationSet);

                Animation alphaAnimation2 = new TranslateAnimation(web_ll.getWidth(), 0, 0, 0);
                alphaAnimation2.setDuration(300);
                AnimationSet animationSet2 = new AnimationSet(false);
                animationSet2.setFillAfter(true);
                animationSet2.addAnimation(alphaAnimation2);
                web_ll.startAnimation(animationSet2);
            }
        }

    }

    private void initWebView() {
        doexam_title.exam_set.setVisibility(View.GONE);
        if (examList != null && examList.size() != 0) {
            if (examList.get(currentNum).isSelect) {
                changeVideo();
                webView.loadUrl("javascript:init(" + new Gson().toJson(getExerciseEveInfo()) + ");" + "setTimeout(function(){toggleAnnotation();},200);");
            } else {
                webView.loadUrl("javascript:init(" + new Gson().toJson(getExerciseEveInfo()) + ")");
                getSupportFragmentManager().beginTransaction().hide(videoFragment).commit();
            }
        }

        // Snapshots web_ll into the overlay image right after the switch so it can be animated
        // away. It needs the layout to have a non-zero size, because createBitmap rejects zero
        // width or height.
        bitmap = Bitmap.createBitmap(web_ll.getWidth(), web_ll.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        web_ll.draw(canvas);
        doexam_iv.setImageBitmap(bitmap);
        doexam_iv.setVisibility(View.VISIBLE);
        setSeekBar();
        changeStar();
    }

    private void changeStar() {
        // A flag of 1 marks the question as a favorite; any other value clears the star.
        if (this.getIsFavorite() == 1) {
            doexam_title.exam_collection.setSelected(true);
            doexam_title.exam_collection.setChecked(true);
        } else {
            doexam_title.exam_collection.setSelected(false);
            doexam_title.exam_collection.setChecked(false);
        }
    }

    private void moveToPre() {
        // Nothing happens on seq 1. At index 0 of a window that does not start at seq 1, the
        // preceding window is requested.
        if (examList.get(currentNum).recordSeq != 1) {
            if (currentNum <= 0) {
                getWrongExam(examType, BEFORE);
            } else {
                currentNum--;
                initWebView();
                // Mirror of moveToNext's animation: the overlay leaves to the right while the
                // layout enters from the left.
                Animation alphaAnimation = new TranslateAnimation(0, web_ll.getWidth(), 0, 0);
                alphaAnimation.setDuration(300);
                AnimationSet animationSet = new AnimationSet(false);
                animationSet.setFillAfter(true);
                animationSet.addAnimation(alphaAnimation);
                doexam_iv.startAnimation(animationSet);

                Animation alphaAnimation2 = new TranslateAnimation(-web_ll.getWidth(), 0, 0, 0);
                alphaAnimation2.setDuration(300);
                AnimationSet animationSet2 = new AnimationSet(false);
                animationSet2.setFillAfter(true);
                animationSet2.addAnimation(alphaAnimation2);
                web_ll.startAnimation(animationSet2);
            }
        }
    }

    /**
     * 解析URl
     *
     * @param url
     */
    public boolean doAnwser(String url) {
        boolean handled = true;
        // The page's next link first opens the annotation and video once; later clicks do nothing
        // because isSelect is already set.
        if (url.contains("custom://answer?next")) {
            if (!getExerciseEveInfo().isSelect) {
                getExerciseEveInfo().isSelect = true;
                webView.loadUrl("javascript:toggleAnnotation()");
                changeVideo();
            }
        } else if (url.contains("custom://statistic?")) {
            // An empty or null decoded value leaves getStaticState untouched, so a pending submit
            // waits for the next statistic URL.
            mUrl = getAnswers(url);
            if (!TextUtils.isEmpty(mUrl)) {
                switch (getStaticState) {
                    case SUBMITWRONG:
                        doexam_title.submiteWrong(mUrl);
                        break;
                }
                // The reset means one SUBMITWRONG request submits one answer only.
                getStaticState = -1;
            }
        } else {
            // Every other URL is handed to the shared helper, whose result is returned.
            handled = GeneralUtil.getaUrl(this, url);
        }
        return handled;
    }

    public String getAnswers(String url) {
        String answer = null;
        if (!TextUtils.isEmpty(url) && url.contains("custom://statistic?")) {
            answer = url.replace("custom://statistic?", "");
            try {
                answer = URLDecoder.decode(answer, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return answer;
    }


    public void getWrongExam(String recordType, String direction) {
        // -1 means use the current question's seq as the reference.
        getWrongExam(recordType, direction, -1);
    }

    public void getWrongExam(String recordType, String direction, int recordSeq) {
        dialog = new ProgressDialog(activity);
        dialog.setMessage("加载中...");
        // The dialog stays up until the request completes, and onBackPressed uses it to tell that
        // a request is pending.
        dialog.show();

        dialog.setCanceledOnTouchOutside(false);
        RequestParams requestParams = getParam();
        requestParams.put("subjectId", examOrder.subjectId);
        requestParams.put("recordType", recordType);
        requestParams.put("direction", direction);
        if (recordSeq == -1) {
            requestParams.put("recordSeq", getExerciseEveInfo().recordSeq);
        } else {
            requestParams.put("recordSeq", recordSeq);
        }

        ExamRequst.users_progress_questionList(requestParams, new TextHttpResponseHandler(ExerciseEveInfoList.class) {

            @Override
            public void onSuccess(ModelBase result) {

                loadQuestionList((ExerciseEveInfoList) result);
            }

            public void loadQuestionList(ExerciseEveInfoList result) {
                // An empty page keeps the current window and only reports that there is no next or
                // previous question.
                if (result.data.size() == 0) {
                    if (AFTER.equals(direction)) {
                        ToastUtils.showToast("没有下一题");
                    } else {
                        ToastUtils.showToast("没有上一题");
                    }
                    dialog.dismiss();
                } else {
                    // The new page replaces the window instead of being appended to it. Because
                    // examList is shared with examOrder.list, the order object sees the new page
                    // too.
                    examList.clear();
                    currentNum = 0;
                    if (AFTER.equals(direction)) {
                        examList.addAll(result.data);
                    } else {
                        examList.addAll(0, result.data);
                        // A page fetched backwards opens on its last item, the question right
                        // before the one the user left.
                        currentNum = result.data.size() - 1;
                    }
                    caseNum = examList.size();
                    for (int i = 0; i < caseNum; i++) {
                        examList.get(i).index = examList.get(i).recordSeq;
                        examList.get(i).count = examOrder.count;
                    }
                    dialog.dismiss();
                    webView.loadUrl("javascript:init(" + new Gson().toJson(getExerciseEveInfo()) + ")");
                    setSeekBar();
                    changeStar();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 删除错题并更新界面
     */
    public void delectExambyId() {
        getSupportFragmentManager().beginTransaction().hide(videoFragment).commit();
        // With nothing to delete the screen is simply closed.
        if (examList.size() == 0) {
            finish();
        } else {
            final ProgressDialog progressDialog = new ProgressDialog(activity);

            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            RequestParams params = getParam();
            // The local list is changed only in onSuccess; a failed delete leaves everything as it
            // was.
            params.put("questionId", examList.get(currentNum).id);
            ExamRequst.users_wrong_question_delete(params, new TextHttpResponseHandler<ModelBase>(ModelBase.class) {

                @Override
                public void onSuccess(ModelBase result) {
                    ToastUtils.showToast("删除成功");
                    progressDialog.dismiss();
                    delectExam();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    progressDialog.dismiss();
                }
            });
        }
    }

    private void delectExam() {
        ExerciseEveInfo exerciseEveInfo = examList.get(currentNum);
        // Deleting the window's last item shifts no later seqs in the window, so only the total
        // drops by one. examOrder.count takes the decremented count of the final item.
        if (currentNum == examList.size() - 1) {
            for (int i = 0; i < caseNum; i++) {
                examList.get(i).count -= 1;
                examOrder.count= examList.get(i).count;
            }
        } else {
            // Otherwise every later item moves up one seq. Example: count 50, window seqs 11..30,
            // deleting seq 15 turns 16..30 into 15..29 and the count into 49.
            for (int i = 0; i < caseNum; i++) {
                if (i > currentNum) {
                    examList.get(i).recordSeq -= 1;
                    examList.get(i).index = examList.get(i).recordSeq;
                }
                examList.get(i).count -= 1;
                examOrder.count= examList.get(i).count;
            }
        }

        examList.remove(currentNum);
        caseNum = examList.size();
        if (examList.size() != 0) {
            // currentNum equal to the new size means the removed item was the window's last; the
            // view falls back to the new last item.
            if (examList.size() == currentNum) {
                currentNum = examList.size() - 1;
                if (currentNum < 0) {
                    currentNum = 0;
                }
                // If questions remain at or beyond the removed seq, they lie outside the window,
                // so the page after seq - 1 is fetched. Example: deleting seq 30 of 50 gives 30 <=
                // 49 and fetches after 29. Deleting seq 50 gives 50 > 49 and shows the new last
                // item.
                if (exerciseEveInfo.recordSeq <= examOrder.count) {
                    getWrongExam(examType, AFTER, (int) (exerciseEveInfo.recordSeq - 1));
                } else {
                    webView.loadUrl("javascript:init(" + new Gson().toJson(examList.get(currentNum)) + ")");
                    changeStar();
                    setSeekBar();
                }
            } else {
                // The item after the deleted one has moved into currentNum and is shown directly.
                webView.loadUrl("javascript:init(" + new Gson().toJson(examList.get(currentNum)) + ")");
                changeStar();
                setSeekBar();
            }
        } else {
            // A zero total means the set is now empty, so the screen closes.
            if (examOrder.count == 0) {
                finish();
            } else {
                if (exerciseEveInfo.recordSeq <= examOrder.count) {
                    getWrongExam(examType, AFTER, (int) (exerciseEveInfo.recordSeq - 1));
                } else {
                    // The removed item was the final seq, so the page ending just before its old
                    // seq is fetched instead.
                    getWrongExam(examType, BEFORE, (int) (exerciseEveInfo.recordSeq - 0));//向上移动
                }
            }
        }
    }

    private void delectExamBystar() {
        ExerciseEveInfo exerciseEveInfo = examList.get(currentNum);
        // Same bookkeeping as delectExam, except that in the non-last branch every item in the
        // window has its seq reduced, not only the later ones.
        if (currentNum == examList.size() - 1) {
            for (int i = 0; i < caseNum; i++) {
                examList.get(i).count -= 1;
                examOrder.count= examList.get(i).count;
            }
        } else {
            for (int i = 0; i < caseNum; i++) {
                examList.get(i).recordSeq -= 1;
                examList.get(i).index = examList.get(i).recordSeq;
                examList.get(i).count -= 1;
                examOrder.count= examList.get(i).count;
            }
        }

        examList.remove(currentNum);
        caseNum = examList.size();
        // Keeps currentNum inside the shrunken list and at no less than 0.
        if (currentNum >= examList.size()) {
            currentNum = examList.size() - 1;
            if (currentNum < 0) {
                currentNum = 0;
            }
        }
    }

    @Override
    public ExerciseEveInfo getExerciseEveInfo() {
        return examList.get(currentNum);
    }

    public ExerciseEveInfo getInterview() {
        return interview.get(currentNum);
    }

    @Override
    public void setIsFavorite(int isFavorite) {
        // Changes only the loaded copy; changeStar reads it back through getIsFavorite.
        examList.get(currentNum).isFavorite = isFavorite;
    }

    @Override
    public int getViewType() {
        return viewType;
    }

    @Override
    public String getExamType() {
        return examType;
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
    public void changeTheme(boolean isDay) {

    }

    @Override
    public String getExamId() {
        return getExerciseEveInfo().id;
    }

    @Override
    public int getIsFavorite() {
        return getExerciseEveInfo().isFavorite;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Progress is saved as the current question's seq, so the list must still hold at least
        // one question.
        saveHistory();
    }


    public void saveHistory() {
        // With an empty list there is no current seq to record, so nothing is sent. Any response
        // from the save call is ignored.
        if (examList.size() != 0) {
            RequestParams requestParams = getParam();
            requestParams.put("subjectId", examOrder.subjectId);
            requestParams.put("recordType", "" + getExamType());
            requestParams.put("recordSeq", "" + getExerciseEveInfo().recordSeq);
            ExamRequst.users_progress_savehistory(requestParams, new TextHttpResponseHandler<ModelBase>(ModelBase.class) {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                }
            });
        }
    }

}
