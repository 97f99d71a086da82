/*
 * A title bar for the exam-answering screen: it inflates its layout, binds the child views, and
 * wires their clicks to the host Activity, which must implement DoexamInterface. That interface
 * supplies the exam id, the view type, the favourite flag, the current question data and the
 * WebView that shows the question. Theme and font choices are saved through SpUtil and pushed into
 * the WebView as javascript calls. The favourite buttons update the UI at once, call the server,
 * and roll back on failure. Reporting an error is a chain of dialogs (confirm, reason,
 * screenshot). For view type 1 the page is first asked for the user's answer through
 * getStatistic(), which comes back through submiteWrong(String); the report is then posted as a
 * multipart request.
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
import android.view.ViewGroup;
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
import com.teldavik.teldavik.activity.DoExamListActivity;
import com.teldavik.teldavik.api.ApiConstants;
import com.teldavik.teldavik.api.ExamRequst;
import com.teldavik.teldavik.changeskin.Colorful;
import com.teldavik.teldavik.common.DoexamInterface;
import com.teldavik.teldavik.model.ExamOrder;
import com.teldavik.teldavik.model.ExerciseEveInfo;
import com.teldavik.teldavik.model.ModelBase;
import com.teldavik.teldavik.support.PercentRelativeLayout;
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

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

/**
 * Must be built from XML with a Context that is an Activity implementing DoexamInterface, because
 * the constructor casts the context to that interface and other code casts it to Activity.
 */
public class DoexamTitleView extends LinearLayout {

    public RelativeLayout doexam_back;
    public ShineButton doexam_conllection_icon;
    public ImageView exam_seek;
    public ImageView exam_delect;
    public ShineButton exam_collection;
    public RelativeLayout seek_rl;
    public DiscreteSeekBar seekBar;
    public TextView exam_search_tv;
    public TextView exam_last_one;
    public TextView exam_next_one;
    public View exam_wrong;
    public RelativeLayout exam_set_collection;
    public RelativeLayout doexam_changge;
    public RelativeLayout doexam_last;
    public RelativeLayout doexam_next;
    public RelativeLayout exam_title_wrong;
    /**
     * Created in theme(); it maps each registered view to a theme attribute, so setTheme on it
     * recolours all of them in one call.
     */
    Colorful mColorful;
    public View exam_day;
    public View exam_night;
    public RelativeLayout doexam_more;
    public LinearLayout exam_set;
    public ImageView scrach_paper;
    LinearLayout exam_ll;
    public Context context;
    TextView exam_day_tv;
    TextView exam_night_tv;
    ImageView exam_night_iv;
    ImageView exam_day_iv;
    public TextView medium;
    public TextView small;
    public TextView big;
    /**
     * Reasons offered in the single-choice report dialog; the chosen one is put in brackets at the
     * start of the report title.
     */
    String[] strs = {"题目内容错乱", "答案解析不对", "视频不能匹配", "其他原因",};
    /**
     * Letters paired by index with the question's choices inside submiteWrong(boolean).
     */
    String[] cho = {"A", "B", "C", "D", "E", "F", "G"};
    /**
     * Set by onWrongTypeSelected before the screenshot dialog opens, and read later when
     * submiteWrong(boolean) builds the title.
     */
    public String whichs;
    public TextView doexam_conllection_tv;
    public ImageView doexam_wrong;
    public TextView doexam_tv;
    /**
     * Kept so that retrySubmitWrong can repeat the screenshot choice after the page has returned
     * the user's answer.
     */
    public boolean isUpdateImage;
    public DoexamInterface doexamInterface;
    /**
     * Filled by submiteWrong(String); it stays null when no entry matches, and the report then
     * shows "()".
     */
    String answer;
    public ImageView doexam_more_iv;
    public int examType;

    /**
     * initView must run before setOnClick, because the listeners are attached to the fields that
     * initView assigns. initView ends in theme() and therefore setFonts(); isFirst is already true
     * at that point (field initializers run before the constructor body), so no font call reaches
     * the WebView during construction.
     */
    public DoexamTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        doexamInterface = (DoexamInterface) context;
        initView(context);
        setOnClick();
    }

    private void setOnClick() {
        doexam_back.setOnClickListener(v -> {
            ((Activity) (context)).finish();
        });
        exam_wrong.setOnClickListener(v -> {
            showSubmitWrongDialog();

        });
        // Toggles the settings panel. When it opens, the favourite icon is synced from the host's
        // flag, because the flag may have changed since the panel was last shown.
        doexam_more.setOnClickListener(v -> {
            if (exam_set.getVisibility() == VISIBLE) {
                exam_set.setVisibility(GONE);
                doexam_more_iv.setSelected(false);
            } else {
                exam_set.setVisibility(VISIBLE);
                if (doexamInterface.getIsFavorite() == 1) {
                    doexam_conllection_icon.setSelected(true);
                } else
                    doexam_conllection_icon.setSelected(false);
                doexam_more_iv.setSelected(true);
            }
        });
        exam_seek.setOnClickListener(v -> {
            if (seek_rl.getVisibility() == VISIBLE) {
                exam_seek.setSelected(false);
                seek_rl.setVisibility(GONE);
            } else {
                exam_seek.setSelected(true);
                seek_rl.setVisibility(VISIBLE);
            }
        });
        // Forwards to the icon's click, so the whole row and the icon share one toggle path.
        exam_set_collection.setOnClickListener(v -> {
            if (doexamInterface.getIsFavorite() == 1) {
                doexam_conllection_icon.performClick();
            } else {
                doexam_conllection_icon.performClick();
            }
        });
        // The icon and label change before the request is sent. cancleCollection and collection
        // put them back if the request fails, and they update the host flag only on success.
        doexam_conllection_icon.setOnClickListener(v -> {
            if (doexamInterface.getIsFavorite() == 1) {
                doexam_conllection_icon.setSelected(false);
                cancleCollection();
                doexam_conllection_tv.setText("收藏本题");
            } else {
                doexam_conllection_icon.setSelected(true);
                collection();
                doexam_conllection_tv.setText("取消收藏");
            }
        });
        // The key "Fonts" holds "small", "medium" or "big"; setFonts reads it back to choose the
        // size and highlight the button.
        small.setOnClickListener(v -> {
            SpUtil.putString("Fonts", "small");
            setFonts();
        });
        medium.setOnClickListener(v -> {
            SpUtil.putString("Fonts", "medium");
            setFonts();
        });
        big.setOnClickListener(v -> {
            SpUtil.putString("Fonts", "big");
            setFonts();
        });
        // Order matters: SpUtil.putBoolean must come before setFonts, because setFonts picks its
        // colours from SpUtil.getTheme rather than from YApp.theme.
        exam_day.setOnClickListener(v -> {

            doexamInterface.getWebView().loadUrl("javascript:setStyle('day')");
            mColorful.setTheme(R.style.DayTheme);
            SpUtil.putBoolean("theme", true);
            setFonts();
            YApp.theme = true;

            // These three labels are not registered in mColorful, so their colour state lists are
            // swapped by hand here and in theme().
            exam_last_one.setTextColor(getResources().getColorStateList(R.color.exam_change_tv));
            exam_search_tv.setTextColor(getResources().getColorStateList(R.color.exam_change_tv));
            exam_next_one.setTextColor(getResources().getColorStateList(R.color.exam_change_tv));
            initSeekBar(YApp.theme);
        });

        exam_night.setOnClickListener(v -> {

            // Same sequence as the day handler, using night values; the saved theme flag becomes
            // false.
            doexamInterface.getWebView().loadUrl("javascript:setStyle('night')");
            mColorful.setTheme(R.style.NightTheme);
            SpUtil.putBoolean("theme", false);
            setFonts();
            YApp.theme = false;
            exam_search_tv.setTextColor(getResources().getColorStateList(R.color.exam_change_tv1));
            exam_last_one.setTextColor(getResources().getColorStateList(R.color.exam_change_tv1));
            exam_next_one.setTextColor(getResources().getColorStateList(R.color.exam_change_tv1));
            initSeekBar(YApp.theme);
        });
        // Same toggle as the favourite icon but on the other button; this path does not change the
        // text label.
        exam_collection.setOnClickListener(v -> {
            if (doexamInterface.getIsFavorite() == 1) {
                exam_collection.setSelected(false);
                cancleCollection();
            } else {
                exam_collection.setSelected(true);
                collection();
            }
        });
    }

    private void initView(Context context) {

        // Inflating with this as the root attaches the layout as children of this view, so lookups
        // through this and through v search the same tree.
        View v = View.inflate(context, R.layout.doexam_examessay, this);
        doexam_conllection_tv = (TextView) findViewById(R.id.doexam_conllection_tv);
        exam_search_tv = (TextView) findViewById(R.id.exam_search_tv);
        doexam_changge = (RelativeLayout) findViewById(R.id.doexam_changge);
        doexam_back = (RelativeLayout) findViewById(R.id.doexam_back);
        exam_wrong = findViewById(R.id.exam_wrong);
        doexam_wrong = (ImageView) findViewById(R.id.doexam_wrong);
        doexam_tv = (TextView) findViewById(R.id.doexam_tv);
        small = ((TextView) findViewById(R.id.small));
        medium = ((TextView) findViewById(R.id.medium));
        big = ((TextView) findViewById(R.id.big));
        doexam_more_iv = (ImageView) findViewById(R.id.doexam_more_iv);
        exam_set = ((LinearLayout) findViewById(R.id.exam_set));
        doexam_more = ((RelativeLayout) v.findViewById(R.id.doexam_more));
        seekBar = ((DiscreteSeekBar) v.findViewById(R.id.study_plan_custom_second_days_seek));
        exam_next_one = ((TextView) v.findViewById(R.id.exam_next_one));
        exam_last_one = ((TextView) v.findViewById(R.id.exam_last_one));
        doexam_last = ((RelativeLayout) v.findViewById(R.id.doexam_last));
        doexam_next = ((RelativeLayout) v.findViewById(R.id.doexam_next));
        seek_rl = ((RelativeLayout) v.findViewById(R.id.seek_rl));
        exam_seek = ((ImageView) v.findViewById(R.id.exam_seek));
        exam_collection = ((ShineButton) v.findViewById(R.id.exam_collection));
        exam_delect = ((ImageView) v.findViewById(R.id.exam_delect));
        exam_title_wrong = ((RelativeLayout) v.findViewById(R.id.exam_title_wrong));
        doexam_conllection_icon = ((ShineButton) v.findViewById(R.id.doexam_conllection_icon));
        exam_set_collection = ((RelativeLayout) v.findViewById(R.id.exam_set_collection));
        exam_day = findViewById(R.id.exam_day);
        exam_night = findViewById(R.id.exam_night);
        exam_night_tv = ((TextView) findViewById(R.id.exam_night_tv));
        exam_day_tv = ((TextView) findViewById(R.id.exam_day_tv));
        exam_night_iv = ((ImageView) findViewById(R.id.exam_night_iv));
        exam_day_iv = ((ImageView) findViewById(R.id.exam_day_iv));
        exam_ll = ((LinearLayout) findViewById(R.id.exam_ll));
        scrach_paper = (ImageView) findViewById(R.id.d_scrach_paper);
        // Must stay last, because theme() registers and recolours the fields assigned above.
        theme();
    }

    /**
     * Each call builds a new Colorful binding, then applies the day or night style according to
     * YApp.theme.
     */
    public void theme() {

        mColorful = new Colorful.Builder((Activity)context)
                .backgroundColor(exam_title_wrong, R.attr.toolbar_color)
                .backgroundDrawable(doexam_last, R.attr.exam_search)
                .backgroundDrawable(doexam_next, R.attr.exam_search)
                .backgroundDrawable(doexam_conllection_icon, R.attr.exam_collection)
                .backgroundDrawable(findViewById(R.id.back), R.attr.toolbar_back)
                .backgroundDrawable(exam_delect,R.attr.exam_delect)
                .backgroundDrawable(exam_collection,R.attr.exam_collection)
                .backgroundDrawable(exam_seek,R.attr.exam_seek)
                .backgroundDrawable(seek_rl, R.attr.toolbar_color)
                .backgroundColor(exam_set, R.attr.toolbar_color)
                .backgroundDrawable(doexam_wrong, R.attr.exam_wrong)
                .textColor(exam_night_tv, R.attr.day_night1)
                .textColor(exam_day_tv, R.attr.day_night)
                .textColor(doexam_tv, R.attr.text_color)
                .backgroundDrawable(exam_night_iv,R.attr.day_moon)
                .backgroundDrawable(exam_day_iv,R.attr.day_sun)
                .backgroundColor(exam_ll, R.attr.day_ll)
                .backgroundColor(exam_night, R.attr.day_ll_c)
                .backgroundColor(exam_day, R.attr.day_ll_cc)
                .backgroundDrawable(doexam_more_iv, R.attr.exam_more)
                .backgroundDrawable(doexam_changge, R.attr.exam_search)
                .textColor(doexam_conllection_tv,R.attr.text_color)
                .create();

        if (YApp.theme == true) {
            mColorful.setTheme(R.style.DayTheme);
            exam_last_one.setTextColor(getResources().getColorStateList(R.color.exam_change_tv));
            exam_search_tv.setTextColor(getResources().getColorStateList(R.color.exam_change_tv));
            exam_next_one.setTextColor(getResources().getColorStateList(R.color.exam_change_tv));
        } else {
            mColorful.setTheme(R.style.NightTheme);
            exam_last_one.setTextColor(getResources().getColorStateList(R.color.exam_change_tv1));
            exam_next_one.setTextColor(getResources().getColorStateList(R.color.exam_change_tv1));
            exam_search_tv.setTextColor(getResources().getColorStateList(R.color.exam_change_tv1));
        }
        // Font buttons, shine colours, the seek bar and the scratch-paper image are not covered by
        // Colorful, so they are set separately.
        setFonts();
        initSeekBar(YApp.theme);
    }

    /**
     * Swaps only the views registered in mColorful; unlike the day/night handlers, it does not
     * touch fonts, the seek bar or the three navigation labels.
     */
    public void setTheme(int theme){
        mColorful.setTheme(theme);
    }

    /**
     * Moves the seek icon to the right edge, 172dp from it (converted to pixels for the screen
     * density), hides delete and the favourite row, and shows the error-report area.
     */
    public void setCollectionType() {
        PercentRelativeLayout.LayoutParams layoutParams = new PercentRelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.setMargins(0, 0, GeneralUtil.dip2px(context, 172), 0);
        exam_seek.setLayoutParams(layoutParams);
        exam_delect.setVisibility(GONE);
        exam_set_collection.setVisibility(GONE);
        exam_title_wrong.setVisibility(VISIBLE);
    }

    /**
     * Essay mode and interview mode differ only in whether doexam_changge is shown.
     */
    public void setDoEssayType() {
        exam_set_collection.setVisibility(VISIBLE);
        exam_collection.setVisibility(GONE);
        exam_seek.setVisibility(GONE);
        exam_delect.setVisibility(GONE);
        doexam_changge.setVisibility(VISIBLE);
    }

    public void setDoInterViewType() {
        exam_set_collection.setVisibility(VISIBLE);
        exam_collection.setVisibility(GONE);
        exam_seek.setVisibility(GONE);
        exam_delect.setVisibility(GONE);
        doexam_changge.setVisibility(GONE);
    }

    /**
     * Sends the exam id as entityId and the view type as a string. On success the host flag
     * becomes 0; on failure both buttons are reselected and the label goes back to the "cancel
     * favourite" text, with no toast.
     */
    private void cancleCollection() {
        RequestParams params = new RequestParams();
        params.put("entityId", doexamInterface.getExamId());
        params.put("type", doexamInterface.getViewType()+"");
        ExamRequst.user_favorites_cancle(params,
                new TextHttpResponseHandler<ModelBase>(ModelBase.class) {
                    @Override
                    public void onSuccess(ModelBase modelBase) {
                        ToastUtils.showToast("取消成功");
                        setColeection(0);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        doexam_conllection_icon.setSelected(true);
                        exam_collection.setSelected(true);
                        doexam_conllection_tv.setText("取消收藏");
                    }
                });
    }

    private void collection() {
        // The favourite flag is set to 1 only in onSuccess. A failure restores the icon and label.
        RequestParams requestParams = new RequestParams();
        requestParams.put("entityId", doexamInterface.getExamId());
        requestParams.put("type", doexamInterface.getViewType()+"");
        // Uses the same parameters as cancleCollection, sent to the add endpoint.
        ExamRequst.user_favorites_add(requestParams,
                new TextHttpResponseHandler<ModelBase>(ModelBase.class) {
                    @Override
                    public void onSuccess(ModelBase modelBase) {
                        ToastUtils.showToast("收藏成功");
                        setColeection(1);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        doexam_conllection_icon.setSelected(false);
                        exam_collection.setSelected(false);
                        doexam_conllection_tv.setText("收藏本题");
                    }
                });
    }

    /**
     * First step of the report chain. The dialog cannot be cancelled, so only its buttons close
     * it; a null negative listener just dismisses it.
     */
    public void showSubmitWrongDialog() {
        new AlertDialog.Builder(context).setTitle("温馨提示").setCancelable(false).setMessage("确实有错误要汇报吗?")
                .setPositiveButton("确定", this::onSubmitWrongConfirmed)
                .setNegativeButton("取消", null).show();
    }

    void onSubmitWrongConfirmed(DialogInterface dialog, int which) {
        showWrongTypeDialog();
    }

    /**
     * Index 0 is preselected, so a reason is checked even if the user taps nothing.
     */
    private void showWrongTypeDialog() {
        new AlertDialog.Builder(context)
                .setCancelable(false)
                .setSingleChoiceItems(strs, 0, DoexamTitleView::onWrongTypeDefaultSelected)
                .setPositiveButton("确定", this::onWrongTypeSelected)
                .setNegativeButton("取消", null).show();
    }


    /**
     * Taps need no handling: the dialog's ListView keeps the checked position that
     * onWrongTypeSelected reads.
     */
    static void onWrongTypeDefaultSelected(DialogInterface dialogInterface, int i) {
    }

    void onWrongTypeSelected(DialogInterface dialogInterface, int i) {
        // The positive button reports BUTTON_POSITIVE, so the chosen reason is read from the list
        int checked = ((AlertDialog) dialogInterface).getListView().getCheckedItemPosition();
        // A negative position means nothing is checked; the first reason is used then.
        if (checked < 0) {
            whichs = strs[0];
        } else {
            whichs = strs[checked];
        }
        showIsUpdateImage();
    }

    private void showIsUpdateImage() {
        DoExamListActivity.getStaticState = 0;
        new AlertDialog.Builder(context).setTitle("温馨提示").setCancelable(false).setMessage("是否上传错题截图")
                .setPositiveButton("确定", this::onUpdateImageConfirmed)
                .setNegativeButton("取消", this::onUpdateImageDeclined)
                .show();
    }

    /**
     * The choice is stored both on the static field in DoExamListActivity and on this view's
     * field, which retrySubmitWrong reads.
     */
    void onUpdateImageConfirmed(DialogInterface dialogInterface, int i) {
        DoExamListActivity.isUpdateImage = isUpdateImage = true;
        // View type 1 first asks the page for the user's answer (submiteWrong(String) follows);
        // essays and interviews submit straight away.
        if (doexamInterface.getViewType() == 1) {
            doexamInterface.getWebView().loadUrl("javascript:getStatistic()");
        }else
            submiteWrong(true);
    }

    /**
     * Mirrors onUpdateImageConfirmed, with the screenshot turned off.
     */
    void onUpdateImageDeclined(DialogInterface dialogInterface, int i) {
        DoExamListActivity.isUpdateImage = isUpdateImage = false;
        if (doexamInterface.getViewType() == 1) {
            doexamInterface.getWebView().loadUrl("javascript:getStatistic()");
        }else
            submiteWrong(false);
    }

    /**
     * Builds a title and content for one of two kinds of question, attaches a screenshot if asked,
     * and posts the report. An essay is used when getExamEssay() returns non-null; otherwise the
     * current exercise is used.
     */
    public void submiteWrong(boolean isUpdateImage) {
        ExerciseEveInfo examEssay = null;
        String title, content;
        if (doexamInterface.getExamEssay() != null) {
            // Example title: "[reason]错题 area topicTime id no", with the fields joined by single
            // spaces.
            title = "[" + whichs + "]错题 " + doexamInterface.getExamEssay().questionExam.area + " "
                    + doexamInterface.getExamEssay().questionExam.topicTime + " "
                    + doexamInterface.getExamEssay().questionExam.id + " "
                    + doexamInterface.getExamEssay().questionExam.no;
            // With exactly one essay question, the link targets that question with model=2;
            // otherwise it targets the whole exam by its id.
            if (doexamInterface.getExamEssay().essayQuestionList.size() == 1) {
                content = ApiConstants.JSVIEW + "?id=" + doexamInterface.getExamEssay().essayQuestionList.get(0).id + "&model=2";
            } else {
                content = ApiConstants.JSVIEW + "?id=" + doexamInterface.getExamEssay().questionExam.id;
            }
        } else {
            // The exercise is only fetched when the exam list is non-empty; otherwise examEssay
            // stays null and the method shows a failure toast and returns without posting.
            if (doexamInterface.getExamList() != null && doexamInterface.getExamList().size() != 0)
                examEssay = doexamInterface.getExerciseEveInfo();
            if (examEssay == null) {
                ToastUtils.showToast("提交失败");
                return;
            }
            String answer = this.answer;
            if (TextUtils.isEmpty(answer)) {
                answer = "()";
            }
            // Also adds the correct answers as Arrays.toString output, for example "[A, C]", plus
            // the device model and OS release, each on its own line.
            title = "[" + whichs + "]" + examEssay.area + " " + examEssay.topic_time + " "
                    + examEssay.id + " " + examEssay.no + "\n正确答案" + Arrays.toString(examEssay.correct_answer) + "\n手机型号:" + Build.MODEL + "\n系统版本:" + Build.VERSION.RELEASE;
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < examEssay.choice.length; i++) {
                sb.append(cho[i] + " " + examEssay.choice[i].option + "\n");
            }
            // The link carries the exercise id and the view type as model, followed on a new line
            // by the user's answer.
            content = ApiConstants.JSVIEW + "?id=" + examEssay.id + "&model=" + doexamInterface.getViewType() +
                    "\n" + " 用户的答案" + answer;
        }

        // Starts from the app's common parameters; the fields below are added to them.
        RequestParams requestParams = GeneralUtil.generateRequestParams(context);

        if (isUpdateImage) {

            int height = doexamInterface.getWebView().getHeight();
            int width = doexamInterface.getWebView().getWidth();
            Bitmap b;
            // On API 21 and later the height is the WebView scale times the content height, which
            // covers the whole scrolled page. For example, scale 2.0 and content height 1500 give
            // 3000 px, and at width 1080 in RGB_565 (2 bytes per pixel) that is about 6.5 MB.
            // Older versions capture only the visible height.
            if (Build.VERSION.SDK_INT >= 21) {
                b = Bitmap.createBitmap(width,
                        (int) (doexamInterface.getWebView().getScale() * doexamInterface.getWebView().getContentHeight()),
                        Bitmap.Config.RGB_565);
            } else {
                b = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            }
            Canvas c = new Canvas(b);
            // Renders the WebView into the bitmap through the canvas.
            doexamInterface.getWebView().draw(c);
            File file;
            try {
                // The JPEG is written at quality 50 and attached under the key "userfile0".
                file = saveBitmap(b, 50);
                requestParams.put("userfile" + 0, file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                ToastUtils.showToast("截图保存失败");
            }
        }
        // appMark is always 1, and content and title are sent as plain form fields next to the
        // image.
        requestParams.put("appMark", 1);
        requestParams.put("content", content);
        requestParams.put("title", title);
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

    /**
     * Writes the bitmap as JPEG to the root of external storage, named from
     * SystemClock.currentThreadTimeMillis(). It returns null if opening, writing or closing the
     * stream throws IOException.
     */
    private File saveBitmap(Bitmap bitmap, int quality) {
        String imagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                + SystemClock.currentThreadTimeMillis() + ".jpg";
        File file = new File(imagePath);
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fileOutputStream);
            fileOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file;
    }

    /**
     * Makes the first setFonts call, made from the constructor, skip the WebView; every later call
     * sends the font size.
     */
    public boolean isFirst = true;
    /**
     * Maps the saved choice to a size: empty or "medium" gives 18, "big" gives 20, "small" gives
     * 16. The chosen button is highlighted, and the colour pair depends on the saved theme. Any
     * other saved value leaves the colours unchanged and sends setFontSize() with an empty
     * argument.
     */
    private void setFonts() {

        String fonts = "";
        String font = SpUtil.getString("Fonts");
        if (SpUtil.getTheme("theme") == true) {
            if (TextUtils.isEmpty(font) || "medium".equals(font)) {
                medium.setTextColor(getResources().getColor(R.color.white));
                small.setTextColor(getResources().getColor(R.color.exam_fonts));
                big.setTextColor(getResources().getColor(R.color.exam_fonts));
                fonts = "18";
            } else if ("big".equals(font)) {
                big.setTextColor(getResources().getColor(R.color.white));
                small.setTextColor(getResources().getColor(R.color.exam_fonts));
                medium.setTextColor(getResources().getColor(R.color.exam_fonts));
                fonts = "20";
            } else if ("small".equals(font)) {
                small.setTextColor(getResources().getColor(R.color.white));
                big.setTextColor(getResources().getColor(R.color.exam_fonts));
                medium.setTextColor(getResources().getColor(R.color.exam_fonts));
                fonts = "16";
            }
        } else {
            if (TextUtils.isEmpty(font) || "medium".equals(font)) {
                medium.setTextColor(getResources().getColor(R.color.exam_llc));
                small.setTextColor(getResources().getColor(R.color.exam_night));
                big.setTextColor(getResources().getColor(R.color.exam_night));
                fonts = "18";
            } else if ("big".equals(font)) {
                big.setTextColor(getResources().getColor(R.color.exam_llc));
                small.setTextColor(getResources().getColor(R.color.exam_night));
                medium.setTextColor(getResources().getColor(R.color.exam_night));
                fonts = "20";
            } else if ("small".equals(font)) {
                small.setTextColor(getResources().getColor(R.color.exam_llc));
                big.setTextColor(getResources().getColor(R.color.exam_night));
                medium.setTextColor(getResources().getColor(R.color.exam_night));
                fonts = "16";
            }
        }
        if(!isFirst)
            doexamInterface.getWebView().loadUrl("javascript:setFontSize(" + fonts + ")");
        isFirst = false;
    }

    /**
     * true applies day colours and false applies night colours to the seek bar, to both shine
     * buttons and to the scratch-paper image.
     */
    private void initSeekBar(boolean isChange) {
        if (isChange) {
            doexam_conllection_icon.setSmallShineColor(getResources().getColor(R.color.small_shine));
            doexam_conllection_icon.setBigShineColor(getResources().getColor(R.color.white));
            exam_collection.setSmallShineColor(getResources().getColor(R.color.small_shine));
            exam_collection.setBigShineColor(getResources().getColor(R.color.white));
            seekBar.setTrackColor(getResources().getColor(R.color.seek));
            seekBar.setRippleColor(getResources().getColor(R.color.white));
            seekBar.setThumbColor(getResources().getColor(R.color.white), getResources().getColor(R.color.white));
            seekBar.setScrubberColor(getResources().getColor(R.color.white));
            // The indicator is reached through the seek bar's mIndicator field, since its colour
            // is set on it directly.
            seekBar.mIndicator.setColor(getResources().getColor(R.color.toolbar_color));
            scrach_paper.setImageResource(R.drawable.scrach_paper);
        } else {
            doexam_conllection_icon.setSmallShineColor(getResources().getColor(R.color.night_bg));
            doexam_conllection_icon.setBigShineColor(getResources().getColor(R.color.small_shine));
            exam_collection.setSmallShineColor(getResources().getColor(R.color.night_bg));
            exam_collection.setBigShineColor(getResources().getColor(R.color.small_shine));
            seekBar.setTrackColor(getResources().getColor(R.color.exam_card_text_night));
            seekBar.setRippleColor(getResources().getColor(R.color.exam_change_tv1));
            seekBar.setThumbColor(getResources().getColor(R.color.exam_change_tv1), getResources().getColor(R.color.exam_change_tv1));
            seekBar.setScrubberColor(getResources().getColor(R.color.exam_change_tv1));
            seekBar.mIndicator.setColor(getResources().getColor(R.color.exam_card_text_night));
            scrach_paper.setImageResource(R.drawable.scrach_paper_n);
        }
    }

    /**
     * The host's flag is what every favourite click checks, so it decides which way the next
     * toggle goes.
     */
    public void setColeection(int isColeection) {
        doexamInterface.setIsFavorite(isColeection);
    }

    // Picks the user's answer for the current question from the JSON list, then submits on the UI thread
    public void submiteWrong(String str){
        // The anonymous TypeToken subclass keeps the generic type, so Gson builds a list of
        // ExamOrder.jSData objects rather than of untyped maps.
        Type type = new TypeToken<List<ExamOrder.jSData>>() {
        }.getType();
        ArrayList<ExamOrder.jSData> drift = new Gson().fromJson(str, type);
        // If several entries match the current exam id, the last one wins. If none match, answer
        // is left empty.
        answer = null;
        for (int i = 0; i < drift.size(); i++){
            // The comparison is an exact string match between each entry's q and the host's exam
            // id.
            if (doexamInterface.getExamId().equals(drift.get(i).q))
                answer = drift.get(i).a;
        }
        ((Activity)context).runOnUiThread(this::retrySubmitWrong);

    }
    /**
     * Called on the UI thread, so submiteWrong(boolean) can read the WebView and draw the
     * screenshot. It runs again with the stored isUpdateImage, now with answer filled in.
     */
    void retrySubmitWrong() {
        submiteWrong(isUpdateImage);
    }
}
