/*
 * Changes the logged-in user's password. initView loads the layout and the three password fields;
 * the submit button is enabled once the repeat field is clicked or its focus changes. On submit,
 * onClick trims the inputs into fields and checks them in order, showing a toast and stopping at
 * the first failure. When all checks pass, changePassword sends MD5-of-MD5 digests of the three
 * inputs to the reset endpoint. On success it saves the new digest under "password", closes the
 * screen and shows the server's message.
 */
package com.teldavik.teldavik.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.TextHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.teldavik.teldavik.R;
import com.teldavik.teldavik.api.UsercenterRequest;
import com.teldavik.teldavik.model.ModelBase;
import com.teldavik.teldavik.utils.CommonUtils;
import com.teldavik.teldavik.utils.MD5;
import com.teldavik.teldavik.utils.SpUtil;
import com.teldavik.teldavik.utils.ToastUtils;

import cz.msebera.android.httpclient.Header;

/**
 * 修改密码
 *
 */
public class AlterpwdActivity extends BaseActivity implements View.OnClickListener{
	private EditText et_oldPassword,et_newPassword, et_resPassword;
	private Button btn_change;
	private SharedPreferences sharePre;
	/**
	 * Filled by onClick and read by changePassword, so changePassword relies on onClick having
	 * captured the input first.
	 */
	private String uid, str_oldPassword, str_newPassword, str_resPassword;
	/**
	 * Kept as a field because the success callback stores this digest after the request returns.
	 */
	String str_newPassword1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		setListener();
	}

    public void initView() {
        setContentView(R.layout.activity_alterpwd);
        setTitle("修改密码");
        requestBackButton();

        sharePre = getSharedPreferences("config", Context.MODE_PRIVATE);
        uid = sharePre.getString("uid", "");

        et_oldPassword = (EditText) findViewById(R.id.et_pwd);
        et_newPassword = (EditText) findViewById(R.id.et_newpwd);
        et_resPassword = (EditText) findViewById(R.id.et_repwd);

        btn_change = (Button) findViewById(R.id.btn_next);
        // Fires on both gaining and losing focus; it enables the button and gives it the active
        // background.
        et_resPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {//设置失去焦点事件监听

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (v.isFocusable()) {
                    btn_change.setEnabled(true);
                    btn_change. setBackgroundResource(R.drawable.bt_download_red);
                }
            }
        });
    }
    
    public void setListener(){
    	btn_change.setOnClickListener(this);
    	et_resPassword.setOnClickListener(this);
    }

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		// Clicking the repeat field enables the button the same way the focus listener does.
		case R.id.et_repwd:
			btn_change.setEnabled(true);
			btn_change.setBackgroundResource(R.drawable.bt_download_red);
			break;
		case R.id.btn_next:
			// Trimming makes whitespace-only input count as empty in the checks below.
			str_oldPassword = et_oldPassword.getText().toString().trim();
			str_newPassword = et_newPassword.getText().toString().trim();
			str_resPassword = et_resPassword.getText().toString().trim();

			if (TextUtils.isEmpty(str_oldPassword)) {
				Toast.makeText(this, "旧密码不能为空", Toast.LENGTH_SHORT).show();
				break;
				}
				else if (TextUtils.isEmpty(str_newPassword)){
					Toast.makeText(this, "新密码不能为空", Toast.LENGTH_SHORT).show();
				break;
			}

			if (TextUtils.isEmpty(str_resPassword)) {
				Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
				break;
			} else if (!str_newPassword.equals(str_resPassword)) {
				Toast.makeText(this, "两次密码不一致", Toast.LENGTH_SHORT).show();
				break;
			}
			else if (CommonUtils.hasChineseCharacter(str_newPassword)) {
				Toast.makeText(this, "密码不能为中文", Toast.LENGTH_SHORT).show();
				break;
		}
			// Reached only if old, new and repeat are all non-empty, new equals repeat, and new
			// contains no Chinese characters.
			changePassword();
		}
	}

    public void changePassword() {
        // Each input is digested twice, so the same plain text always gives the same value sent to
        // the server.
        String oldPassword = MD5.digest(MD5.digest(str_oldPassword));
        str_newPassword1 = MD5.digest(MD5.digest(str_newPassword));
        String newAgainPassword = MD5.digest(MD5.digest(str_resPassword));
        // Starts from getParam's base parameters and adds the three digests.
        RequestParams params = getParam();
        params.put("oldPassword", oldPassword);
        params.put("newPassword", str_newPassword1);
        params.put("reNewPassword", newAgainPassword);
        UsercenterRequest.resetPassword(params, new TextHttpResponseHandler<ModelBase>(ModelBase.class) {

            @Override
            public void onSuccess(ModelBase model) {
                // The stored value is the double digest, not the plain text.
                SpUtil.putString("password", str_newPassword1);
                finish();
                ToastUtils.showToast(model.message);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }
        });
    }
}
