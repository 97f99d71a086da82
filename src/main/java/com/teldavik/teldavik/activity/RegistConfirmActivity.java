/*
 * Completes registration with the phone number and verification code passed in by RegistActivity,
 * then logs the new user straight in. The confirm button checks nickname and passwords and calls
 * Mregist, which shows a non-cancelable progress dialog and sends registerUser. On success, login
 * sends the same number and password to UsercenterRequest.login; if that succeeds, it saves the
 * user and hashed password through SpUtil and opens ExamSelectActivity. Both requests share the
 * dialog field: every callback dismisses it except registration success, which hands it on to
 * login.
 */
package com.teldavik.teldavik.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.loopj.android.http.TextHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.teldavik.teldavik.R;
import com.teldavik.teldavik.api.UsercenterRequest;
import com.teldavik.teldavik.model.ModelBase;
import com.teldavik.teldavik.model.User;
import com.teldavik.teldavik.utils.MD5;
import com.teldavik.teldavik.utils.SpUtil;

import cz.msebera.android.httpclient.Header;

public class RegistConfirmActivity extends BaseActivity {
    /**
     * Filled from the intent extras in onCreate and reused by both the registration and the login
     * request.
     */
    public String number, security_code;
    private EditText mEt_nickname, mEt_password, et_friend_code,
            mEt_password_confirm;
    private Button mBt_confirm_register;
    private ProgressDialog dialog;
    private ImageView mRegister_face;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist_confirm);
        number = getIntent().getStringExtra("number");
        security_code = getIntent().getStringExtra("security_code");
        setTitle("确认注册");
        requestBackButton();

        bindViews();
    }

    private void Mregist() {
        dialog = new ProgressDialog(this);
        dialog.setMessage("正在注册...");
        // Not cancelable, so only the request callbacks can close the dialog while the
        // register-then-login chain runs.
        dialog.setCancelable(false);
        dialog.show();
        RequestParams params = getParam();
        params.put("phone", number);
        params.put("messageCode", security_code);
        // Both password fields are MD5-hashed twice before sending; login and the saved password
        // use the same double hash, so the values match across all three.
        params.put("password", MD5.digest(MD5.digest(mEt_password.getText().toString())));
        params.put("re_password", MD5.digest(MD5.digest(mEt_password_confirm.getText().toString())));
        params.put("nickName", mEt_nickname.getText().toString());
        params.put("version", "2.0");
        // The same verification code goes out twice, as messageCode and as authCode.
        params.put("authCode", security_code);
        UsercenterRequest.registerUser(params,
                new TextHttpResponseHandler<ModelBase>(
                        ModelBase.class) {

                    @Override
                    public void onSuccess(ModelBase model) {
                        StatService.onEvent(activity, "regs", "pass", 1);
                        StatService.onEvent(activity, "regcodes", "pass", 1);
                        // Registration success leaves the dialog open; login takes it over and
                        // dismisses it when its own request ends.
                        login();
                    }

                    @Override
                    public void onStateNoSUCCESS(ModelBase model) {
                        super.onStateNoSUCCESS(model);

                        StatService.onEvent(activity, "regf", "pass", 1);
                        // Status "84" also logs the regcodef event; any other unsuccessful status
                        // logs only regf.
                        if ("84".equals(model.status)) {
                            StatService.onEvent(activity, "regcodef", "pass", 1);
                        }
                        dialog.dismiss();
                    }

                    @Override
                    public void onException() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
                        StatService.onEvent(activity, "regt", "pass", 1);
                        dialog.dismiss();
                    }
                });
    }

    private void bindViews() {
        et_friend_code = (EditText) findViewById(R.id.et_friend_code); //伙伴码
        mRegister_face = (ImageView) findViewById(R.id.register_face); //选择头像
        mEt_nickname = (EditText) findViewById(R.id.et_nickname);  //输入昵称
        mEt_password = (EditText) findViewById(R.id.et_password);  //输入密码
        mEt_password_confirm = (EditText) findViewById(R.id.et_password_confirm);  //确认密码
        mBt_confirm_register = (Button) findViewById(R.id.bt_confirm_register); //确认注册

        mBt_confirm_register.setOnClickListener(new OnClickListener() { //注册点击事件

            @Override
            public void onClick(View v) {
                // Nickname length is checked first: 11 characters is rejected, 10 passes, and an
                // empty nickname is not blocked here.
                if (mEt_nickname.getText().toString().length() > 10) {
                    Toast.makeText(RegistConfirmActivity.this, "字数超出限制", Toast.LENGTH_SHORT).show();
                } else {
                    if (mEt_password.getText().toString() != null && mEt_password_confirm.getText().toString() != null) {
                        // Mismatch is checked before length, so "12345" against "12346" reports
                        // the mismatch rather than the short password.
                        if (!mEt_password.getText().toString().equals(mEt_password_confirm.getText().toString())) {
                            Toast.makeText(RegistConfirmActivity.this, "两次输入密码不一致", Toast.LENGTH_SHORT).show();
                        } else {
                            // Minimum of 6 characters; since both fields are already equal,
                            // checking one covers both.
                            if (mEt_password.getText().toString().length() < 6) {
                                Toast.makeText(RegistConfirmActivity.this, "密码不能小于6位", Toast.LENGTH_SHORT).show();
                            } else {
                                Mregist();
                            }
                        }
                    } else {
                        Toast.makeText(RegistConfirmActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
                    }

                }
            }


        });

    }

    public void login() {

        RequestParams requestParams = getParam();
        // The friend code field, which may be empty, is sent as the channel parameter.
        requestParams.put("channel", et_friend_code.getText().toString());
        requestParams.put("loginName", number);
        // Hashes the confirm field; the click handler only reaches registration when it equals the
        // password field.
        requestParams.put("password", MD5.digest(MD5.digest(mEt_password_confirm.getText().toString())));
        UsercenterRequest.login(requestParams,
                new TextHttpResponseHandler<User>(
                User.class) {
            @Override
            public void onSuccess(User model) {
                handleUser(model);
            }

            public void handleUser(User model) {
                dialog.dismiss();
                // Stores the returned user and the double-hashed password, then closes this screen
                // and, if the activitys map holds it, the intro screen before opening exam
                // selection.
                SpUtil.saveUser(model);
                SpUtil.putString("password", MD5.digest(MD5.digest(mEt_password_confirm.getText().toString())));
                finish();
                BaseActivity b = (BaseActivity) activitys
                        .get("activity.AppIntroActivity");
                if (b != null)
                    b.finish();
                StartAct(ExamSelectActivity.class); //注册并登录成功后进入考试选择

            }

            @Override
            public void onException() {
                dialog.dismiss();
            }

            @Override
            public void onStateNoSUCCESS(ModelBase model) {
                super.onStateNoSUCCESS(model);
                dialog.dismiss();
                if ("70".equals(model.status)) {
                    StatService.onEvent(activity, "logf", "pass", 1);
                }
            }


            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                // Comparing the string form is the same as statusCode == 0; only that case logs
                // the logt event.
                if ("0".equals(statusCode + "")) {
                    StatService.onEvent(activity, "logt", "pass", 1);
                }
                dialog.dismiss();
            }
        });

    }

}
