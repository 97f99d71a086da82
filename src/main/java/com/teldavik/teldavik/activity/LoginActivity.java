/*
 * Signs a user in with a login name and password. The login button first checks network
 * availability, then login validates both fields, shows a non-cancelable progress dialog and posts
 * the credentials through UsercenterRequest.login. On success the handler saves the user and the
 * hashed password, finishes any registered AppIntroActivity and routes to exam selection or the
 * main screen. Each of the three callbacks dismisses the dialog, and some outcomes record
 * StatService events. bindViews links the screen to password recovery and registration.
 */
package com.teldavik.teldavik.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.loopj.android.http.TextHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.teldavik.teldavik.R;
import com.teldavik.teldavik.api.UsercenterRequest;
import com.teldavik.teldavik.model.ModelBase;
import com.teldavik.teldavik.model.User;
import com.teldavik.teldavik.utils.MD5;
import com.teldavik.teldavik.utils.NetWorkUtil;
import com.teldavik.teldavik.utils.SpUtil;
import com.teldavik.teldavik.utils.ToastUtils;

import cz.msebera.android.httpclient.Header;

public class LoginActivity extends BaseActivity {
    private Button bt_login;
    private EditText et_username;
    private EditText et_password;
    private TextView tv_fast_registration;
    TextView tv_recovery_password;
    RelativeLayout rl_login_qq;
    private ProgressDialog dialog;
    String password;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // bindViews must run before the listener is attached, because bt_login stays null until it
        // is looked up there.
        bindViews();
        bt_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offline taps never reach login; they only record a StatService event and show a
                // toast.
                boolean isNetWorkAvailable = NetWorkUtil.isNetworkAvailable(activity);
                if (isNetWorkAvailable) {
                    login();
                } else {
                    StatService.onEvent( activity, "logn", "pass",  1);
                    ToastUtils. showToast("请打开网络连接...");

                }
            }
        });

    }

    /**
     * The emptiness checks and the request both read the fields' current text, so the values sent
     * are those present at the moment of the tap.
     */
    public void login() {
        // isEmpty only rejects zero-length text, so a field holding only spaces passes this check.
        Boolean testPassword = TextUtils.isEmpty(et_password.getText().toString());
        Boolean testName = TextUtils.isEmpty(et_username.getText().toString());
        if (testPassword || testName) {
            ToastUtils.showToast("账号或者密码不能为空");
        } else {

                // A new dialog is created for each attempt and kept in a field so the response
                // callbacks can dismiss it; setCancelable(false) stops the user closing it while
                // the request runs.
                dialog = new ProgressDialog(this);
                dialog.setMessage("正在登录...");
                dialog.setCancelable(false);
                dialog.show();

            // The entered password goes through MD5.digest twice, the second call digesting the
            // first result; this value, not the typed text, is sent and later stored.
            password =  MD5.digest(MD5.digest(et_password.getText().toString()));


            // getParam() supplies the base parameters, and loginName and password are added on top
            // of them.
            RequestParams params = getParam();
            params.put("loginName",et_username.getText().toString());
            params.put("password",password);
            UsercenterRequest.login(params, new TextHttpResponseHandler(User.class) {
                 @Override
                 public void onSuccess(ModelBase entity) {
                    // The entity arrives as ModelBase and is cast to User, matching the User.class
                    // given to the handler.
                    User user = (User) entity;
                     handleUser(user);
                 }
                public void handleUser(User user){
                    SpUtil.saveUserInfo(user,activity);
                    // The double-digested value is stored under the key "password" next to the
                    // saved user info.
                    SpUtil.putString("password",password);
                    // activitys is looked up by string key; if an intro screen is still registered
                    // it is finished here.
                    if (activitys.get("activity.AppIntroActivity")!=null){
                        activitys.get("activity.AppIntroActivity").finish();
                    }
                    // An empty exam_type_id sends the user to ExamSelectActivity; otherwise
                    // MainActivity is started only when no entry for it exists in activitys, so a
                    // second copy is not stacked.
                    if(TextUtils.isEmpty(user.data.exam_type_id)){
                         StartAct(ExamSelectActivity.class);
                    }else {
                        if (activitys.get("activity.MainActivity")==null){
                            StartAct(MainActivity.class);

                        }


                    }

                    dialog.dismiss();
                }
                @Override
                public void onStateNoSUCCESS(ModelBase entity) {
                    super.onStateNoSUCCESS(entity);
                    dialog.dismiss();
                    // Only status "70" records the logf event; any other non-success status just
                    // closes the dialog after the superclass handling.
                    if ("70".equals(entity.status)){
                        StatService.onEvent( activity, "logf", "pass",  1);
                    }
                }
                 @Override
                 public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                     dialog.dismiss();
                     // The string comparison equals statusCode == 0: a code of 0 becomes "0" and
                     // matches, while 500 becomes "500" and does not.
                     if ("0".equals(""+statusCode)){
                         StatService.onEvent( activity, "logt", "pass",  1);
                     }
                 }
             });

        }
    }

    /**
     * Sets the title and back button, looks up the views and attaches the two navigation
     * listeners; the login listener itself is attached in onCreate.
     */
    public void bindViews() {
        setTitle("登录");
        requestBackButton();

        tv_recovery_password = (TextView) findViewById(R.id.tv_recovery_password);
        tv_recovery_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, RetrievePasswordActivity.class);
                startActivity(intent);
            }
        });

        bt_login = (Button) findViewById(R.id.bt_login);
        et_username = (EditText) findViewById(R.id.et_username);
        et_password = (EditText) findViewById(R.id.et_password);
        tv_fast_registration = (TextView) findViewById(R.id.tv_fast_registration);
        tv_fast_registration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, RegistActivity.class);
                startActivity(intent);
            }
        });
        rl_login_qq = (RelativeLayout) findViewById(R.id.rl_login_qq);

    }

    private void showDialog_LoadExam() {}

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
