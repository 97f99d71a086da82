/*
 * Lets a user set a new password after asking the server for a verification code. Three text
 * watchers keep the confirm button enabled only while the code field ed has at least four
 * characters and both password fields have at least six. Pressing get_messge starts a 60-second
 * ResendCodeTimer and sends the code request; that request's failure paths cancel the timer and
 * restore the button. The confirm click runs configChanggePsw, which validates the passwords,
 * hashes them twice with MD5 and, on success, stores the hash and closes the screen. onDestroy
 * cancels the timer so that it stops updating the button.
 */
package com.teldavik.teldavik.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.loopj.android.http.TextHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.teldavik.teldavik.R;
import com.teldavik.teldavik.api.UsercenterRequest;
import com.teldavik.teldavik.model.ModelBase;
import com.teldavik.teldavik.model.SecurityCode;
import com.teldavik.teldavik.utils.CommonUtils;
import com.teldavik.teldavik.utils.MD5;
import com.teldavik.teldavik.utils.SpUtil;

import cz.msebera.android.httpclient.Header;

public class ForgetPasswordActivity extends BaseActivity {
        @Bind(R.id.ed)
        public EditText ed;
        @Bind(R.id.ed1)
        public EditText ed1;
        @Bind(R.id.ed2)
        public EditText ed2;
        @Bind(R.id.config)
        public Button config;
        @Bind(R.id.get_messge)
        public Button get_messge;
        /**
         * Filled from the trimmed password fields inside configChanggePsw. No other method in this
         * class reads them.
         */
        public String password;
        public String password_confirm;
        private String authcode;
        /**
         * Shared by the get_messge click, the code request callbacks and onDestroy. It is created
         * at the end of onCreate.
         */
        private ResendCodeTimer timeCount;

        @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forget_password);
        setTitle("找回密码");
        requestBackButton();
        // Must run before the listeners below; until it does, ed, ed1, ed2, config and get_messge
        // are still null.
        ButterKnife.bind(this);
        ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: code "1234" with passwords "abcdef" and "abcdef" gives lengths 4, 6 and
                // 6, so the button is enabled. Deleting one character from ed1 leaves 5, which
                // disables it and restores the forget-coloured background.
                if(ed.getText().toString().length()>=4&&ed1.getText().toString().length()>=6&&ed2.getText().toString().length()>=6)
                {
                    config.setEnabled(true);
                    config.setBackground(getResources().getDrawable(R.drawable.selector_study_plan_custom));
                }else
                {
                    config.setEnabled(false);
                    config.setBackgroundColor(getResources().getColor(R.color.forget));
                }
                // Only ed's watcher does this. Once the code reaches four characters it turns ed1
                // and ed2 white with forget-coloured hints, and shortening the code later does not
                // undo the change.
                if(ed.getText().toString().length()>=4)
                {
                    ed1.setBackgroundColor(getResources().getColor(R.color.white));
                    ed2.setBackgroundColor(getResources().getColor(R.color.white));
                    ed1.setHintTextColor(getResources().getColor(R.color.forget));
                    ed2.setHintTextColor(getResources().getColor(R.color.forget));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        ed1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Repeats the enabling rule from ed's watcher, so an edit in any of the three
                // fields re-evaluates the button.
                if(ed.getText().toString().length()>=4&&ed1.getText().toString().length()>=6&&ed2.getText().toString().length()>=6)
                {
                    config.setEnabled(true);
                    config.setBackground(getResources().getDrawable(R.drawable.selector_study_plan_custom));
                }else
                {
                    config.setEnabled(false);
                    config.setBackgroundColor(getResources().getColor(R.color.forget));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        ed2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(ed.getText().toString().length()>=4&&ed1.getText().toString().length()>=6&&ed2.getText().toString().length()>=6)
                {
                    config.setEnabled(true);
                    config.setBackground(getResources().getDrawable(R.drawable.selector_study_plan_custom));
                }else
                {
                    config.setEnabled(false);
                    config.setBackgroundColor(getResources().getColor(R.color.forget));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The timer starts before the request so the countdown appears immediately. The request's
        // failure callbacks cancel it again.
        get_messge.setOnClickListener(__ -> {
            timeCount.start();
            getVerification();
        });
        config.setOnClickListener(__ -> {
            configChanggePsw();
        });
        // Created after the listeners are attached but still inside onCreate, so it exists before
        // any click can be dispatched. It runs 60,000 ms in total and ticks once per second.
        timeCount = new ResendCodeTimer(60000L,1000L);
        }
    //获取验证码
    private void getVerification() {
            // Starts from the common parameters returned by getParam, then adds version "2.0" and
            // flag "forget" for sendMessage.
            RequestParams params = getParam();
            params.put("version","2.0");
            params.put("flag","forget");
            UsercenterRequest.sendMessage(params,new TextHttpResponseHandler(SecurityCode.class) {
                @Override
                public void onSuccess(ModelBase model) {
                   onSecurityCode((SecurityCode) model);
                }

                public void onSecurityCode(SecurityCode model) {

                }

                @Override
                public void onStateNoSUCCESS(ModelBase model) {
                    // When the server returns a non-success state, the countdown stops and the
                    // button's label, colour and background are restored, so the user can request
                    // a code again.
                    super.onStateNoSUCCESS(model);
                    timeCount.cancel();
                    Log.i("swifter", "got security code no success ");
                    get_messge.setClickable(true);
                    get_messge.setText("获取验证码");
                    get_messge.setTextColor(getResources().getColor(R.color.white));
                    get_messge.setBackground(getResources().getDrawable(R.drawable.selector_study_plan_custom));
                }

                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                    // A transport failure gets the same reset as a non-success state: the
                    // countdown is cancelled and get_messge becomes clickable again.
                    timeCount.cancel();
                    Log.i("swifter", "got security code failure ");
                    get_messge.setClickable(true);
                    get_messge.setText("获取验证码");
                    get_messge.setTextColor(getResources().getColor(R.color.white));
                    get_messge.setBackground(getResources().getDrawable(R.drawable.selector_study_plan_custom));
                }
            });
        }
        //修改用户密码
        private void configChanggePsw() {
            // The nested checks report only the first problem found, in this order: missing text,
            // a field that is empty after trimming, mismatched passwords, then Chinese characters.
            // The request is sent only when every check passes.
            if(ed1.getText()!=null)
            {
                password=ed1.getText().toString().trim();
                if(ed2.getText()!=null)
                {
                    password_confirm=ed2.getText().toString().trim();
                    if(!TextUtils.isEmpty(password)&&!TextUtils.isEmpty(password_confirm))
                    {
                        if(!password.equals(password_confirm))
                        {
                            Toast.makeText(ForgetPasswordActivity.this, "两次密码输入不一致！", Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            if (CommonUtils.hasChineseCharacter(password)){
                                Toast.makeText(ForgetPasswordActivity.this, "密码不能为中文！", Toast.LENGTH_SHORT).show();
                            }else
                            {
                                // Each field's text is run through MD5 twice. The ed1 value is
                                // sent as newPassword and is also the value stored on success.
                                String md51= MD5.digest(MD5.digest(ed1.getText().toString()));
                                String md52= MD5.digest(MD5.digest(ed2.getText().toString()));
                                RequestParams requestParams = getParam();
                                requestParams.put("newPassword",md51);
                                requestParams.put("reNewPassword",md52);
                                requestParams.put("version","2.0");
                                // The code from ed is sent exactly as typed, without trimming.
                                requestParams.put("authCode",ed.getText().toString());
                                UsercenterRequest.forgetPassword(requestParams,new TextHttpResponseHandler() {
                                    @Override
                                    public void onSuccess(ModelBase model) {
                                        // The double hash replaces the stored "password" entry,
                                        // and then the screen closes.
                                        SpUtil.putString("password", md51);
                                        finish();
                                        Toast.makeText(ForgetPasswordActivity.this, "修改成功", Toast.LENGTH_LONG).show();
                                    }

                                    @Override
                                    public void onStateNoSUCCESS(ModelBase model) {
                                        super.onStateNoSUCCESS(model);
                                    }

                                    @Override
                                    public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

                                    }
                                });
                            }
                        }
                    }else
                    {
                        Toast.makeText(this, "密码不能为空！", Toast.LENGTH_SHORT).show();
                    }
                }else
                {
                    Toast.makeText(this, "请确认密码！", Toast.LENGTH_SHORT).show();
                }
            }else
            {
                Toast.makeText(this, "请输入密码！", Toast.LENGTH_SHORT).show();
            }

        }
    @Override
    protected void onDestroy() {
        // Cancelling stops onTick and onFinish from touching get_messge after the screen is gone.
        // The null check covers destruction before onCreate created the timer.
        if (timeCount != null) {
            timeCount.cancel();
        }
        super.onDestroy();
    }
    // 重新获取验证码的倒计时
    private class ResendCodeTimer extends CountDownTimer {
            public ResendCodeTimer(long millisInFuture, long countDownInterval) {
                super(millisInFuture, countDownInterval);
            }

            @Override
            public void onFinish() {
                // Runs only when the full 60 seconds elapse without a cancel. It re-enables the
                // button with a re-request label, a white background and a fixed hex text colour.
                get_messge.setText("重新获取验证码");
                get_messge.setClickable(true);
                get_messge.setBackgroundResource(R.color.white);
                get_messge.setTextColor(Color.parseColor("#ff9900"));
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Clickability is cleared on every tick, so the button cannot be pressed during
                // the countdown. Integer division truncates: 42,700 ms left shows 42.
                get_messge.setClickable(false);
                get_messge.setText(millisUntilFinished / 1000 + "秒后重发");
            }
        }

}
