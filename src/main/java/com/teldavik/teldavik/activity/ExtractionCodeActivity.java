/*
 * Lets the user type a code, posts it as displayId to the barcode-scan endpoint, and routes the
 * JSON reply on the UI thread. A reply whose data.display is "campaign" opens a web dialog at
 * data.url. Any other successful reply passes its raw "data" object to
 * BarcodeScanActivity.decodeResponse, and failures show a toast. A progress dialog is shown before
 * the request and dismissed on each path that handleResponse or showConnectionError takes. A
 * clickable label opens a WeChat public-account profile, and pressing enter in the text field
 * clicks the button.
 */
package com.teldavik.teldavik.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.sdk.modelbiz.JumpToBizProfile;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.teldavik.teldavik.R;
import com.teldavik.teldavik.YApp;
import com.teldavik.teldavik.api.ApiConstants;
import com.teldavik.teldavik.fragment.web.WebDialogFragment;
import com.teldavik.teldavik.model.barcode.Campaign;
import com.teldavik.teldavik.model.home.Result;
import com.teldavik.teldavik.utils.YToast;
import com.teldavik.teldavik.utils.living.OkHttpUtil;
import com.teldavik.teldavik.widget.YProgressDialog;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class ExtractionCodeActivity extends BaseActivity {

    /**
     * Text of the clickable label; the link span below covers all of its characters.
     */
    private static final String APP_NAME = "示例公众号";
    @Bind (R.id.extract_edit_text)
    EditText editText;
    @Bind (R.id.extract_text)
    TextView textView;
    @Bind (R.id.extract_button)
    Button button;

    /**
     * Written by checkBeforeSearch just before each request and read both by the request body and
     * by decodeResponse.
     */
    String displayId;
    YProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_extraction_code);
        ButterKnife.bind(this);
        setTitle("提取码");
        requestBackButton();
        progressDialog = new YProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(R.string.please_wait);
        SpannableString spannableString = new SpannableString(APP_NAME);
        // The whole label is one link to the public account YApp.APP_PUBLIC_NUM. Its color
        // comes from ProfileLinkSpan.updateDrawState.
        spannableString.setSpan(new ProfileLinkSpan(YApp.APP_PUBLIC_NUM),
                0, APP_NAME.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.status_color)),
                APP_NAME.length(), APP_NAME.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan, so the
        // profile link would not react.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        button.setOnClickListener(v -> {
            // checkBeforeSearch must run first, because it stores displayId, which the request
            // body reads; on empty input it returns false and nothing is sent.
            if (checkBeforeSearch()) {
                progressDialog.show();
                Request request = new Request.Builder()
                        .url(ApiConstants.BARCODE_SCAN)
                        .post(OkHttpUtil.generalRequestBody(new Pair<>("displayId", displayId)))
                        .build();
                // enqueue runs the call on OkHttp's own threads, so both callbacks move their UI
                // work onto the main thread with runOnUiThread.
                OkHttpUtil.getInstance()
                        .getClient()
                        .newCall(request)
                        .enqueue(new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                runOnUiThread(() -> showConnectionError());
                            }

                            final void showConnectionError() {
                                YToast.showShort(ExtractionCodeActivity.this, "连接失败，请检查您的网络");
                                progressDialog.dismiss();
                            }

                            @Override
                            public void onResponse(Call call, Response response)
                                    throws IOException {
                                // The body is read here on the network thread, and only the
                                // finished string is handed to the UI thread.
                                String ret = response.body().string();
                                runOnUiThread(() -> handleResponse(ret));
                            }

                            final void handleResponse(String responseString) {
                                try {
                                    // The anonymous TypeToken subclass keeps the generic type
                                    // Result<Campaign>, so Gson fills data as a Campaign and not
                                    // as a plain map.
                                    Type type = new TypeToken<Result<Campaign>>() {
                                    }.getType();
                                    Result<Campaign> result =
                                            new Gson().fromJson(responseString, type);
                                    // Only status 0 goes on to look at data; any other status
                                    // shows the "not found" toast.
                                    if (result.status == 0) {
                                        if ("campaign".equals(result.data.display)) {
                                            WebDialogFragment.show(ExtractionCodeActivity.this,
                                                    result.data.url);
                                            progressDialog.dismiss();
                                            return;
                                        }
                                        // The reply is parsed a second time so that decodeResponse
                                        // receives the whole "data" object as a JSON string rather
                                        // than the Campaign fields alone; a missing "data" key
                                        // throws and is caught just below.
                                        try {
                                            JSONObject jsonObject =
                                                    new JSONObject(responseString);
                                            String json2 = jsonObject.getString("data");
                                            BarcodeScanActivity.decodeResponse(result.data.type,
                                                    ExtractionCodeActivity.this, json2, false,
                                                    displayId);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            YToast.showShort(ExtractionCodeActivity.this,
                                                    "没有找到对应的资料");
                                        }
                                    } else {
                                        YToast.showShort(ExtractionCodeActivity.this,
                                                "没有找到对应的资料");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    YToast.showShort(ExtractionCodeActivity.this, "没有找到对应的资料");
                                }
                                // Reached after the success path and after each toast; the
                                // campaign branch dismisses the dialog itself because it returns
                                // early.
                                progressDialog.dismiss();
                            }
                        });
            }
        });
        editText.setOnKeyListener((v, keyCode, event) -> {
            boolean handled = false;
            // Only the key-up of enter clicks the button, so one press sends one request; the
            // key-down and other keys return false and keep their default handling.
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                button.performClick();
                handled = true;
            }
            return handled;
        });
    }

    /**
     * Returns false and shows a toast when the field is empty. Otherwise it stores the text in
     * displayId and returns true, so a code such as "A1" becomes the value posted.
     */
    private boolean checkBeforeSearch() {
        if (TextUtils.isEmpty(editText.getText().toString())) {
            YToast.showShort(this, "请输入搜索码");
            return false;
        }
        displayId = editText.getText().toString();
        return true;
    }

    /**
     * Link span that opens the WeChat profile of bizUserName through the WeChat SDK when tapped.
     */
    private class ProfileLinkSpan extends ClickableSpan {
        private String bizUserName;

        ProfileLinkSpan(String bizUserName) {
            this.bizUserName = bizUserName;
        }

        @Override
        public void onClick(View widget) {
            // 通过WXAPIFactory工厂，获取IWXAPI的实例
            IWXAPI api = WXAPIFactory.createWXAPI(ExtractionCodeActivity.this, YApp.APP_ID, true);
            // 将应用的appId注册到微信
            api.registerApp(YApp.APP_ID);
            JumpToBizProfile.Req req = new JumpToBizProfile.Req();
            req.toUserName = bizUserName;
            req.profileType = 0;
            api.sendReq(req);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // super is not called, so the default underline and link color are not applied; the
            // text takes only status_color.
            ds.setColor(ContextCompat.getColor(ExtractionCodeActivity.this, R.color.status_color));
        }
    }
}
