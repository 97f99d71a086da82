/*
 * Builds a daily-task screen that shows the user's points and sign-in state, today's reading
 * video, today's exam question and a short list of recent challenge exams, each with a tap-through
 * to its own screen. onCreate starts three network requests and, at the same time, a background
 * thread that reads cached reading and question data. The handler then passes that cache to the
 * main thread, where it is shown only for sections the network has not yet filled. Network results
 * write the shared todayVideo and exerciseEveInfoList fields, which the click listeners later
 * read. Points and sign-in state are fetched again on every onResume.
 */
package com.teldavik.teldavik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.teldavik.teldavik.R;
import com.teldavik.teldavik.YApp;
import com.teldavik.teldavik.adapter.ChallengeExamAdapter;
import com.teldavik.teldavik.api.ApiConstants;
import com.teldavik.teldavik.api.ExamRequst;
import com.teldavik.teldavik.model.ChallengeTeacher;
import com.teldavik.teldavik.model.DailySignWrapper;
import com.teldavik.teldavik.model.ExamOrder;
import com.teldavik.teldavik.model.ExerciseEveInfo;
import com.teldavik.teldavik.model.ExerciseEveInfoList;
import com.teldavik.teldavik.model.ModelBase;
import com.teldavik.teldavik.model.pay.AccountWrapper;
import com.teldavik.teldavik.model.pay.DailyReaderResult;
import com.teldavik.teldavik.model.video.list.VideoInfo;
import com.teldavik.teldavik.utils.AsyncHttpClientHelper;
import com.teldavik.teldavik.utils.GeneralUtil;
import com.teldavik.teldavik.utils.MItemDecoration;
import com.teldavik.teldavik.utils.SpUtil;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

/**
 * 每日任务
 * <p/>
 * 1.获取积分
 * 2.响应跳转到积分兑换界面
 */
public class DailyTaskActivity extends BaseActivity {
    /**
     * Views are looked up once in onCreate. The "monkey" layouts are placeholders made visible
     * when a section has no data.
     */
    private TextView integral, integral_enter, item_daily_question_title, item_daily_question_time;
    private TextView home_daily_read_title, home_daily_read_time;
    private Button sign;
    private ImageView home_daily_read_pic, item_daily_question_image;
    private LinearLayout exam_wrapper;
    private RelativeLayout read_wrapper, viewpast, viewpast1, viewpast2;
    private RelativeLayout home_daily_read_monkey, home_exam_monkey, home_daily_question_monkey;

    /**
     * Data currently shown for the reading and exam sections. Each stays null until the network or
     * the cache supplies it, and the click listeners do nothing while it is null.
     */
    private VideoInfo todayVideo;
    private ExerciseEveInfoList exerciseEveInfoList;
    /**
     * Values read from local cache on the worker thread. viewFromLocal applies them only if the
     * network result has not arrived first.
     */
    private VideoInfo cachedVideo;
    private ExerciseEveInfoList cachedExerciseList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dailytask);
        setTitle("每日任务");
        requestBackButton();

        integral = (TextView) findViewById(R.id.integral);
        integral_enter = (TextView) findViewById(R.id.integral_enter);
        sign = (Button) findViewById(R.id.sign);
        home_daily_read_monkey = (RelativeLayout) findViewById(R.id.home_daily_read_monkey);
        home_exam_monkey = (RelativeLayout) findViewById(R.id.home_exam_monkey);
        home_daily_question_monkey = (RelativeLayout) findViewById(R.id.home_daily_question_monkey);
        exam_wrapper = (LinearLayout) findViewById(R.id.exam_wrapper);
        read_wrapper = (RelativeLayout) findViewById(R.id.read_wrapper);
        viewpast = (RelativeLayout) findViewById(R.id.viewpast);
        viewpast1 = (RelativeLayout) findViewById(R.id.viewpast1);
        viewpast2 = (RelativeLayout) findViewById(R.id.viewpast2);
        home_daily_read_pic = (ImageView) findViewById(R.id.home_daily_read_pic);
        item_daily_question_title = (TextView) findViewById(R.id.item_daily_question_title);
        item_daily_question_time = (TextView) findViewById(R.id.item_daily_question_time);
        home_daily_read_title = (TextView) findViewById(R.id.home_daily_read_title);
        home_daily_read_time = (TextView) findViewById(R.id.home_daily_read_time);
        challenge_exam_rc = (RecyclerView) findViewById(R.id.challenge_exam_rc);

        challenge_exam_rc.addItemDecoration(new MItemDecoration(this, 1));
        // The layout manager refuses vertical scrolling, so the recycler view never scrolls by
        // itself.
        LinearLayoutManager mLinearLayoutManager1 = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        challenge_exam_rc.setLayoutManager(mLinearLayoutManager1);
        challenge_exam_rc.setFocusable(false);

        item_daily_question_image = (ImageView) findViewById(R.id.item_daily_question_image);

        // Load cached data off the main thread, then show it via the handler
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                loadLocalAndNotify();
            }
        });
        thread.start();


        // These requests run asynchronously, and their responses may land before or after the
        // cached data; that is why viewFromLocal checks for null before writing.
        requestTeacher();
        requestDailyExam();
        requestDailyRead();

        setOnclick();
    }

    /**
     * Runs on the worker thread, so the disk reads happen there. The empty message queues
     * viewFromLocal on the handler's thread, because views may only be touched from the main
     * thread.
     */
    final void loadLocalAndNotify() {
        loadFromLocal();
        handler.sendEmptyMessage(0);
    }

    /**
     * Initialised during construction, before onCreate runs and on the main thread, so its
     * messages are handled on the main looper.
     */
    private Handler handler = new LocalViewHandler();

    private class LocalViewHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            viewFromLocal();
        }
    }

    /**
     * Wires each entry point. Sign-in, point exchange and the three "view past" rows always
     * navigate, while the exam and reading cards navigate only once their data is loaded.
     */
    private void setOnclick() {
        sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartAct(DailySignActivity.class);
            }
        });

        integral_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The exchange page opens in the web view with the user id appended to the base
                // URL.
                Intent intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra("WebViewActivity_title", "积分兑换");
                intent.putExtra("WebViewActivity_url", ApiConstants.POINT_VOUCHER_URL
                        + YApp.getUid());
                intent.putExtra("WebViewActivity_selfAdapterTitle", true);
                startActivity(intent);
            }
        });

        viewpast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartAct(ChallengeTeacherActivity.class);
            }
        });

        viewpast1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartAct(DailyQuestionActivity.class);
            }
        });

        viewpast2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartAct(DailyReaderActivity.class);
            }
        });

        exam_wrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards the period before any network or cache data arrives. When data is null or
                // empty, initExamDailyUI hides this card, so get(0) runs only after a non-empty
                // list has been shown.
                if (exerciseEveInfoList != null) {
                    ExamOrder explan = new ExamOrder();
                    explan.list = new ArrayList<>();
                    // Only the first question is sent, wrapped in an ExamOrder whose list holds
                    // that single item.
                    ExerciseEveInfo exerciseInfo = exerciseEveInfoList.data.get(0);
                    explan.list.add(exerciseInfo);
                    // Mutates the shared item in place: annotation display is switched on, and the
                    // nested video's image and URL are copied into flat fields so they travel with
                    // the item in the extra.
                    exerciseInfo.show_annotation = true;
                    if (exerciseInfo.video != null) {
                        exerciseInfo.video_image = exerciseInfo.video.image;
                        exerciseInfo.video_url = exerciseInfo.video.url;
                    }
                    Intent intent = new Intent(activity, DoExamActivity.class);
                    intent.putExtra(DoExamActivity.EXAM_EXPLAN, explan);
                    startActivity(intent);
                }
            }
        });
        read_wrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The video is passed as a Gson JSON string under the full key, so the receiver
                // has to parse it back into the same VideoInfo shape.
                if (todayVideo != null) {
                    Intent it = new Intent(activity, SingleVideoActivity.class);
                    it.putExtra("com.teldavik.teldavik.activity.SingleVideoActivity.VIDEO_DATA",
                            new Gson().toJson(todayVideo));
                    startActivity(it);
                }
            }
        });
    }

    /**
     * Fetches today's reading. Failures and the untyped onSuccess are ignored, which leaves either
     * cached content or the layout's initial state on screen.
     */
    private void requestDailyRead() {
        RequestParams params = GeneralUtil.generateRequestParams(activity);
        AsyncHttpClientHelper.createInstance().get(ApiConstants.MY_DAILY_READER_URL, params,
                new TextHttpResponseHandler(DailyReaderResult.class) {
                    @Override
                    public void onSuccess(ModelBase resultData) {
                        renderDailyRead((DailyReaderResult) resultData);
                    }

                    // A null data object or an empty readDailyList hides the card and its "view
                    // past" row and shows the placeholder. Otherwise only the first entry becomes
                    // todayVideo.
                    public void renderDailyRead(DailyReaderResult result) {
                        if (result.data == null || result.data.readDailyList.length == 0) {
                            read_wrapper.setVisibility(View.GONE);
                            viewpast2.setVisibility(View.GONE);
                            home_daily_read_monkey.setVisibility(View.VISIBLE);
                        } else {
                            todayVideo = result.data.readDailyList[0];
                            dailyReaderSuccess();
                        }
                    }

                    @Override
                    public void onSuccess(String s, Header[] headers) {

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable e) {

                    }
                });
    }

    /**
     * Fills the reading card from todayVideo and is shared by the network path and the cache path.
     * Setting background resource 0 removes whatever background the text views had in the layout.
     */
    private void dailyReaderSuccess() {
        home_daily_read_title.setText(todayVideo.title);
        home_daily_read_time.setText(todayVideo.dailyDate);
        home_daily_read_title.setBackgroundResource(0);
        home_daily_read_time.setBackgroundResource(0);
        home_daily_read_pic.setImageResource(R.drawable.home_daily_read_big);
    }

    /**
     * Fetches today's exam question. On success the result is stored before rendering, so the exam
     * card's click listener can use it.
     */
    private void requestDailyExam() {
        ExamRequst.questionDaily(new TextHttpResponseHandler(ExerciseEveInfoList.class) {
            @Override
            public void onSuccess(ModelBase resultData) {
                renderDailyExam((ExerciseEveInfoList) resultData);
            }

            public void renderDailyExam(ExerciseEveInfoList resultData) {
                exerciseEveInfoList = resultData;
                initExamDailyUI(exerciseEveInfoList);
            }

            @Override
            public void onSuccess(String s, Header[] headers) {

            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    /**
     * Unlike the reading and teacher sections, the non-empty branch also makes the card and row
     * visible again. A later non-empty result after an empty one therefore restores them.
     */
    private void initExamDailyUI(ExerciseEveInfoList examInfo) {
        if (examInfo.data == null || examInfo.data.size() == 0) {

            exam_wrapper.setVisibility(View.GONE);
            viewpast1.setVisibility(View.GONE);
            home_daily_question_monkey.setVisibility(View.VISIBLE);

        } else {
            exam_wrapper.setVisibility(View.VISIBLE);
            viewpast1.setVisibility(View.VISIBLE);
            home_daily_question_monkey.setVisibility(View.GONE);
            // Uses the first item's nested video for the image and title but the item's own
            // dailyDate for the date line. The error drawable is shown if the image fails to load.
            Glide.with(YApp.getContext())
                    .load(examInfo.data.get(0).video.image)
                    .error(R.drawable.home_group_1_back)
                    .fitCenter()
                    .into(item_daily_question_image);
            item_daily_question_title.setText(examInfo.data.get(0).video.title);
            item_daily_question_time.setText(examInfo.data.get(0).dailyDate);
            // Background colour 0 is fully transparent, which clears any shading the text views
            // had.
            item_daily_question_title.setBackgroundColor(0);
            item_daily_question_time.setBackgroundColor(0);
        }
    }

    private RecyclerView challenge_exam_rc;

    /**
     * Asks for the most recent challenge exams, sending the count as the string "3". Failures and
     * the untyped onSuccess are ignored.
     */
    public void requestTeacher() {
        RequestParams requestParams = getParam();
        requestParams.put("count", "3");
        ExamRequst.exams_ugc_recent_list(requestParams, new TextHttpResponseHandler(ChallengeTeacher.class) {
            @Override
            public void onSuccess(ModelBase resultData) {
                renderTeacher((ChallengeTeacher) resultData);
            }

            public void renderTeacher(ChallengeTeacher resultData) {
                intiTeacherUI((ChallengeTeacher) resultData);
            }

            @Override
            public void onSuccess(String s, Header[] headers) {

            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

            }
        });
    }

    /**
     * A null or empty list hides the section and shows its placeholder. A non-empty list gets a
     * fresh adapter each time, and nothing here re-shows views hidden earlier.
     */
    private void intiTeacherUI(ChallengeTeacher resultData) {
        if (resultData.data == null || resultData.data.size() == 0) {
            challenge_exam_rc.setVisibility(View.GONE);
            viewpast.setVisibility(View.GONE);
            home_exam_monkey.setVisibility(View.VISIBLE);
        } else {
            challenge_exam_rc.setAdapter(new ChallengeExamAdapter(resultData.data, this));
        }
    }

    /**
     * Reads the cached reading result under TODAY_VIDEO and the question list under
     * "QUESTIONDAILY". A missing cache entry leaves the matching cached field untouched. As in the
     * network path, only the first reading entry is kept.
     */
    private void loadFromLocal() {
        DailyReaderResult dailyReader = SpUtil.checkCache(TODAY_VIDEO, DailyReaderResult.class);
        if (dailyReader != null && dailyReader.data.readDailyList.length != 0) {
            cachedVideo = dailyReader.data.readDailyList[0];
        }
        cachedExerciseList = SpUtil.checkCache("QUESTIONDAILY", ExerciseEveInfoList.class);
    }

    /**
     * Runs on the main thread from the handler. Each section takes its cached value only if its
     * live field is still null, so network data that arrived first is never replaced by cache.
     */
    public void viewFromLocal() {
        if (todayVideo == null && cachedVideo != null) {
            todayVideo = cachedVideo;
            dailyReaderSuccess();
        }
        if (exerciseEveInfoList == null && cachedExerciseList != null) {
            exerciseEveInfoList = cachedExerciseList;
            initExamDailyUI(exerciseEveInfoList);
        }
    }

    /**
     * Cache key under which loadFromLocal looks up the reading result.
     */
    public static final String TODAY_VIDEO = "TODAY_VIDEO";

    /**
     * Posts for the account balance. Only a status of "0" updates the label; any parse or null
     * error is caught and printed, and the previous text stays.
     */
    private void requestPoints() {
        RequestParams params = GeneralUtil.generateRequestParams(activity);
        AsyncHttpClientHelper.createInstance().post(ApiConstants.MY_ACCOUNT_VOUCHER_URL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    AccountWrapper accountWrapper = new Gson().fromJson(new String(bytes), AccountWrapper.class);
                    if (accountWrapper.status.equals("0")) {
                        // The point value is wrapped in HTML so that Html.fromHtml renders it
                        // larger and in a highlight colour after the "total points" label.
                        integral.setText(Html.fromHtml("总积分 <font color='#ffcc2e'><big>" + accountWrapper.data.point + "</big></font>"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    /**
     * Points and sign-in state are refreshed on every resume, so changes made on the sign-in or
     * exchange screens appear when the user comes back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        requestPoints();
        requestSigned();
    }

    /**
     * Asks whether the user has signed in today and relabels the sign button. Exceptions from
     * parsing or missing fields are caught and printed, leaving the label unchanged.
     */
    private void requestSigned() {
        RequestParams params = GeneralUtil.generateRequestParams(this);
        AsyncHttpClientHelper.createInstance().post(ApiConstants.MY_SIGNED_DETAIL,
                params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                        try {
                            DailySignWrapper wrapper = new Gson().fromJson(new String(response),
                                    DailySignWrapper.class);
                            if (wrapper.status.equals("0")) {
                                // A status of "0" means the request succeeded. An isSignIn of "1"
                                // means already signed today; any other value shows the
                                // sign-in prompt.
                                isSigned = wrapper.data.isSignIn.equals("1");
                                updateViews();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Defaults to false and is only ever set from a successful sign-in response.
     */
    private boolean isSigned;

    /**
     * Each label contains a newline, so the button shows it on two lines.
     */
    private void updateViews() {
        if (isSigned) {
            sign.setText("今日\n已签到");
        } else {
            sign.setText("签到\n赢积分");
        }
    }
}
