/*
 * Pairs the current user with an opponent for a timed exam match, then hands off to
 * PkDoexamActivity. onCreate records beginTime, and intView shows the user's own avatar and name
 * before calling playUser to fetch an Examplay. initFriend holds the screen until the server's
 * waitingTime, counted from beginTime, has passed; changeView then shows the opponent and arms a
 * single-use start button. goExam runs a three-tick countdown in tv1, after which StartAc launches
 * the exam and the screen finishes. The isde flag, set in onDestroy, stops late network callbacks
 * from showing a toast or retrying.
 */
package com.teldavik.teldavik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.loopj.android.http.TextHttpResponseHandler;
import com.teldavik.teldavik.R;
import com.teldavik.teldavik.YApp;
import com.teldavik.teldavik.api.ExamRequst;
import com.teldavik.teldavik.model.Examplay;
import com.teldavik.teldavik.model.ModelBase;
import com.teldavik.teldavik.model.User;
import com.teldavik.teldavik.utils.AsyncHttpClientHelper;
import com.teldavik.teldavik.utils.GeneralUtil;
import com.teldavik.teldavik.view.CircleIcon;

import cz.msebera.android.httpclient.Header;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class LearnFriendActivity extends BaseActivity{
    public String str;
    public Examplay examplay;
    public TextView tv_start;
    /**
     * Countdown digit shown in tv1. It starts at 2 and goExam decrements it once per tick until it
     * reaches 0.
     */
    public int time=2;
    public TextView tv_content;
    public TextView tv;
    public TextView tv1;
    public RelativeLayout exam_learn_prl;
    public RelativeLayout exam_learn_start;
    public CircleIcon exam_learn_friend;
    public CircleIcon exam_learn_me;
    public TextView exam_learn_name;
    public User user;
    public TextView exam_learn_fname;
    public Runnable runnable;
    public Handler handler=new Handler();
    public RelativeLayout rl;
    /**
     * Becomes true once onDestroy runs. Network callbacks check it before showing a toast,
     * finishing or retrying.
     */
    public boolean isde;
    /**
     * Set in onCreate. initFriend subtracts the time elapsed since then, so the wait counts from
     * when the screen opened rather than from when the response arrived.
     */
    public long beginTime=0;
    public long waitTime=0;
    Subscription subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        beginTime=System.currentTimeMillis();
        setContentView(R.layout.activity_exam_learn);
        setTitle("考友切磋");
        requestBackButton();
        // May be null or a JSON object string. StartAc reads subjectId and number from it.
        str=getIntent().getStringExtra(BarcodeScanActivity.TAG);
        intView();

    }
    private void intView() {
        tv_content=(TextView)findViewById(R.id.tv_content);
        // Placeholder text until initFriend learns the question count.
        tv_content.setText("本切磋共-道题，\n点击\"开始\"直接进入倒计时");
        tv_start=(TextView)findViewById(R.id.tv_start);
        exam_learn_fname=(TextView)findViewById(R.id.exam_learn_fname);
        exam_learn_name=(TextView)findViewById(R.id.exam_learn_name);
        tv1=(TextView)findViewById(R.id.tv1);
        tv=(TextView)findViewById(R.id.tv);
        rl=(RelativeLayout)findViewById(R.id.rl);
        exam_learn_prl=(RelativeLayout)findViewById(R.id.exam_learn_prl);
        exam_learn_start=(RelativeLayout)findViewById(R.id.exam_learn_start);
        user= YApp.getCurrentUser();
        exam_learn_me=(CircleIcon)findViewById(R.id.exam_learn_me);
        exam_learn_friend=(CircleIcon)findViewById(R.id.exam_learn_friend);
        // Requires a current user with non-null data, because user.data is dereferenced directly
        // here.
        GeneralUtil.setIcon(LearnFriendActivity.this, user.data, exam_learn_me);
        exam_learn_name.setText(GeneralUtil.getMeName(user.data.nick_name,user.data.user_name));
        playUser();
    }
    private void changeView() {
        exam_learn_start.setBackgroundResource(R.drawable.friend_start);
        tv_start.setText("开始");
        exam_learn_fname.setText(GeneralUtil.getUserName(examplay.data.user.nick_name,examplay.data.user.user_name));
        GeneralUtil.setIcon(LearnFriendActivity.this, examplay.data.user, exam_learn_friend);
        tv.setVisibility(View.VISIBLE);
        rl.setVisibility(View.GONE);
        // The listener removes itself on the first click, so a double tap cannot start two
        // countdowns.
        exam_learn_start.setOnClickListener(v -> {
            exam_learn_start.setOnClickListener(null);
            tv.setVisibility(View.GONE);
            tv1.setVisibility(View.VISIBLE);
            goExam();
        });

    }
    public void goExam() {
            //前三秒倒计时
                subscription = Observable.timer(1L, TimeUnit.SECONDS)
                        .repeat(3L)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<Long>() {
                            @Override
                            public void onCompleted() {
                                StartAc();
                                activity.finish();
                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onNext(Long aLong) {
                                updateCountdown(aLong);
                            }
                            //更新当前数值
                            public void updateCountdown(Long tick) {
                                if(time!=0)
                                {
                                    tv1.setText(time--+"");
                                }
                            }
                        });
    }
    private void playUser() {
        ExamRequst.playUser(new TextHttpResponseHandler(Examplay.class) {
            @Override
            public void onSuccess(ModelBase model) {
               onExamplayLoaded((Examplay)model);
            }
            public void onExamplayLoaded(Examplay model) {
                initFriend(model);
            }

            @Override
            public void onException() {
                // Shows a toast and closes the screen, unless the activity has already been
                // destroyed.
                if(!isde)
                {
                    Toast.makeText(LearnFriendActivity.this, "数据加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }

            @Override
            public void onStateNoSUCCESS(ModelBase model) {
                super.onStateNoSUCCESS(model);
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                // Any transport failure retries immediately and without limit while the activity
                // is alive. isde ends the loop after onDestroy.
                if(!isde)
                {
                    playUser();
                }
            }
        });
    }
    public void StartAc() {
        Intent intent=new Intent(activity,PkDoexamActivity.class);
        String subjectId=null;
        String number=null;
        // A parse failure is printed and leaves both values null, so the server's values stand.
        if(!TextUtils.isEmpty(str)){
            try
            {
                JSONObject mJsonOBJOutside = new JSONObject(str);
                subjectId = mJsonOBJOutside.getString("subjectId");
                number=mJsonOBJOutside.getString("number");
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        // Both keys must be non-empty for the override to apply; a single key on its own is
        // ignored.
        if(!TextUtils.isEmpty(subjectId)&&!TextUtils.isEmpty(number))
        {
            examplay.data.subjectId=subjectId;
            examplay.data.number=number;
        }
        intent.putExtra("examplay",examplay);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing cancels whichever timer is current, so neither changeView nor StartAc runs
        // after destruction.
        if(subscription!=null)
            subscription.unsubscribe();
        // Cancels this activity's pending HTTP requests. isde is set last so that callbacks
        // already queued also see the destroyed state.
        AsyncHttpClientHelper.createInstance().cancelRequests(activity,true);
        handler=null;
        Glide.clear(exam_learn_friend.icon);
        isde=true;
    }

    public void initFriend(Examplay model) {
        tv_content.setText("本切磋共"+model.data.number+"道题，\n点击\"开始\"直接进入倒计时");
        examplay=model;
        // Example: waitingTime 5 gives 5,000 ms. If the response arrives 1,200 ms after onCreate,
        // the timer fires after 3,800 ms and calls changeView.
        waitTime=examplay.data.waitingTime*1000L;
        long nowTime = System.currentTimeMillis();
        long passTime=nowTime-beginTime;
        subscription=Observable.timer(waitTime-passTime, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Long aLong) {
                        onDelayElapsed(aLong);
                    }
                    public void onDelayElapsed(Long l) {
                        changeView();
                    }
                });

    }

}
