/*
 * Shows the daily sign-in screen: on each resume it fetches the user's sign-in status, points and
 * streak, and signs in automatically if today is not yet signed. HTTP callbacks write the results
 * into shared fields (points, continue_days, isSigned), which updateViews then renders. The
 * success path of sign-in goes through a weak-referenced handler with a delay, so the confirmation
 * stays visible before the views refresh. Separately, onCreate loads today's exam question and
 * today's reading item once and caches them, so the two tiles can open the exam or video screen,
 * while the two past rows open history lists.
 */
package com.teldavik.teldavik.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.teldavik.teldavik.R;
import com.teldavik.teldavik.YApp;
import com.teldavik.teldavik.api.ApiConstants;
import com.teldavik.teldavik.api.ExamRequst;
import com.teldavik.teldavik.model.DailySignWrapper;
import com.teldavik.teldavik.model.ExamOrder;
import com.teldavik.teldavik.model.ExerciseEveInfo;
import com.teldavik.teldavik.model.ExerciseEveInfoList;
import com.teldavik.teldavik.model.ModelBase;
import com.teldavik.teldavik.model.SignDataWrapper;
import com.teldavik.teldavik.model.pay.DailyReaderResult;
import com.teldavik.teldavik.model.video.list.VideoInfo;
import com.teldavik.teldavik.utils.AsyncHttpClientHelper;
import com.teldavik.teldavik.utils.GeneralUtil;
import com.teldavik.teldavik.view.SignCountView;
import com.teldavik.teldavik.widget.YProgressDialog;

import cz.msebera.android.httpclient.Header;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class DailySignActivity extends BaseActivity {

    @Bind(R.id.daily_sign_button)
    TextView dailySignButton;
    @Bind(R.id.daily_sign_continue_text)
    TextView dailySignContinueText;
    @Bind(R.id.daily_sign_point_text)
    TextView dailySignPointText;
    @Bind(R.id.daily_sign_point_rule)
    TextView dailySignPointRule;
    @Bind(R.id.daily_sign_count_view)
    SignCountView signCountView;
    @Bind(R.id.item_daily_question_image)
    ImageView item_daily_question_image;
    @Bind(R.id.home_daily_read_time)
    TextView home_daily_read_time;
    @Bind(R.id.home_daily_read_title)
    TextView home_daily_read_title;
    @Bind(R.id.home_daily_read_pic)
    ImageView home_daily_read_pic;
    @Bind(R.id.item_daily_question_title)
    TextView item_daily_question_title;
    @Bind(R.id.item_daily_question_time)
    TextView item_daily_question_time;
    @Bind(R.id.daily_exam)
    LinearLayout daily_exam;
    @Bind(R.id.daily_read)
    LinearLayout daily_read;
    @Bind(R.id.viewpast1)
    RelativeLayout viewpast1;
    @Bind(R.id.viewpast2)
    RelativeLayout viewpast2;

    @Bind(R.id.exam_wrapper)
    LinearLayout exam_wrapper;

    @Bind(R.id.read_wrapper)
    RelativeLayout read_wrapper;

    /**
     * Point total, streak length and today's state are set only from server responses in
     * requestSigned and sign, and read by updateViews.
     */
    private int points;

    private int continue_days;

    /**
     * True only when the server's isSignIn is exactly the string "1"; false makes autoSign call
     * sign.
     */
    private boolean isSigned;

    /**
     * Shared by sign and the message handler: shown when signing starts, switched to a success
     * message, and dismissed by signDone or signFail.
     */
    private YProgressDialog progressDialog;

    /**
     * Holds the activity only through SignHandler's weak reference, so the delayed message does
     * not keep a finished activity alive.
     */
    private Handler handler = new SignHandler(this);

    /**
     * Checked before dismissing the dialog or showing an alert, because network callbacks and the
     * delayed message can arrive after the activity is gone.
     */
    private boolean destroyed;

    /**
     * First entry of today's reading list; it stays null until requestDailyRead succeeds, so the
     * read tile's click does nothing before then.
     */
    private VideoInfo todayVideo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_sign);
        ButterKnife.bind(this);
        setTitle("每日任务");
        requestBackButton();
        destroyed = false;
        progressDialog = new YProgressDialog(this);
        progressDialog.setMessage("签到中...");

        dailySignPointRule.setText("1.连续签到，当日获得积分加速，如中断签到则从10积分重新开始加速；\n2.积分可抽兑代金券，每次消耗一定积分；\n3.抽兑到代金券后请尽快使用，以免过期；\n4.若发现作弊行为，示例学堂有权取消资格。");
        // The sign button only displays state; signing is started by autoSign, not by tapping.
        dailySignButton.setClickable(false);
        // Exam and reading tiles load once per creation, while sign-in status reloads in onResume.
        requestDailyExam();
        requestDailyRead();
        setOnclick();
    }

    @Override
    protected void onDestroy() {
        // The flag is set before dismissing, so any callback running afterwards sees the activity
        // as destroyed.
        destroyed = true;
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the status is refreshed and, if still unsigned,
        // sign runs again.
        requestSigned();
    }

    private static class SignHandler extends Handler {
        private WeakReference<DailySignActivity> activityRef;

        public SignHandler(DailySignActivity activity) {
            activityRef = new WeakReference<DailySignActivity>(activity);
        }

        /**
         * Overrides dispatchMessage rather than handleMessage, and passes the message on only
         * while the activity is still reachable; once it has been collected, the message is
         * dropped silently.
         */
        @Override
        public void dispatchMessage(Message msg) {
            DailySignActivity activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    // 100 is the value sign posts on success; both places must use the same
                    // number.
                    case 100:
                        activity.signDone();
                        break;
                }
                super.dispatchMessage(msg);
            }

        }


    }

    /**
     * Second half of a successful sign: after the delay it hides the dialog and shows the points
     * and streak that sign already stored.
     */
    private void signDone() {
        if (destroyed)
            return;
        progressDialog.dismiss();
        updateViews();
    }

    /**
     * Posts the request params to the sign-detail endpoint. On status "0" it stores the three
     * values, redraws, then calls autoSign, so updateViews runs before any sign request starts.
     */
    private void requestSigned() {
        RequestParams params = GeneralUtil.generateRequestParams(this);
        AsyncHttpClientHelper.createInstance().post(ApiConstants.MY_SIGNED_DETAIL,
                params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        try {
                            DailySignWrapper result = new Gson()
                                    .fromJson(new String(responseBody), DailySignWrapper.class);
                            // Any status other than "0", a non-numeric number or a missing field
                            // throws or branches to detailFail; for example a userPoint of "12a"
                            // makes parseInt throw.
                            if (result.status.equals("0")) {
                                points = Integer.parseInt(result.data.userPoint);
                                continue_days = Integer.parseInt(result.data.continueDays);

                                isSigned = result.data.isSignIn.equals("1");
                                updateViews();
                                autoSign();
                            } else
                                detailFail();
                        } catch (Exception e) {
                            e.printStackTrace();
                            detailFail();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        error.printStackTrace();
                        detailFail();
                    }
                });
    }

    private void autoSign() {
        if (!isSigned)
            sign();
    }

    /**
     * Offers a retry dialog whose button calls requestSigned again, so each failed attempt can
     * show its own dialog; any exception while building or showing it is only printed.
     */
    private void detailFail() {
        if (destroyed) {
            return;
        }
        try {
            new AlertDialog.Builder(this)
                    .setMessage("获取签到信息失败")
                    .setPositiveButton("重新获取", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            requestSigned();
                            dialogInterface.dismiss();
                        }
                    })
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Html.fromHtml renders the numbers in colour; for example, continue_days 3 and points 40 show
     * 3 and 40 in their two colours, and the count view receives the same 3.
     */
    private void updateViews() {

        dailySignContinueText.setText(Html.fromHtml("已连续签到<font color='#39d5fb'>" +
                continue_days + "</font>天"));
        dailySignPointText.setText(Html.fromHtml("您已获得<font color='#34cfc9'>" +
                points + "</font>个积分"));
        signCountView.setContinueCount(continue_days);
        if (isSigned) {
            dailySignButton.setText("今日已签到");
        } else {
            dailySignButton.setText("今日未签到");
        }
    }

    /**
     * Shows the progress dialog, then posts to the sign endpoint. Unlike requestSigned, it checks
     * no status field: success only needs the body to parse and the three values to be readable.
     */
    public void sign() {
        progressDialog.show();
        RequestParams params = GeneralUtil.generateRequestParams(this);
        AsyncHttpClientHelper.createInstance().post(ApiConstants.MY_SIGN_URL, params, new
                AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        try {
                            SignDataWrapper details = new Gson()
                                    .fromJson(new String(responseBody), SignDataWrapper.class);
                            points = Integer.parseInt(details.data.userPoint);
                            continue_days = Integer.parseInt(details.data.continueDays);
                            isSigned = details.data.isSignIn.equals("1");
                            // The dialog stays open with a success message; it is dismissed in
                            // signDone once the delayed message arrives.
                            progressDialog.setStatus(2);
                            progressDialog.setMessage("签到成功");
                            // Dismiss the dialog and refresh the views after a short delay
                            Message message = Message.obtain();
                            message.what = 100;
                            // The 1500 ms delay keeps the success message on screen before
                            // signDone dismisses it and redraws.
                            handler.sendMessageDelayed(message, 1500);
                        } catch (Exception e) {
                            e.printStackTrace();
                            signFail();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        error.printStackTrace();
                        signFail();
                    }
                });
    }

    /**
     * Dismisses the dialog and shows a long toast; the stored values are left as they were before
     * the attempt.
     */
    private void signFail() {
        progressDialog.dismiss();
        Toast.makeText(this, "签到失败", Toast.LENGTH_LONG).show();
    }

    @OnClick(R.id.daily_sign_point_raffle)
    public void pointRaffle() {
        // Opens the points exchange page in WebViewActivity, passing a title, the voucher URL with
        // the user id appended, and a boolean extra set to true.
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("WebViewActivity_title", "积分兑换");
        intent.putExtra("WebViewActivity_url", ApiConstants.POINT_VOUCHER_URL + YApp.getUid());
        intent.putExtra("WebViewActivity_selfAdapterTitle", true);
        startActivity(intent);
    }

    private void requestDailyExam() {
        // Only the typed onSuccess is used; the raw-string callback is empty and failures are only
        // printed, leaving the tile as laid out.
        ExamRequst.questionDaily(new TextHttpResponseHandler(ExerciseEveInfoList.class) {
            @Override
            public void onSuccess(ModelBase result) {
                handleExamList((ExerciseEveInfoList) result);
            }

            @Override
            public void onSuccess(String responseString, Header[] headers) {

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                throwable.printStackTrace();
            }

            // Caches the list for the exam tile's click handler before filling the tile.
            public void handleExamList(ExerciseEveInfoList t) {
                exerciseEveInfoList = t;
                initExamDailyUI(exerciseEveInfoList);
            }
        });
    }

    private ExerciseEveInfoList exerciseEveInfoList;

    private void requestDailyRead() {

        RequestParams params = GeneralUtil.generateRequestParams(activity);
        AsyncHttpClientHelper.createInstance().get(ApiConstants.MY_DAILY_READER_URL, params,
                new TextHttpResponseHandler(DailyReaderResult.class) {
                    @Override
                    public void onSuccess(ModelBase result) {
                        handleDailyRead((DailyReaderResult) result);
                    }

                    public void handleDailyRead(DailyReaderResult result) {
                        // No data or an empty list hides the whole reading section; otherwise only
                        // the first entry is kept as todayVideo.
                        if (result.data == null || result.data.readDailyList.length == 0) {
                            daily_read.setVisibility(View.GONE);
                        } else {
                            todayVideo = result.data.readDailyList[0];
                            dailyReaderSuccess();
                        }
                    }

                    @Override
                    public void onSuccess(String responseString, Header[] headers) {

                    }

                    // Failures leave the reading section as laid out and todayVideo null.
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                    }
                });
    }

    /**
     * Fills the exam tile from the first item only; a null or empty list hides the section and
     * returns before any get(0).
     */
    private void initExamDailyUI(ExerciseEveInfoList _signDataDaily) {
        if (_signDataDaily.data == null || _signDataDaily.data.size() == 0) {
            daily_exam.setVisibility(View.GONE);
            return;
        }
        // Glide loads the first item's video image, falls back to a local drawable if the load
        // fails, and is tied to the application context rather than this activity.
        Glide.with(YApp.getContext())
                .load(_signDataDaily.data.get(0).video.image)
                .error(R.drawable.home_group_1_back)
                .fitCenter()
                .into(item_daily_question_image);
        item_daily_question_title.setText(_signDataDaily.data.get(0).video.title);
        item_daily_question_time.setText(_signDataDaily.data.get(0).dailyDate);

        // Colour 0 is transparent, clearing the title and date backgrounds now that their text is
        // set.
        item_daily_question_title.setBackgroundColor(0);
        item_daily_question_time.setBackgroundColor(0);
    }

    private void dailyReaderSuccess() {
        home_daily_read_title.setText(todayVideo.title);
        home_daily_read_time.setText(todayVideo.dailyDate);

        // Resource 0 removes the backgrounds; the picture is always the same local drawable, never
        // an image from the response.
        home_daily_read_title.setBackgroundResource(0);
        home_daily_read_time.setBackgroundResource(0);

        home_daily_read_pic.setImageResource(R.drawable.home_daily_read_big);
    }

    /**
     * Attaches the four tile click handlers; the exam and read handlers read the cached results at
     * click time, so clicks before loading finishes do nothing.
     */
    private void setOnclick() {
        viewpast1.setOnClickListener(v -> StartAct(DailyQuestionActivity.class));
        viewpast2.setOnClickListener(v -> StartAct(DailyReaderActivity.class));

        exam_wrapper.setOnClickListener(v -> {
            if (exerciseEveInfoList != null) {
                // Wraps the first cached question in a one-item ExamOrder; the flag and video
                // fields are written onto the cached object itself, so repeated clicks set the
                // same values again.
                ExamOrder data = new ExamOrder();
                data.list = new ArrayList<>();
                ExerciseEveInfo info = exerciseEveInfoList.data.get(0);
                data.list.add(info);
                info.show_annotation = true;
                // Copies the video's image and url onto the flat fields the exam screen receives;
                // without a video those fields stay as they were.
                if (info.video != null) {
                    info.video_image = info.video.image;
                    info.video_url = info.video.url;
                }

                Intent intent = new Intent(activity, DoExamActivity.class);
                intent.putExtra(DoExamActivity.EXAM_EXPLAN, data);
                startActivity(intent);
            }
        });
        read_wrapper.setOnClickListener(v -> {
            if (todayVideo != null) {
                Intent intent = new Intent(activity, SingleVideoActivity.class);
                // The video is passed as a JSON string under a fully qualified key rather than as
                // a parcelable object.
                intent.putExtra("com.teldavik.teldavik.activity.SingleVideoActivity.VIDEO_DATA",
                        new Gson().toJson(todayVideo));
                startActivity(intent);
            }
        });

    }
}
