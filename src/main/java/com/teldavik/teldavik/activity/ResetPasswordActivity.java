/*
 * Sets a new password for the phone number passed in as the "mobile" extra, authorized by the code
 * passed as the "code" extra. onClick checks the trimmed fields in turn (both filled, equal, no
 * Chinese characters) and only then calls configChanggePsw. That method hashes both fields with
 * MD5 twice and sends them to UsercenterRequest.forgetPassword. Success closes the screen with a
 * toast, while an unsuccessful status only logs an analytics event.
 */
package com.teldavik.teldavik.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.loopj.android.http.TextHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.teldavik.teldavik.R;
import com.teldavik.teldavik.api.UsercenterRequest;
import com.teldavik.teldavik.model.ModelBase;
import com.teldavik.teldavik.utils.CommonUtils;
import com.teldavik.teldavik.utils.MD5;

import cz.msebera.android.httpclient.Header;

public class ResetPasswordActivity extends BaseActivity implements OnClickListener {
    public String codefrom;
    private EditText et_newpassword, et_newpassword_confirm;
    private Button bt_confirm_change;
    /**
     * Trimmed copies of the two fields from the latest click; phone_number is set once in
     * initView.
     */
    private String password, password_confirm,phone_number;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        setListener();
    }
    public void initView() {
        // The layout and button are set up here, so initView must run before setListener, which
        // uses bt_confirm_change.
        setContentView(R.layout.activity_resetpassword);
        phone_number = getIntent().getStringExtra("mobile");
        setTitle("重置密码");
        requestBackButton();
        et_newpassword = (EditText) findViewById(R.id.et_newpassword);
        et_newpassword_confirm = (EditText) findViewById(R.id.et_newpassword_confirm);
        bt_confirm_change = (Button) findViewById(R.id.bt_confirm_change);

    }

    public void setListener() {
        bt_confirm_change.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_confirm_change:
                if (et_newpassword.getText() != null) {
                    password = et_newpassword.getText().toString().trim();
                    if (et_newpassword_confirm.getText() != null) {
                        password_confirm = et_newpassword_confirm.getText().toString().trim();
                        // The values were trimmed first, so whitespace-only input counts as empty:
                        // "   " becomes "" and fails this check.
                        if (!TextUtils.isEmpty(password)&&!TextUtils.isEmpty(password_confirm))
                        {
                            // Mismatch is checked before the Chinese-character test, so a
                            // mismatched pair is reported as a mismatch even if it also contains
                            // Chinese.
                            if (!password.equals(password_confirm))
                            {
                                Toast.makeText(this, "两次密码输入不一致！", Toast.LENGTH_SHORT).show();
                            }
                            else if (CommonUtils.hasChineseCharacter(password))
                            {
                                Toast.makeText(this, "密码不能为中文！", Toast.LENGTH_SHORT).show();
                            }else {
                                configChanggePsw();
                            }
                        }
                        else
                        {
                            Toast.makeText(this, "密码不能为空！", Toast.LENGTH_SHORT).show();
                        }

                    }else
                        Toast.makeText(this, "请确认密码！", Toast.LENGTH_SHORT).show();
                }else
                    Toast.makeText(this, "请输入密码！", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    private void configChanggePsw() {
        // Each field is MD5-hashed twice, the same double hash the registration and login screens
        // send.
        String encrypt_password = MD5.digest(MD5.digest(et_newpassword.getText().toString()));
        String encrypt_password_confirm = MD5.digest(MD5.digest(et_newpassword_confirm.getText().toString())) ;

        RequestParams params = getParam();
        params.put("newPassword",encrypt_password);
        params.put("reNewPassword",encrypt_password_confirm);
        params.put("phone", phone_number);
        params.put("version","2.0");
        // The authorization code is read from the launching intent at request time rather than
        // kept in a field.
        params.put("authCode",getIntent().getStringExtra("code"));
        UsercenterRequest.forgetPassword(params, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(ModelBase model) {
                finish();
                StatService.onEvent(activity, "regcodes", "pass", 1);
                Toast.makeText(ResetPasswordActivity.this, "修改成功", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onStateNoSUCCESS(ModelBase model) {
                // Keeps the base handling from super before logging the regcodef event.
                super.onStateNoSUCCESS(model);

                StatService.onEvent(activity, "regcodef", "pass", 1);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                                  Throwable throwable) {
            }
        });
    }
}
