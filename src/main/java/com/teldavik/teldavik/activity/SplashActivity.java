/*
 * Shows the splash layout for a configured time, then opens MainActivity if an exam type has been
 * saved before, otherwise AppIntroActivity. While the splash is up, a returning user with a stored
 * uid and an available network is logged in again with the saved name and password. A successful
 * login refreshes the stored user. A non-success status abandons the splash and routes to
 * AppIntroActivity. The delayed Runnable is removed in onDestroy and in startLogin so the timer
 * cannot also launch a screen.
 */
package com.teldavik.teldavik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.baidu.mobstat.StatService;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.teldavik.teldavik.R;
import com.teldavik.teldavik.api.UsercenterRequest;
import com.teldavik.teldavik.model.ModelBase;
import com.teldavik.teldavik.model.User;
import com.teldavik.teldavik.utils.AsyncHttpClientHelper;
import com.teldavik.teldavik.utils.MLogUtils;
import com.teldavik.teldavik.utils.NetWorkUtil;
import com.teldavik.teldavik.utils.SpUtil;
import com.teldavik.teldavik.utils.ToastUtils;

import cz.msebera.android.httpclient.Header;

/**
 * 启动页
 */
public class SplashActivity extends BaseActivity {
    private Handler handler = new Handler();
    public Runnable run;

    /**
     * Set to true in onCreate when "exam_type_id" is stored; run reads it to pick the next screen.
     */
    public boolean flag = false;//判断是否是第一次使用 false 为是 true为否
    /**
     * Counts login retries shared across recursive login() calls.
     */
    public int count = 0;

    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_splash);
        toolbarLayout.setVisibility(View.GONE);
        contentLayout.setBackgroundResource(R.color.white);

        // A saved exam type marks a returning user; the silent login is attempted only if a uid is
        // also stored.
        if (!TextUtils.isEmpty(SpUtil.getString("exam_type_id"))) {
            flag = true;
            // 如果是在登录状态
            if (!TextUtils.isEmpty(SpUtil.getUid())) {
                // 判断是否有网
                boolean isnetwork = NetWorkUtil.isNetworkAvailable(activity);
                if (isnetwork) {
                    login();
                } else {
                    ToastUtils.showToast("请打开网络连接...");
                    StatService.onEvent(activity, "logn", "pass", 1);
                }
            }
        }
        //从配置文件中获取启动页显示时间
        long splashtime = getResources().getInteger(R.integer.splashtime);
        MLogUtils.Log("splashtime",splashtime+"");
        // Built after flag is settled in onCreate, so it sees the final routing decision.
        run = () -> {
            if (flag) {
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                finish();
            } else {
                StartAct(AppIntroActivity.class);
                finish();
            }
        };

        // Posted on the main-thread Handler; the splashtime integer resource sets the delay in
        // milliseconds.
        handler.postDelayed(run, splashtime);
    }

    public void login() {
        RequestParams params = new RequestParams();
        params.put("loginName", SpUtil.getString("user_name"));
        params.put("password", SpUtil.getString("password"));
        AsyncHttpClientHelper.post(UsercenterRequest.USER_LOGIN, params,
                new TextHttpResponseHandler(User.class) {
                    public void persistUser(User model) {
                        SpUtil.saveUser(model);
                    }

                    @Override
                    public void onFailure(int arg0, Header[] headers, String suc,
                                          Throwable throwable) {
                        // Each failure retries while count is below 2: count goes 0→1, then 1→2,
                        // then stops, so at most three requests are sent.
                        if (count < 2) {
                            count++;
                            login();
                        }
                        // A status code of 0 is compared as a string and logs a separate analytics
                        // event; this runs on every failure, including those that retry.
                        if ("0".equals(arg0 + ""))
                            StatService.onEvent(activity, "logt", "pass", 1);
                    }

                    @Override
                    public void onSuccess(ModelBase model) {
                        persistUser((User) model);
                    }

                    @Override
                    public void onStateNoSUCCESS(ModelBase model) {
                        // Status "70" is logged separately, but every non-success status leads to
                        // unlogin.
                        if ("70".equals(model.status))
                            StatService.onEvent(activity, "logf", "pass", 1);
                        unlogin();

                    }
                });
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(run);
        super.onDestroy();
    }

    public void unlogin() {
        startLogin();
    }

    /**
     * Cancelling run before starting AppIntroActivity keeps the splash timer from opening
     * MainActivity as well; FLAG_ACTIVITY_CLEAR_TOP reuses an existing AppIntroActivity if one is
     * in the task.
     */
    private void startLogin() {
        if (!isFinishing()) {
            finish();
        }
        handler.removeCallbacks(run);
        Intent intent = new Intent(this, AppIntroActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
