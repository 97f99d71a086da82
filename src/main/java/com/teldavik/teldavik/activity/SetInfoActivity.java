/*
 * Edits a single profile field, either nickname or signature, chosen by the "name" extra,
 * pre-filled from the "content" extra. The "完成" action returns the trimmed text under the "text"
 * extra, with result code 7 for nickname or 6 for signature, then finishes. Nicknames longer than
 * 10 characters are refused and the screen stays open.
 */
package com.teldavik.teldavik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.teldavik.teldavik.R;

public class SetInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Passed as the resultCode of setResult rather than as a request code, so the caller tells the
     * two fields apart by resultCode.
     */
    private static final int SIGN = 6;
    private static final int NICKNAME = 7;

    private RelativeLayout layout_nickname, layout_sign;
    private EditText et_text_nickname, et_text_sign;
    private String frompre;
    private String content;
    /**
     * 清空输入框
     */
    private RelativeLayout rl_clear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        setTitle("个人资料");
        requestBackButton();
        requestTextRight("完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // If frompre matches neither label, no result is set and the screen simply
                // finishes.
                if (frompre.equals("个人签名")) {
                    String sign = et_text_sign.getText().toString().trim();
                    intent.putExtra("text", sign);
                    setResult(SIGN, intent);
                } else if (frompre.equals("昵称")) {
                    String nickname = et_text_nickname.getText().toString().trim();
                    // length() counts UTF-16 units: ten Chinese characters pass, eleven show the
                    // toast and return without finishing.
                    if (nickname.length() > 10) {
                        Toast.makeText(activity, "字数超出限制", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    intent.putExtra("text", nickname);
                    setResult(NICKNAME, intent);
                }
                finish();
            }
        });
        setListener();
    }

    public void initView() {
        setContentView(R.layout.activity_setinfo);
        layout_nickname = (RelativeLayout) findViewById(R.id.layout_nickname);
        layout_sign = (RelativeLayout) findViewById(R.id.layout_sign);
        et_text_nickname = (EditText) findViewById(R.id.et_text_nickname);
        rl_clear = (RelativeLayout) findViewById(R.id.rl_clear);
        et_text_sign = (EditText) findViewById(R.id.et_text_sign);
        frompre = getIntent().getStringExtra("name");
        content = getIntent().getStringExtra("content");
        // Only the layout for the chosen field is made visible; with any other "name" value both
        // keep their XML visibility.
        if (!TextUtils.isEmpty(frompre) && "昵称".equals(frompre)) {
            layout_nickname.setVisibility(View.VISIBLE);
            layout_sign.setVisibility(View.GONE);
            et_text_nickname.setHint("请填写您的昵称");
            if (!TextUtils.isEmpty(content)) {
                et_text_nickname.setText(content);
            }
        } else if (!TextUtils.isEmpty(frompre) && "个人签名".equals(frompre)) {
            layout_nickname.setVisibility(View.GONE);
            layout_sign.setVisibility(View.VISIBLE);
            et_text_sign.setHint("请填写您的个人签名");
            if (!TextUtils.isEmpty(content)) {
                et_text_sign.setText(content);
            }
        }
    }

    public void setListener() {
        rl_clear.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The clear button empties only the nickname field and resets its hint; the signature
            // field has no handler here.
            case R.id.rl_clear:
                et_text_nickname.setText("");
                et_text_nickname.setHint("请填写您的昵称");
                break;
            default:
                break;
        }
    }
}
