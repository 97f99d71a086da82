/*
 * Takes a code typed into the edit box, marks a matching study plan scan task as done, and posts
 * the code to the lookup endpoint. A status 0 reply passes its raw data JSON and data.type to
 * decodeResponse. That method maps the type to a content page, a link, an exam check or an
 * unsupported-type notice. decodeResponse is static and takes any Context, and it closes the page
 * only when that context is this activity. A looping line animation over the scan frame runs on
 * its own, unrelated to the lookup.
 */
package com.teldavik.teldavik.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.teldavik.teldavik.R;
import com.teldavik.teldavik.YApp;
import com.teldavik.teldavik.api.ApiConstants;
import com.teldavik.teldavik.api.ExamBusiness;
import com.teldavik.teldavik.api.UsercenterRequest;
import com.teldavik.teldavik.model.BookList1;
import com.teldavik.teldavik.model.ExamState1;
import com.teldavik.teldavik.model.User;
import com.teldavik.teldavik.model.barcode.BarcodeResult;
import com.teldavik.teldavik.model.barcode.BarcodeResultType;
import com.teldavik.teldavik.model.barcode.BarcodeResult_19;
import com.teldavik.teldavik.model.barcode.BarcodeResult_3;
import com.teldavik.teldavik.model.barcode.BarcodeResult_7;
import com.teldavik.teldavik.model.gensee.GenseeWrapper;
import com.teldavik.teldavik.utils.AsyncHttpClientHelper;
import com.teldavik.teldavik.utils.GeneralUtil;
import com.teldavik.teldavik.utils.SpUtil;
import com.teldavik.teldavik.utils.studyplan.StudyPlanUtil;
import com.teldavik.teldavik.widget.YProgressDialog;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

import java.lang.reflect.Type;

/**
 * 扫一扫：识别书上的码，向 books/publish/UUID 查询，再由 decodeResponse 按类型打开内容页。
 * 摄像头是设备，这里用输入框代替：输入的文字就是扫出的码 (displayId)。
 */
public class BarcodeScanActivity extends BaseActivity {
    /** Intent extra 的键：内容页从中读取扫码得到的 data JSON */
    public static final String TAG = "BarcodeScanActivity";

    private View scanFrame;
    private View scanLine;
    private EditText codeEdit;
    private YProgressDialog progressDialog;
    /**
     * Both stay null when the page is not opened from a study plan task, and then no typed code
     * can match.
     */
    private String taskId;
    private String taskDisplayId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_barcode_scan);
        setTitle("扫一扫");
        requestBackButton();
        // 学习计划的扫码任务：扫到任务指定的码即完成该任务
        taskId = getIntent().getStringExtra(StudyPlanUtil.STUDY_PLAN_CURRENT_TASK_ID);
        taskDisplayId = getIntent().getStringExtra(StudyPlanUtil.STUDY_PLAN_CURRENT_TASK_DISPLAY_ID);
        scanFrame = findViewById(R.id.barcode_scan_frame);
        scanLine = findViewById(R.id.barcode_scan_line);
        codeEdit = (EditText) findViewById(R.id.barcode_scan_edit);
        findViewById(R.id.barcode_scan_button).setOnClickListener(v -> handleDecode(codeEdit.getText().toString().trim()));
        progressDialog = new YProgressDialog(this);
        progressDialog.setMessage("请稍候...");
        // 扫描框量好尺寸后才能开始扫描线动画
        scanFrame.post(BarcodeScanStartRunnable.create(this));
    }

    void startAnima() {
        // Moves the line down by the frame height minus the line height, so it stops at the
        // frame's bottom edge: a 600 px frame with a 4 px line gives a 596 px travel.
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, scanFrame.getHeight() - scanLine.getHeight());
        animation.setDuration(2000);
        // Repeats endlessly in the default restart mode, so each pass jumps back to the top.
        animation.setRepeatCount(Animation.INFINITE);
        scanLine.startAnimation(animation);
    }

    private void handleDecode(final String displayId) {
        if (TextUtils.isEmpty(displayId)) {
            Toast.makeText(this, "请输入条码内容", Toast.LENGTH_SHORT).show();
            return;
        }
        if (displayId.equals(taskDisplayId)) {
            // Progress is reported as soon as the code matches, before the lookup and whatever its
            // result.
            StudyPlanUtil.sendStudyProgress(taskId, 100, 100);
        }
        progressDialog.show();
        RequestParams params = GeneralUtil.generateRequestParams(this);
        params.put("displayId", displayId);
        AsyncHttpClientHelper.createInstance().post(ApiConstants.BARCODE_SCAN, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                progressDialog.dismiss();
                try {
                    // The body is read twice. Gson supplies the status and data.type, and
                    // JSONObject keeps the data part as raw text for decodeResponse.
                    BarcodeResult result = new Gson().fromJson(new String(responseBody), BarcodeResult.class);
                    if (result.status == 0) {
                        // getString on a nested object returns that object's JSON text, which is
                        // what the content pages receive.
                        String data = new JSONObject(new String(responseBody)).getString("data");
                        // Exceptions thrown while opening the content are also caught below and
                        // shown as a parse failure.
                        decodeResponse(result.data.type, BarcodeScanActivity.this, data, false, displayId);
                    } else {
                        Toast.makeText(BarcodeScanActivity.this, "没有找到对应的资料", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(BarcodeScanActivity.this, "内容解析失败", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                progressDialog.dismiss();
                Toast.makeText(BarcodeScanActivity.this, "获取数据失败，请检查网络连接", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 按 books/publish/UUID 返回的 data.type 打开内容页，json 是返回中 data 的原文。
     * 1 题目、6 视频 (含题目)：SwipingVideoActivity；3 音频：SingleVideoActivity；7 直播课：LivingVideoActivity；
     * 19 视频系列：CourseActivity；2 外链：网页 (扫码时先确认)；4 考试：ExamBusiness.getState；
     * 5 电子书：EBookDetailActivity；8 电子书书单：EBookListActivity；9 搜题：SearchActivity；
     * 10 考友切磋：LearnFriendActivity；11 定制测评：CustomizeAssessmentActivity；
     * 12 直播课：LivingClassActivity；13 课程下载：VodDownLoadActivity；
     * 14 视频系列列表：NewVideoActivity；15 视频分类：VideoActivity；16 我的直播：MyLiveVideoActivity。
     * 从扫一扫页打开内容后关闭扫一扫页。数据不对时抛出异常，由调用方提示。
     */
    public static void decodeResponse(int type, Context context, String json, boolean fromWeb, String displayId) {
        // The custom deserializer lets Long fields arrive as empty strings. It covers boxed Long
        // only, because Gson treats primitive long as a separate type.
        Gson gson = new GsonBuilder().registerTypeAdapter(Long.class, new LongDeserializer()).create();
        Intent intent;
        switch (type) {
            case 1:
            case 6:
                // Types 1 and 6 pass the data JSON on unchanged.
                intent = new Intent(context, SwipingVideoActivity.class).putExtra(SwipingVideoActivity.ORIGINAL_DATA, json);
                break;
            case 3:
                intent = new Intent(context, SingleVideoActivity.class)
                        .putExtra(SingleVideoActivity.VIDEO_DATA, gson.toJson(gson.fromJson(json, BarcodeResult_3.class).audio));
                break;
            case 7:
                // This type is handed over through the app-wide temp slot on YApp instead of an
                // Intent extra, so the parsed object is stored before the page starts.
                YApp.getInstance().setTempIntent(gson.fromJson(json, BarcodeResult_7.class));
                intent = new Intent(context, LivingVideoActivity.class);
                break;
            case 14:
                intent = new Intent(context, NewVideoActivity.class);
                break;
            case 15:
                intent = new Intent(context, VideoActivity.class);
                break;
            case 16:
                intent = new Intent(context, MyLiveVideoActivity.class);
                break;
            case 19:
                intent = new Intent(context, CourseActivity.class)
                        .putExtra(CourseActivity.COURSE_DATA, gson.toJson(gson.fromJson(json, BarcodeResult_19.class).videoSeries));
                break;
            case 12:
                // 直播课 (网页)：课的数据加上进不去时打开的网页 url
                GenseeWrapper live = gson.fromJson(json, GenseeWrapper.class);
                // The live object becomes a JSON tree, so the wrapper's url can be added as one
                // more property next to the live fields.
                JsonObject gensee = gson.toJsonTree(live.genseeLive).getAsJsonObject();
                gensee.addProperty("url", live.url);
                intent = new Intent(context, LivingClassActivity.class).putExtra(LivingClassActivity.GENSEE_DATA, gensee.toString());
                break;
            case 13:
                // If productId is absent, get returns null and the call fails; the exception goes
                // to the caller, as the doc above states.
                intent = new Intent(context, VodDownLoadActivity.class).putExtra("productId", gson.fromJson(json, JsonObject.class).get("productId").getAsString());
                break;
            case 2:
                String url = gson.fromJson(json, BarcodeResultType.class).url;
                // When fromWeb is true the link opens at once, with a null dialog and 0 as which.
                // From a scan the user confirms first, and cancel only closes the dialog.
                if (fromWeb) {
                    openLink(context, url, null, 0);
                } else {
                    new AlertDialog.Builder(context).setMessage("即将打开链接：" + url)
                            .setPositiveButton("打开", BarcodeScanDecodeDialogListener.create(context, url))
                            .setNegativeButton("取消", null).show();
                }
                return;
            case 4:
                // getState 自己会关闭扫一扫页
                new ExamBusiness(context).getState(context, gson.fromJson(json, ExamState1.class).exam.id);
                return;
            case 5:
                intent = new Intent(context, EBookDetailActivity.class).putExtra("SlidingVideoActivity", json);
                break;
            case 8:
                intent = new Intent(context, EBookListActivity.class).putExtra("BookList", gson.fromJson(json, BookList1.class));
                break;
            case 9:
                // The search, learning friend and assessment pages all receive the raw data JSON
                // under the TAG key.
                intent = new Intent(context, SearchActivity.class).putExtra(TAG, json);
                break;
            case 10:
                intent = new Intent(context, LearnFriendActivity.class).putExtra(TAG, json);
                break;
            case 11:
                intent = new Intent(context, CustomizeAssessmentActivity.class).putExtra(TAG, json);
                break;
            default:
                // Any type not listed above, such as 0, 17, 18 or anything past 19, ends here.
                new AlertDialog.Builder(context).setMessage("暂不支持该类型的内容，请升级到最新版本")
                        .setPositiveButton("确定", BarcodeDecodeResponseListener.create(context)).show();
                return;
        }
        // Only the cases that break reach this point; the cases that return have already done
        // their own work.
        context.startActivity(intent);
        // Only the scan page is closed; any other caller stays underneath the new page.
        if (context instanceof BarcodeScanActivity) {
            ((Activity) context).finish();
        }
    }

    // 打开外链
    static void openLink(Context context, String url, DialogInterface dialog, int which) {
        // Opens the url in the in-app web page; the dialog and which arguments are not read.
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(WebViewActivity.INTENT_DATA2, url);
        context.startActivity(intent);
        if (context instanceof BarcodeScanActivity) {
            ((Activity) context).finish();
        }
    }

    // 不支持的类型：关闭扫一扫页
    static void onUnsupportedTypeConfirmed(Context context, DialogInterface dialog, int which) {
        // Uses the same close rule as decodeResponse; the dialog arguments are not read.
        if (context instanceof BarcodeScanActivity) {
            ((Activity) context).finish();
        }
    }

    /**
     * 考试类型变更后重新取用户信息 (科目列表随考试类型变化)。
     */
    public static void checkUser() {
        // Fetches the current user and stores it on success; on failure nothing is stored.
        UsercenterRequest.UsersDetail(new TextHttpResponseHandler<User>(User.class) {
            @Override
            public void onSuccess(User user) {
                SpUtil.saveUser(user);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }
        });
    }

    /**
     * 空字符串的 Long 字段按 0 解析。
     */
    public static class LongDeserializer implements JsonDeserializer<Long> {
        @Override
        public Long deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // Reads the value as a string, so "" gives 0, and both "42" and the number 42 give 42;
            // any other text makes parsing throw.
            return TextUtils.isEmpty(json.getAsString()) ? 0L : Long.parseLong(json.getAsString());
        }
    }
}
