/*
 * Runs the first step of password recovery: the user enters a phone number, asks for an SMS
 * verification code, then types that code to go on. Taps are routed through onClick. A code
 * request starts a 60-second VerificationCountTimer that relabels and locks the request button,
 * then getVerification sends the request, and its failure callbacks cancel the timer and restore
 * the button. The next-step branch only checks that both fields are filled, then passes the phone
 * and code to ResetPasswordActivity and closes this screen; this activity never sends the code
 * anywhere itself.
 */
package com.teldavik.teldavik.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.loopj.android.http.TextHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.teldavik.teldavik.R;
import com.teldavik.teldavik.api.UsercenterRequest;
import com.teldavik.teldavik.model.ModelBase;
import com.teldavik.teldavik.model.SecurityCode;
import com.teldavik.teldavik.utils.MD5;

import cz.msebera.android.httpclient.Header;

//忘记密码
public class RetrievePasswordActivity extends BaseActivity implements View.OnClickListener {
    public String codefrom;
    /**
     * Created in initView, so the cancel in onDestroy relies on initView having run from onCreate.
     */
    private VerificationCountTimer timeCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before setListener, because setListener uses the views that initView
        // looks up.
        initView();
        setListener();
    }
    private EditText et_phone_number;
    private TextView tv_get_verification_code;
    private EditText et_input_verification_code;
    private Button bt_next_step;
    public void initView()
    {
        setContentView(R.layout.activity_retrieve_password);
        setTitle("找回密码");
        requestBackButton();
        et_phone_number=(EditText)findViewById(R.id.et_phone_number);
        tv_get_verification_code=(TextView)findViewById(R.id.tv_get_verification_code);
        et_input_verification_code=(EditText)findViewById(R.id.et_input_verification_code);
        bt_next_step=(Button)findViewById(R.id.bt_next_step);
        // 60000 ms in total with a tick every 1000 ms; onTick turns the remaining time into the
        // seconds label.
        timeCount = new VerificationCountTimer(60000, 1000);//构造CountDownTimer对象
    }
    public  void setListener()
    {
        tv_get_verification_code.setOnClickListener(this);
        bt_next_step.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_get_verification_code:
                // The analytics event is logged on every tap, before the number is checked, so
                // rejected numbers are counted too.
                StatService.onEvent(activity, "regcode", "pass", 1);
                // Only input shorter than 11 characters is rejected; longer input or input that is
                // not all digits passes this check.
                if (TextUtils.isEmpty(et_phone_number.getText()) ||
                        et_phone_number.getText().toString().length() < 11) {
                    Toast.makeText(this, "请输入有效的手机号码", Toast.LENGTH_SHORT).show();
                } else {
                    // The timer starts before the request goes out; the failure callbacks cancel
                    // it, and onFinish unlocks the button when the full minute runs out.
                    timeCount.start();
                    // The grey look is set here; onTick changes only the text, and the
                    // white-on-orange look comes back in onFinish or a failure callback.
                    tv_get_verification_code.setTextColor(getResources().getColor(R.color.direct_dealite_text));
                    tv_get_verification_code.setBackgroundColor(Color.parseColor("#ededed"));
                    sendVerification();
                }
                break;
            case R.id.bt_next_step:
                codefrom = MD5.digest(et_input_verification_code.getText().toString() + "123456").toLowerCase();
                String phone=et_phone_number.getText().toString();
                String code=et_input_verification_code.getText().toString();
                if (phone.isEmpty()||et_phone_number.getText().toString().length()<11){
                    Toast.makeText(this, "请输入有效的手机号码", Toast.LENGTH_SHORT).show();
                }else if(code.isEmpty()){
                    Toast.makeText(this, "请填写验证码", Toast.LENGTH_SHORT).show();
                }
                else{
                    // The phone and the raw code go on as the "mobile" and "code" extras; finish()
                    // takes this screen off the back stack.
                    Intent i = new Intent(this, ResetPasswordActivity.class);
                    i.putExtra("mobile",phone);
                    i.putExtra("code",code);
                    startActivity(i);
                    finish();
                }
                break;
            default:
                break;
        }
    }
    @Override
    protected void onDestroy() {
        // Cancelling stops later ticks from updating views of a destroyed activity.
        timeCount.cancel();
        super.onDestroy();
    }
    private void sendVerification() {
        getVerification();
    }


    /**
     * 获取忘记密码验证码
     */
    private void getVerification() {
        // getParam supplies the shared request parameters; phone, version and the flag "forget"
        // are added to request a forgot-password code.
        RequestParams params = getParam();
        params.put("phone", et_phone_number.getText().toString());
        params.put("version", "2.0");
        params.put("flag", "forget");
        UsercenterRequest.sendMessage(params
                , new TextHttpResponseHandler(SecurityCode.class) {
                    @Override
                    public void onSuccess(ModelBase data) {
                        // After a successful send the countdown keeps running, and the button
                        // stays locked until onFinish.
                        SecurityCode securityCode = (SecurityCode) data;
                        handleSecurityCode(securityCode);
                    }

                    /**
                     * 单独处理结果
                     */
                    public void handleSecurityCode(SecurityCode item) {

                    }

                    @Override
                    public void onStateNoSUCCESS(ModelBase data) {
                        // The server answered with a non-success state. Cancelling the timer does
                        // not call onFinish, so the button reset from onFinish is repeated here by
                        // hand.
                        super.onStateNoSUCCESS(data);
                        timeCount.cancel();
                        tv_get_verification_code.setClickable(true);
                        tv_get_verification_code.setText("获取验证码");
                        tv_get_verification_code.setTextColor(getResources().getColor(R.color.white));
                        tv_get_verification_code.setBackgroundColor(Color.parseColor("#ff9900"));
                    }
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String arg2, Throwable arg3) {
                        // Network or HTTP failure: the same manual reset as in onStateNoSUCCESS,
                        // so the user can ask again at once.
                        timeCount.cancel();
                        tv_get_verification_code.setClickable(true);
                        tv_get_verification_code.setText("获取验证码");
                        tv_get_verification_code.setTextColor(getResources().getColor(R.color.white));
                        tv_get_verification_code.setBackgroundColor(Color.parseColor("#ff9900"));
                    }
                });
    }
    /**
     * An inner class so it can change the request button directly; the two failure resets above
     * must stay in step with onFinish.
     */
    private class VerificationCountTimer extends CountDownTimer {

        public VerificationCountTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {// 计时完毕
            // Restores the label, clickability and orange look, which ends the lock that onTick
            // applies.
            tv_get_verification_code.setText("获取验证码");
            tv_get_verification_code.setClickable(true);
            tv_get_verification_code.setBackgroundColor(Color.parseColor("#ff9900"));
            tv_get_verification_code.setTextColor(getResources().getColor(R.color.white));
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程
            // Clickability is turned off again on every tick, so the button stays locked for the
            // whole countdown.
            tv_get_verification_code.setClickable(false);//防止重复点击
            // Integer division drops partial seconds, e.g. 42700 ms left gives 42 and the label
            // "42秒后重发".
            tv_get_verification_code.setText(millisUntilFinished / 1000 + "秒后重发");
        }
    }
}
