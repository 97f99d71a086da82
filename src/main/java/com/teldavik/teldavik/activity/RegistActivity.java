/*
 * Runs the first registration screen: the user enters a phone number, asks for an SMS verification
 * code, accepts the terms and moves on to RegistConfirmActivity with the number and code as
 * extras. Asking for a code checks the number, starts a 60-second VerificationCountDownTimer that
 * keeps the code button disabled and shows the seconds left, and sends the phone through
 * UsercenterRequest.sendMessage. An unsuccessful or failed reply cancels the timer and makes the
 * button usable again. The timer field is shared by onClick, the response handler and onDestroy,
 * so it must exist before any click can reach it.
 */
package com.teldavik.teldavik.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.loopj.android.http.TextHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.teldavik.teldavik.R;
import com.teldavik.teldavik.api.UsercenterRequest;
import com.teldavik.teldavik.model.ModelBase;
import com.teldavik.teldavik.model.SecurityCode;

import cz.msebera.android.httpclient.Header;

public class RegistActivity extends BaseActivity implements OnClickListener {
    public String codefrom;
    public EditText et_phone_number, et_input_verification_code;
    private ImageView iv_agree_serviceterms;
    private TextView tv_show_serviceterms, tv_get_verification_code;
    private VerificationCountDownTimer timeCount;
    /**
     * Terms agreement flag, starting as agreed; the image listener flips it and swaps the
     * drawable, and the next-step button refuses to continue while it is false.
     */
    private boolean isAgree = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist);
        tv_show_serviceterms = (TextView) findViewById(R.id.tv_show_serviceterms);
        iv_agree_serviceterms = (ImageView) findViewById(R.id.iv_agree_serviceterms);
        et_phone_number = (EditText) findViewById(R.id.et_phone_number);
        et_input_verification_code = (EditText) findViewById(R.id.et_input_verification_code);
        tv_get_verification_code = (TextView) findViewById(R.id.tv_get_verification_code);
        tv_show_serviceterms.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                StartAct(UserAgreementActivity.class);

            }
        });
        iv_agree_serviceterms.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isAgree) {
                    isAgree = false;
                    iv_agree_serviceterms.setImageResource(R.drawable.not_agree_serviceterms);
                } else {
                    isAgree = true;
                    iv_agree_serviceterms.setImageResource(R.drawable.agree_serviceterms);
                }
            }
        });
        setListener();
        findViewById(R.id.bt_next_step).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                String phone_number = et_phone_number.getText().toString();
                String verification = et_input_verification_code.getText().toString();
                // Checks run in order terms, phone, code, so only the first failing one is
                // reported in a toast.
                if (!isAgree) {
                    Toast.makeText(RegistActivity.this, "请您阅读并同意“使用条款和隐私政策！", Toast.LENGTH_SHORT).show();
                } else {
                    // Only the length is checked, not the characters: "1380013800" (10 chars) is
                    // rejected, while any text of 11 or more characters passes.
                    if (phone_number.isEmpty()
                            || et_phone_number.getText().toString().length() < 11) {
                        Toast.makeText(RegistActivity.this, "请填写有效的手机号码", Toast.LENGTH_SHORT).show();
                    } else {
                        if (verification.isEmpty()) {
                            Toast.makeText(RegistActivity.this, "请填写验证码", Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent = new Intent(RegistActivity.this,
                                    RegistConfirmActivity.class);
                            // RegistConfirmActivity reads these two extras by the keys "number"
                            // and "security_code"; the code is not verified here but travels on to
                            // the registration request.
                            intent.putExtra("number", et_phone_number.getText()
                                    .toString());
                            intent.putExtra("security_code", et_input_verification_code.getText().toString());
                            startActivity(intent);
                            // Closes the login screen if the shared activitys map holds one under
                            // this key, then closes this screen, so going back from the confirm
                            // step returns to neither.
                            BaseActivity activity = (BaseActivity) activitys
                                    .get("activity.LoginActivity");
                            if (activity != null)
                                activity.finish();
                            finish();
                        }

                    }

                }
            }
        });

        // 60,000 ms in total with a tick every 1,000 ms; built in onCreate because onClick, the
        // request callbacks and onDestroy all use it.
        timeCount = new VerificationCountDownTimer(1000 * 60, 1000);
        setTitle("注册");
        requestBackButton();


        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < 7; i++) {
            buffer.append((int) (Math.random() * 10));
        }
    }

    /**
     * Routes taps on the code button to this activity's onClick; called once from onCreate.
     */
    public void setListener() {
        tv_get_verification_code.setOnClickListener(this);
    }

    /**
     * Drives the code button while a code request is pending: each tick keeps it unclickable and
     * shows the whole seconds left, and finishing re-enables it with the retry text in orange on
     * white.
     */
    private class VerificationCountDownTimer extends CountDownTimer {

        public VerificationCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            tv_get_verification_code.setText("重新获取验证码");
            tv_get_verification_code.setClickable(true);
            tv_get_verification_code.setBackgroundResource(R.color.white);
            tv_get_verification_code.setTextColor(Color.parseColor("#ff9900"));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            tv_get_verification_code.setClickable(false);
            // Integer division truncates, so 42,700 ms left shows as 42.
            tv_get_verification_code.setText(millisUntilFinished / 1000 + "秒后重发");
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_get_verification_code:
                // The analytics event is recorded on every tap, before the number is validated.
                StatService.onEvent(activity, "regcode", "pass", 1);
                if (TextUtils.isEmpty(et_phone_number.getText())
                        || et_phone_number.getText().toString().length() < 11) {
                    Toast.makeText(RegistActivity.this, "请填写有效的手机号码", Toast.LENGTH_SHORT).show();
                    return;
                } else {

                    // The countdown starts and the button turns grey before the request goes out,
                    // so the button stays unclickable from the first tick while the request runs.
                    timeCount.start();
                    tv_get_verification_code.setTextColor(getResources().getColor(R.color.direct_dealite_text));
                    tv_get_verification_code.setBackgroundColor(Color.parseColor("#ededed"));
                    getVerification();
                }
                break;

            default:
                break;
        }

    }

    private void getVerification() {
        // Starts from the parameters getParam returns and adds the phone and a version of "2.0"
        // for the sendMessage call.
        RequestParams params = getParam();
        params.put("phone", et_phone_number.getText().toString());
        params.put("version", "2.0");
        UsercenterRequest.sendMessage(params, new TextHttpResponseHandler<SecurityCode>(
                SecurityCode.class) {

            @Override
            public void onSuccess(SecurityCode model) {
                handleSecurityCode(model);
            }

            public void handleSecurityCode(SecurityCode model) {

            }

            @Override
            public void onStateNoSUCCESS(ModelBase model) {
                super.onStateNoSUCCESS(model);
                // An unsuccessful reply stops the countdown and restores the button to clickable,
                // white text on orange, so the user can ask again at once.
                timeCount.cancel();
                Log.i("swifter", "got security code no success ");
                tv_get_verification_code.setClickable(true);
                tv_get_verification_code.setText("获取验证码");
                tv_get_verification_code.setTextColor(getResources().getColor(R.color.white));
                tv_get_verification_code.setBackgroundColor(Color.parseColor("#ff9900"));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                // A network or HTTP failure restores the button the same way as an unsuccessful
                // reply.
                timeCount.cancel();
                Log.i("swifter", "got security code failure ");
                tv_get_verification_code.setClickable(true);
                tv_get_verification_code.setText("获取验证码");
                tv_get_verification_code.setTextColor(getResources().getColor(R.color.white));
                tv_get_verification_code.setBackgroundColor(Color.parseColor("#ff9900"));
            }


        });
    }

    @Override
    protected void onDestroy() {
        // Cancels the countdown so no tick or finish callback touches this activity's views after
        // it is destroyed.
        timeCount.cancel();
        super.onDestroy();
    }

}
