/*
 * Base for the app's screens: each subclass's layout is placed inside a shared frame that has a
 * toolbar area above a content area, and helper methods fill the toolbar with a title, back arrow,
 * and left or right text or image buttons. The toolbar helpers work on the views found by
 * findView, so a subclass must call setContentView with its layout or view before using any of
 * them. Each instance is registered in a static map by class name from onCreate to onDestroy, and
 * page resume and pause are reported to StatService.
 */
package com.teldavik.teldavik.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.loopj.android.http.RequestParams;
import com.teldavik.teldavik.R;
import com.teldavik.teldavik.utils.GeneralUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 活动基类
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Static and keyed by getLocalClassName, so a second instance of the same activity replaces
     * the first entry, and destroying either instance removes it.
     */
    public static Map<String, Activity> activitys = new HashMap<>();
    public ImageView back_iv;
    protected TextView textRight;
    /**
     * Toolbar and content frames from activity_base; both stay null until one of the
     * setContentView overrides runs findView.
     */
    FrameLayout toolbarLayout;
    FrameLayout contentLayout;
    TextView tv;
    TextView textLeft;
    /**
     * Cached by setExamTitle so the title layout is inflated only once.
     */
    View relativeLayout;
    public Activity activity;//当前activity对象
    public BroadcastReceiver broadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = this;
        activitys.put(getLocalClassName(), this);

    }


    @Override
    public void setContentView(int layoutResID) {
        // The window gets activity_base rather than the subclass layout, which goes into its
        // content frame; findView must run before the inflate so that contentLayout points at that
        // frame.
        super.setContentView(R.layout.activity_base);

        findView();
        getLayoutInflater().inflate(layoutResID, contentLayout);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(R.layout.activity_base);

        findView();
        contentLayout.addView(view);
    }

    // 加载自定义布局
    public void setContentViewRes(int layoutID) {
        // Sets the layout directly, with no base frame and no findView, so the toolbar helpers
        // have no toolbar to work on after it.
        super.setContentView(layoutID);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reports the page as shown to StatService; onPause reports it as hidden.
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);

    }

    private void findView() {
        toolbarLayout = (FrameLayout) findViewById(R.id.base_toolbar);
        contentLayout = (FrameLayout) findViewById(R.id.base_content);
    }

    // 需要时调用
    public void requestCustomToolbar(int layoutID) {
        // Clears any title or buttons added earlier before inflating the custom toolbar.
        toolbarLayout.removeAllViews();
        getLayoutInflater().inflate(layoutID, toolbarLayout);
    }

    protected void setTitle(String title) {
        // Keeps the toolbar only when it holds exactly one child that isn't a TextView; in every
        // other case, including an empty toolbar or one with buttons, it is cleared, which also
        // removes earlier back or side buttons.
        if (toolbarLayout.getChildCount() != 1 || toolbarLayout.getChildAt(0) instanceof TextView) {
            toolbarLayout.removeAllViews();
            getLayoutInflater().inflate(R.layout.toolbar_general_title_only, toolbarLayout);
        }
        // Searches the whole window for toolbar_title, so a null result leaves the title unset.
        tv = (TextView) findViewById(R.id.toolbar_title);
        if (tv != null)
            tv.setText(title);
    }


    protected void requestBackButton() {
        // Adds a vertically centred arrow at the toolbar's start that finishes this activity; call
        // it after setTitle, since setTitle may clear the toolbar.
        back_iv = new ImageView(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(GeneralUtil.dip2px(this, 55),
                GeneralUtil.dip2px(this, 46));
        params.gravity = Gravity.CENTER_VERTICAL;
        back_iv.setImageResource(R.drawable.back);
        back_iv.setLayoutParams(params);
        back_iv.setPadding(GeneralUtil.dip2px(this, 12), GeneralUtil.dip2px(this, 12), GeneralUtil.dip2px(this, 12), GeneralUtil.dip2px(this, 12));
        back_iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        back_iv.setOnClickListener(v -> finish());
        toolbarLayout.addView(back_iv);
    }


    protected void requestBackButton(View.OnClickListener listener) {

        // Same arrow as above, but a click runs the given listener instead of finishing the
        // activity.
        back_iv = new ImageView(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(GeneralUtil.dip2px(this, 55),
                GeneralUtil.dip2px(this, 46));
        params.gravity = Gravity.CENTER_VERTICAL;
        back_iv.setImageResource(R.drawable.back);
        back_iv.setLayoutParams(params);
        back_iv.setPadding(GeneralUtil.dip2px(this, 12), GeneralUtil.dip2px(this, 12), GeneralUtil.dip2px(this, 12), GeneralUtil.dip2px(this, 12));
        back_iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        back_iv.setOnClickListener(listener);
        toolbarLayout.addView(back_iv);
    }


    void requestImageRight(@DrawableRes int imageId, View.OnClickListener listener) {
        // Adds an image button at the toolbar's end; nothing removes earlier ones, so repeated
        // calls stack buttons in the same spot.
        ImageView imageView = new ImageView(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(GeneralUtil.dip2px(this, 40),
                GeneralUtil.dip2px(this, 30));
        params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        imageView.setImageResource(imageId);
        imageView.setLayoutParams(params);
        imageView.setPadding(GeneralUtil.dip2px(this, 2), GeneralUtil.dip2px(this, 2), GeneralUtil.dip2px(this, 12), GeneralUtil.dip2px(this, 2));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(listener);
        toolbarLayout.addView(imageView);
    }

    /**
     * 使用 requestTextRight(R.string.xxx, listener)
     * 获取textRight, 使用 textRight 引用
     */
    protected void requestTextRight(String msg, View.OnClickListener listener) {
        // Each call replaces the textRight reference while the earlier view stays in the toolbar;
        // the text is 16 sp and white, and the view spans the full toolbar height, so the whole
        // strip takes clicks.
        textRight = new TextView(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        textRight.setTextSize(16);
        textRight.setText(msg);
        textRight.setGravity(Gravity.CENTER);
        textRight.setLayoutParams(params);
        textRight.setPadding(0, 0, GeneralUtil.dip2px(this, 10), 0);
        textRight.setOnClickListener(listener);
        textRight.setTextColor(ContextCompat.getColor(this, R.color.white));
        toolbarLayout.addView(textRight);
    }

    /**
     * 使用 requestTextLeft(R.string.xxx, listener)
     * 获取textLeft, 使用 textLeft 引用
     */

    protected void requestTextLeft(String msg, View.OnClickListener listener) {
        // Mirror of requestTextRight at the toolbar's start, padded on the start side and kept in
        // textLeft.
        textLeft = new TextView(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        textLeft.setTextSize(16);
        textLeft.setText(msg);
        textLeft.setGravity(Gravity.CENTER);
        textLeft.setLayoutParams(params);
        textLeft.setPadding(GeneralUtil.dip2px(this, 10), 0, 0, 0);
        textLeft.setOnClickListener(listener);
        textLeft.setTextColor(ContextCompat.getColor(this, R.color.white));
        toolbarLayout.addView(textLeft);
    }

    void requestTextRight(@StringRes int stringRes, View.OnClickListener listener) {
        requestTextRight(getResources().getString(stringRes), listener);
    }


    protected void setExamTitle(String title) {

        // The first call inflates the title layout into the toolbar; inflate with a root returns
        // that root, so relativeLayout is the toolbar frame and tv is looked up inside it. Later
        // calls only change the text.
        if (relativeLayout == null) {
            relativeLayout = getLayoutInflater().inflate(R.layout.toolbar_general_title_only, toolbarLayout);
            tv = (TextView) relativeLayout.findViewById(R.id.toolbar_title);
        }
        tv.setText(title);
    }


    protected View getExamButton() {
        // Inflate with a root returns the root, so the caller gets the toolbar frame and finds the
        // button's views inside it.
        View view = getLayoutInflater().inflate(R.layout.exam_his, toolbarLayout);
        return view;
    }

    public void StartAct(Class activity1) {
        Intent intent = new Intent(BaseActivity.this, activity1);
        startActivity(intent);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops this activity's entry from the static map by class name.
        activitys.remove(getLocalClassName());
    }

    public RequestParams getParam() {
        return new RequestParams();
    }

}
