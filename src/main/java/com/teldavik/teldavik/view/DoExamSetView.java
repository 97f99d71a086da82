/*
 * Top bar for the exam-practice screen: it toggles the current question's favorite state, sets
 * text size, switches between day and night looks and sends an error report. The host context must
 * be an Activity that implements DoexamInterface, which supplies the exam id, favorite flag, view
 * type, WebView and question data. Size and theme choices are stored through SpUtil and pushed
 * into the WebView as JavaScript calls. A report runs through a chain of dialogs that collect a
 * reason and a screenshot choice, then submiteWrong(boolean) builds the text, can attach a WebView
 * capture and posts it. Favorite taps change the label and icon at once, but the host flag changes
 * only when the server accepts.
 */
package com.teldavik.teldavik.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.teldavik.teldavik.R;
import com.teldavik.teldavik.YApp;
import com.teldavik.teldavik.activity.DoExamActivity;
import com.teldavik.teldavik.activity.DoExamListActivity;
import com.teldavik.teldavik.api.ApiConstants;
import com.teldavik.teldavik.api.ExamRequst;
import com.teldavik.teldavik.changeskin.Colorful;
import com.teldavik.teldavik.common.DoexamInterface;
import com.teldavik.teldavik.model.ExamOrder;
import com.teldavik.teldavik.model.ExerciseEveInfo;
import com.teldavik.teldavik.model.ModelBase;
import com.teldavik.teldavik.utils.AsyncHttpClientHelper;
import com.teldavik.teldavik.utils.GeneralUtil;
import com.teldavik.teldavik.utils.SpUtil;
import com.teldavik.teldavik.utils.ToastUtils;
import com.teldavik.teldavik.view.shinebuttonlib.ShineButton;
import com.teldavik.teldavik.model.pay.GenericResult;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 刷题顶部布局
 */
public class DoExamSetView extends LinearLayout {
    public TextView doexam_conllection_tv, small, medium, big,doexam_tv;
    public ShineButton doexam_conllection_icon;
    public View exam_wrong, exam_day, exam_night;
    public LinearLayout exam_set;
    public RelativeLayout exam_set_collection;
    public Context context;
    /**
     * Host context, cast once in the constructor; question details, the favorite flag and the
     * WebView are all read through it.
     */
    public DoexamInterface doexamInterface;
    /**
     * Holds the screenshot choice for view type 1 while the page is asked for its answer data;
     * runSubmitWrong reads it later.
     */
    public boolean isUpdateImage;
    TextView exam_day_tv, exam_night_tv;
    ImageView exam_day_iv, exam_night_iv;
    public ImageView doexam_wrong;
    LinearLayout exam_ll;
    /**
     * Reason picked in the type dialog, one entry of strs; it opens each report title in square
     * brackets.
     */
    public String whichs;
    /**
     * Order must match the rows of the report-type dialog, because the checked row index picks the
     * text.
     */
    String[] strs = {"题目内容错乱", "答案解析不对", "视频不能匹配", "其他原因"};//错题选项
    /**
     * The user's answer to the current question, filled by submiteWrong(String); null or empty is
     * sent as "()".
     */
    String answer;
    String[] cho = {"A", "B", "C", "D", "E", "F", "G"};//选项排序
    /**
     * True until the first setFonts call, which comes from theme() in the constructor; that first
     * call only colours the labels and leaves the WebView alone.
     */
    public boolean isFirst = true;
    //换肤
    Colorful mColorful;

    /**
     * Both casts of context (here and in theme()) throw ClassCastException if the host is not an
     * Activity implementing DoexamInterface. initView must run first because the listeners and
     * theme() use the views it looks up.
     */
    public DoExamSetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        doexamInterface = (DoexamInterface) context;
        initView();
        setOnclick();
        theme();
    }

    private void setOnclick() {
        doexam_conllection_icon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A value of 1 means the question is already a favorite. Label and icon flip at
                // once; the host flag follows only on a successful request.
                if (doexamInterface.getIsFavorite() == 1) {
                    doexam_conllection_tv.setText("收藏本题");
                    doexam_conllection_icon.setSelected(false);
                    cancleCollection();
                } else {
                    doexam_conllection_tv.setText("取消收藏");
                    doexam_conllection_icon.setSelected(true);
                    collection();
                }

            }
        });
        exam_set_collection.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // performClick runs the icon listener above, which sends the request; the flag has
                // not changed yet, so both listeners take the same branch.
                if (doexamInterface.getIsFavorite() == 1) {
                    doexam_conllection_tv.setText("收藏本题");
                    doexam_conllection_icon.performClick();
                    doexam_conllection_icon.setSelected(false);
                } else {
                    doexam_conllection_icon.performClick();
                    doexam_conllection_icon.setSelected(true);
                    doexam_conllection_tv.setText("取消收藏");
                }
            }
        });
        exam_wrong.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                showSubmitWrongDialog();
            }
        });
        small.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // setFonts maps the stored word to a page size: small 16, medium 18, big 20.
                SpUtil.putString("Fonts", "small");
                setFonts();
            }
        });
        medium.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SpUtil.putString("Fonts", "medium");
                setFonts();
            }
        });
        big.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SpUtil.putString("Fonts", "big");
                setFonts();
            }
        });
        exam_day.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page style changes first, then the native theme, then the stored setting;
                // setFonts reads the "theme" setting to colour the size labels, so it is stored
                // before that call.
                doexamInterface.getWebView().loadUrl("javascript:setStyle('" + "day" + "')");
                mColorful.setTheme(R.style.DayTheme);
                SpUtil.putBoolean("theme", true);
                setFonts();
                // The global flag is set before changeTheme gets it, so the host and any later
                // theme() call see the same value.
                YApp.theme = true;
                //换皮肤了，通知界面
                doexamInterface.changeTheme(YApp.theme);
            }
        });
        exam_night.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same steps as the day button with the night style and false stored.
                doexamInterface.getWebView().loadUrl("javascript:setStyle('" + "night" + "')");
                mColorful.setTheme(R.style.NightTheme);
                SpUtil.putBoolean("theme", false);
                setFonts();
                YApp.theme = false;
                //换皮肤了，通知界面
                doexamInterface.changeTheme(YApp.theme);
            }
        });
    }

    private void initView() {
        // Inflating with this as the parent returns this, so v.findViewById and findViewById
        // search the same children.
        View v = View.inflate(context, R.layout.doexam_setlayout, this);
        doexam_conllection_tv = (TextView) findViewById(R.id.doexam_conllection_tv);
        exam_set = (LinearLayout) findViewById(R.id.exam_set);
        exam_wrong = findViewById(R.id.exam_wrong);
        doexam_wrong = (ImageView) findViewById(R.id.doexam_wrong);
        doexam_tv = (TextView)findViewById(R.id.doexam_tv);

        doexam_conllection_icon = (ShineButton) v.findViewById(R.id.doexam_conllection_icon);
        exam_set_collection = (RelativeLayout) v.findViewById(R.id.exam_set_collection);
        exam_day = findViewById(R.id.exam_day);
        exam_night = findViewById(R.id.exam_night);
        exam_night_tv = (TextView) findViewById(R.id.exam_night_tv);
        exam_day_tv = (TextView) findViewById(R.id.exam_day_tv);
        exam_night_iv = (ImageView) findViewById(R.id.exam_night_iv);
        exam_day_iv = (ImageView) findViewById(R.id.exam_day_iv);
        exam_ll = (LinearLayout) findViewById(R.id.exam_ll);
        small = (TextView) findViewById(R.id.small);
        medium = (TextView) findViewById(R.id.medium);
        big = (TextView) findViewById(R.id.big);

    }

    /**
     * 设置字体大小
     */
    private void setFonts() {
        // An empty setting counts as medium. Any other unknown word leaves size empty and the
        // label colours as they were.
        String fonts = SpUtil.getString("Fonts");
        String size = "";
        boolean theme = SpUtil.getTheme("theme");
        // True is the day look: the chosen label turns white and the others exam_fonts. Night uses
        // exam_llc and exam_night, and the icon's shine colours change with it.
        if (theme) {
            doexam_conllection_icon.setSmallShineColor(getResources().getColor(R.color.small_shine));
            doexam_conllection_icon.setBigShineColor(getResources().getColor(R.color.white));
            if (TextUtils.isEmpty(fonts) || "medium".equals(fonts)) {
                medium.setTextColor(getResources().getColor(R.color.white));
                small.setTextColor(getResources().getColor(R.color.exam_fonts));
                big.setTextColor(getResources().getColor(R.color.exam_fonts));
                size = "18";
            } else if ("big".equals(fonts)) {
                big.setTextColor(getResources().getColor(R.color.white));
                small.setTextColor(getResources().getColor(R.color.exam_fonts));
                medium.setTextColor(getResources().getColor(R.color.exam_fonts));
                size = "20";
            } else if ("small".equals(fonts)) {
                small.setTextColor(getResources().getColor(R.color.white));
                big.setTextColor(getResources().getColor(R.color.exam_fonts));
                medium.setTextColor(getResources().getColor(R.color.exam_fonts));
                size = "16";
            }
        } else {
            doexam_conllection_icon.setSmallShineColor(getResources().getColor(R.color.night_bg));
            doexam_conllection_icon.setBigShineColor(getResources().getColor(R.color.small_shine));
            if (TextUtils.isEmpty(fonts) || "medium".equals(fonts)) {
                medium.setTextColor(getResources().getColor(R.color.exam_llc));
                small.setTextColor(getResources().getColor(R.color.exam_night));
                big.setTextColor(getResources().getColor(R.color.exam_night));
                size = "18";
            } else if ("big".equals(fonts)) {
                big.setTextColor(getResources().getColor(R.color.exam_llc));
                small.setTextColor(getResources().getColor(R.color.exam_night));
                medium.setTextColor(getResources().getColor(R.color.exam_night));
                size = "20";
            } else if ("small".equals(fonts)) {
                small.setTextColor(getResources().getColor(R.color.exam_llc));
                big.setTextColor(getResources().getColor(R.color.exam_night));
                medium.setTextColor(getResources().getColor(R.color.exam_night));
                size = "16";
            }
        }
        // After the first call the size goes to the page, e.g. "big" loads
        // javascript:setFontSize(20).
        if (!isFirst)
            doexamInterface.getWebView().loadUrl("javascript:setFontSize(" + size + ")");
        isFirst = false;

    }

    /**
     * 提交错题报告
     *
     */
    public void submiteWrong(boolean isUpdate) {
        RequestParams requestParams;
        String title;
        String content;

        // Essay questions take this branch; the title joins the reason, area, topic time, id and
        // number.
        if (doexamInterface.getExamEssay() != null) {
            title = "[" + whichs + "]错题" + " " + doexamInterface.getExamEssay().questionExam.area
                    + " " + doexamInterface.getExamEssay().questionExam.topicTime + " "
                    + doexamInterface.getExamEssay().questionExam.id + " "
                    + doexamInterface.getExamEssay().questionExam.no;
            // With exactly one essay question the link points at that question with model=2,
            // otherwise at the exam by its own id.
            if (doexamInterface.getExamEssay().essayQuestionList.size() == 1)
                content = ApiConstants.JSVIEW + "?id=" + doexamInterface.getExamEssay().essayQuestionList.get(0).id + "&model=2";
            else content = ApiConstants.JSVIEW + "?id=" + doexamInterface.getExamEssay().questionExam.id;
        } else {
            ExerciseEveInfo exerciseEveInfo;
            StringBuilder builder;
            // A missing or empty exam list is treated as no current question, so the report stops
            // with a failure toast.
            if (doexamInterface.getExamList() == null || doexamInterface.getExamList().size() == 0)
                exerciseEveInfo = null;
            else exerciseEveInfo  = doexamInterface.getExerciseEveInfo();
            if (exerciseEveInfo == null) {
                ToastUtils.showToast("提交失败");
                return;
            }

            String user = answer;

            if (TextUtils.isEmpty(user)) {
                user = "()";
            }
            // Example: reason 其他原因 and a correct_answer array of A and C give a first line
            // starting "[其他原因]", then 正确答案[A, C], the phone model and the Android release on
            // separate lines.
            title = "[" + whichs + "]" + exerciseEveInfo.area + " " + exerciseEveInfo.topic_time + " " + exerciseEveInfo.id + " " + exerciseEveInfo.no + "\n" +
                    "正确答案" + Arrays.toString(exerciseEveInfo.correct_answer) + "\n" + "手机型号:" + Build.MODEL + "\n" + "系统版本:" + Build.VERSION.RELEASE;
            builder = new StringBuilder();
            for (int i = 0; i < exerciseEveInfo.choice.length; i++) {
                builder.append(cho[i] + " " + exerciseEveInfo.choice[i].option + "\n");
            }

            // The model parameter is the host's view type; the user's answer follows after a line
            // break.
            content = ApiConstants.JSVIEW + "?id=" + exerciseEveInfo.id + "&model=" + doexamInterface.getViewType() + "\n" + " 用户的答案" + user;
        }

        // Base parameters come from GeneralUtil; the report fields are added on top.
        requestParams = GeneralUtil.generateRequestParams(context);
        if (isUpdate) {
            Bitmap bitmap;
            int h = doexamInterface.getWebView().getHeight();
            int w = doexamInterface.getWebView().getWidth();
            // From Lollipop on the capture covers the whole page: scale 2.0 and content height
            // 1500 give a bitmap 3000 pixels tall. Older versions capture only the visible height
            // h.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                int height = (int) (doexamInterface.getWebView().getScale() * doexamInterface.getWebView().getContentHeight());
                // RGB_565 keeps 2 bytes per pixel, so a 1080 by 3000 capture needs about 6.5 MB.
                bitmap = Bitmap.createBitmap(w, height,
                        Bitmap.Config.RGB_565);
            } else {
                bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
            }
            Canvas canvas = new Canvas(bitmap);
            // Drawing the WebView onto a canvas backed by the bitmap fills the bitmap with the
            // page.
            doexamInterface.getWebView().draw(canvas);
            try {
                // JPEG quality 50. If the file could not be saved, put throws FileNotFoundException
                // and the report is sent without a screenshot after a message.
                File f = saveBitmap(bitmap, 50);
                requestParams.put("userfile" + 0, f);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                ToastUtils.showToast("截图保存失败");
            }
        }
        requestParams.put("appMark", 1);
        requestParams.put("content", content);
        requestParams.put("title", title);

        // The reply only leads to a toast; nothing else in this view changes after sending.
        AsyncHttpClientHelper.createInstance().post(ApiConstants.SPITSLOT_POST_ADD_URL, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // Only status "0" means the server took the report.
                ToastUtils.showToast("0".equals(new Gson().fromJson(new String(bytes), GenericResult.class).status) ? "发送成功" : "提交失败");
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                ToastUtils.showToast("提交失败");
            }
        });
    }


    private File saveBitmap(Bitmap mBitmap, int quality) {
        // The file goes in the external storage root and is named after the calling thread's CPU
        // time in milliseconds.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + SystemClock.currentThreadTimeMillis() + ".jpg";
        File f = new File(path);
        try {
            FileOutputStream fOut = new FileOutputStream(f);
            // Quality runs from 0 to 100; the report passes 50.
            mBitmap.compress(Bitmap.CompressFormat.JPEG, quality, fOut);
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return f;
    }

    private void showIsUpdateImage() {
        DoExamActivity.getStaticState = 5;
        // Not cancelable, so the flow goes on only through one of the two buttons.
        new AlertDialog.Builder(context)
                .setTitle("温馨提示")
                .setCancelable(false)
                .setMessage("是否上传错题截图")
                .setPositiveButton("确定", this::confirmUpdateImage)
                .setNegativeButton("取消", this::cancelUpdateImage).show();
    }

    /**
     * The choice is also stored in the static DoExamListActivity flag. In view type 1 the page is
     * asked for getStatistic() and the report waits until runSubmitWrong reads isUpdateImage;
     * other types submit at once.
     */
    final void confirmUpdateImage(DialogInterface dialog, int which) {
        DoExamListActivity.isUpdateImage = true;
        if( doexamInterface.getViewType() == 1 ) {
            isUpdateImage = true;
            doexamInterface.getWebView().loadUrl("javascript:getStatistic()");
        } else {
            submiteWrong(true);
        }
    }

    /**
     * Same path as confirm with false, so the report goes without a screenshot.
     */
    final void cancelUpdateImage(DialogInterface dialog, int which) {
        DoExamListActivity.isUpdateImage = false;
        if( doexamInterface.getViewType() == 1 ) {
            isUpdateImage = false;
            doexamInterface.getWebView().loadUrl("javascript:getStatistic()");
        } else {
            submiteWrong(false);
        }
    }

    /**
     * 弹出是否提交错题报告
     */
    public void showSubmitWrongDialog() {
        // The negative button has no listener; it closes the dialog and ends the report flow.
        new AlertDialog.Builder(context)
                .setTitle("温馨提示")
                .setCancelable(false)
                .setMessage("确实有错误要汇报吗?")
                .setPositiveButton("确定", this::onSubmitWrongConfirmed)
                .setNegativeButton("取消", null).show();
    }

    final void onSubmitWrongConfirmed(DialogInterface dialog, int which) {
        showWrongTypeDialog();
    }

    private void showWrongTypeDialog() {
        // Row 0 starts checked, so pressing OK without a tap reports the first reason.
        new AlertDialog.Builder(context).setCancelable(false)
                .setSingleChoiceItems(strs, 0, DoExamSetView::onWrongTypeDefault)
                .setPositiveButton("确定", this::onWrongTypeSelected)
                .setNegativeButton("取消", null).show();
    }


    /**
     * Row taps need no handling; the list view keeps the checked position itself.
     */
    static void onWrongTypeDefault(DialogInterface dialog, int which) {
    }

    final void onWrongTypeSelected(DialogInterface dialog, int which) {
        //确定按钮的which恒为-1，选中项从列表中取
        int checked = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
        //选中的头赋值给whichs
        if (checked < 0) whichs = strs[0];
        else whichs = strs[checked];
        // whichs is set before the next dialog because submiteWrong reads it later to build the
        // title.
        showIsUpdateImage();
    }

    public void theme() {
        // Each view is bound to a theme attribute, so one setTheme call recolours all of them
        // together.
        mColorful = new Colorful.Builder((Activity) context)
                .backgroundDrawable(doexam_conllection_icon, R.attr.exam_collection)
                .backgroundDrawable(findViewById(R.id.back), R.attr.toolbar_back)
                .backgroundDrawable(doexam_wrong, R.attr.exam_wrong)
                .textColor(exam_night_tv, R.attr.day_night1)
                .textColor(exam_day_tv, R.attr.day_night)
                .textColor(doexam_tv, R.attr.text_color)
                .backgroundDrawable(exam_night_iv, R.attr.day_moon)
                .backgroundDrawable(exam_day_iv, R.attr.day_sun)
                .backgroundColor(exam_ll, R.attr.day_ll)
                .backgroundColor(exam_night, R.attr.day_ll_c)
                .backgroundColor(exam_day, R.attr.day_ll_cc)
                .backgroundColor(exam_set, R.attr.toolbar_color)
                .textColor(doexam_conllection_tv, R.attr.text_color).create();
        // True means day, matching the day button, which stores true.
        if (YApp.theme)
            mColorful.setTheme(R.style.DayTheme);
        else
            mColorful.setTheme(R.style.NightTheme);
        // When called from the constructor this is the first setFonts call, so isFirst keeps the
        // WebView untouched then.
        setFonts();
    }

    /**
     * 取消收藏
     */
    private void cancleCollection() {
        // The exam id and the view type, sent as text, name the entity whose favorite is removed.
        RequestParams requestParams = new RequestParams();
        requestParams.put("entityId", doexamInterface.getExamId());
        requestParams.put("type", "" + doexamInterface.getViewType());
        ExamRequst.user_favorites_cancle(requestParams, new TextHttpResponseHandler<ModelBase>(ModelBase.class) {
            @Override
            public void onSuccess(ModelBase modelBase) {
                ToastUtils.showToast("取消成功");
                // Favorite state is updated only after the server confirms. On failure the state
                // stays as it was, and the label and icon are restored.
                setColeection(0);
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                doexam_conllection_tv.setText("取消收藏");
                doexam_conllection_icon.setSelected(true);
            }
        });


    }

    /**
     * 收藏功能
     */
    private void collection() {
        // Same parameters as the cancel request, sent to the add endpoint.
        RequestParams requestParams = new RequestParams();
        requestParams.put("entityId", doexamInterface.getExamId());
        requestParams.put("type", "" + doexamInterface.getViewType());
        ExamRequst.user_favorites_add(requestParams, new TextHttpResponseHandler<ModelBase>(ModelBase.class) {
            @Override
            public void onSuccess(ModelBase modelBase) {
                // The flag becomes 1 only here, after the server accepts.
                setColeection(1);
                ToastUtils.showToast("收藏成功");
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                // Restores the non-favorite look that the tap had replaced.
                doexam_conllection_tv.setText("收藏本题");
                doexam_conllection_icon.setSelected(false);
            }
        });
    }


    /**
     * 1 marks a favorite and 0 clears it; the click listeners compare the host's value with 1.
     */
    public void setColeection(int setColeection) {
        doexamInterface.setIsFavorite(setColeection);
    }

    /**
     * 解析网页返回的答题数据，取出本题的用户答案后提交错题报告
     *
     * @param json
     */
    public void submiteWrong(String json) {
        // Each entry pairs a question id (q) with an answer (a). If several entries match the
        // current exam id, the last one wins. If none match, answer is left empty.
        Type type = new TypeToken<List<ExamOrder.jSData>>() {}.getType();
        // Gson builds the list from the JSON array using the generic list type above.
        ArrayList<ExamOrder.jSData> list = new Gson().fromJson(json, type);
        // Reset first so an answer from an earlier report cannot carry into this one.
        answer = null;
        for (int i = 0; i < list.size(); i++) {
            if (doexamInterface.getExamId().equals(list.get(i).q))
                answer = list.get(i).a;
        }

        ((Activity) context).runOnUiThread(this::runSubmitWrong);
    }

    /**
     * Reached through runOnUiThread because the submit shows toasts and reads the WebView; it
     * passes on the screenshot choice saved by the dialog.
     */
    final void runSubmitWrong() {
        submiteWrong(isUpdateImage);
    }

}
