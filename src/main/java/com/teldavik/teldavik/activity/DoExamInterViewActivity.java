/*
 * Shows one interview-exam question set, one question at a time, in a WebView that hosts a local
 * HTML page. initData reads the question list from the launching intent, initView loads the page,
 * and each finished page load pushes the current question into it through a JavaScript init call.
 * Swipes on the WebView move currentNum back or forward, re-inject that question and slide a
 * bitmap snapshot out while the WebView slides in. currentNum is the shared index that the
 * favorite-star state and the DoexamInterface getters all read.
 */
package com.teldavik.teldavik.activity;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.teldavik.teldavik.R;
import com.teldavik.teldavik.YApp;
import com.teldavik.teldavik.common.DoexamInterface;
import com.teldavik.teldavik.model.ExamEssay;
import com.teldavik.teldavik.model.ExerciseEveInfo;
import com.teldavik.teldavik.model.ExerciseEveInfoList;
import com.teldavik.teldavik.utils.GeneralUtil;
import com.teldavik.teldavik.view.CustomWebView;
import com.teldavik.teldavik.view.DoexamTitleView;

import java.util.ArrayList;

/**
 * 考试
 */
public class DoExamInterViewActivity extends BaseActivity implements DoexamInterface {

	public ExerciseEveInfoList interview;
	public ArrayList<ExerciseEveInfo> examList;
	public int currentNum = 0;
	public int viewType;
	public int caseNum;
	public CustomWebView webView;
	public Bitmap bitmap;
	public ImageView doexam_iv;

	public DoexamTitleView doexam_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initData must run before changeStar, which reads examList at currentNum.
		initData();
		setContentViewRes(R.layout.activity_doexam_interview);
		initView();
		// setOnclick attaches listeners to webView, so initView must have found it first.
		setOnclick();
		doexam_title.setDoInterViewType();
		changeStar();
		doexam_title.scrach_paper.setVisibility(View.VISIBLE);
		doexam_title.scrach_paper.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StartAct(PaintPaperActivity.class);
				activity.overridePendingTransition(R.anim.start,R.anim.out);
			}
		});

	}

	private void setOnclick() {
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The WebView's own loading of a URL is cancelled whenever GeneralUtil.getaUrl
				// returns true.
				return GeneralUtil.getaUrl(DoExamInterViewActivity.this, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Runs after every completed page load, so the current question and theme are
				// pushed again each time the page reloads.
				initExam();
			}
		});
		webView.setOnMoveListener(new CustomWebView.onMoveListener(){
			@Override
			public void movePrivous() {
				moveToPre();
			}

			@Override
			public void moveNext() {
				moveToNext();
			}
		});

	}

	private void initExam() {
		if (examList != null) {
			// Stamps each question with a 1-based position and the total; with 3 questions they
			// get index 1, 2, 3 and count 3.
			for (int i = 0; i < caseNum; i++) {
				examList.get(i).index = i + 1;
				examList.get(i).count = caseNum;
			}
			webView.loadUrl("javascript:init("+ new Gson().toJson(examList.get(currentNum)) + ")");
		}

		// YApp.theme true selects the day style; false selects night.
		if (YApp.theme) {
			webView.loadUrl("javascript:setStyle('day')");
		} else {
			webView.loadUrl("javascript:setStyle('night')");
		}

	}

	private void initData() {
		interview = (ExerciseEveInfoList) getIntent().getSerializableExtra(DoExamActivity.INTERVIEW);
		if (interview != null) {
			// A question list arriving in the intent marks this screen as view type 3, which
			// getViewType reports.
			viewType = 3;
			examList = interview.data;
			caseNum = interview.data.size();
		}
	}

	private void initView() {

		webView = (CustomWebView) findViewById(R.id.webview);
		doexam_iv = (ImageView) findViewById(R.id.doexam_iv);
		doexam_title = (DoexamTitleView) findViewById(R.id.doexam_title);

		GeneralUtil.configureWebView(webView, true);
		GeneralUtil.registJSHandlers(activity, webView);
		webView.setWebChromeClient(new WebChromeClient());

		webView.loadUrl("file:///android_asset/question.html");

		if (Build.VERSION.SDK_INT >= 21) {
			// From API 21 this lets WebView.draw render the whole document, which the snapshot in
			// initWebView relies on.
			WebView.enableSlowWholeDocumentDraw();
		}

		if (!YApp.theme) {
			// In night mode the default background is first made transparent, then replaced by the
			// night colour resource.
			webView.setBackgroundColor(0);
			webView.setBackgroundResource(R.color.exam_card_text_night);
		}

	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void moveToNext() {
		// At the last question (for example currentNum 4 of 5) the swipe is ignored and nothing
		// animates.
		if (currentNum == (caseNum - 1)) {
			return;
		}

		currentNum = currentNum + 1;

		initWebView();

		// The snapshot slides from 0 to minus the view width, leaving to the left over 300 ms;
		// fillAfter keeps it at that end position.
		TranslateAnimation animation = new TranslateAnimation(0, 0 - webView.getWidth(), 0, 0);
		animation.setDuration(300);
		AnimationSet animation1 = new AnimationSet(false);
		animation1.setFillAfter(true);
		animation1.addAnimation(animation);
		doexam_iv.startAnimation(animation1);

		// The WebView enters from one full width on the right and stops at 0.
		TranslateAnimation animation2 = new TranslateAnimation(webView.getWidth(), 0, 0, 0);
		animation2.setDuration(300);
		AnimationSet animation3 = new AnimationSet(false);
		animation3.setFillAfter(true);
		animation3.addAnimation(animation2);
		webView.startAnimation(animation3);

	}

	private void moveToPre() {
		// At the first question a backward swipe does nothing; otherwise the animations mirror
		// moveToNext.
		if (currentNum > 0) {

			currentNum = currentNum - 1;

			initWebView();

			TranslateAnimation animation = new TranslateAnimation(0, webView.getWidth(), 0, 0);
			animation.setDuration(300);
			AnimationSet animation1 = new AnimationSet(false);
			animation1.setFillAfter(true);
			animation1.addAnimation(animation);
			doexam_iv.startAnimation(animation1);

			TranslateAnimation animation2 = new TranslateAnimation(0 - webView.getWidth(), 0, 0, 0);
			animation2.setDuration(300);
			AnimationSet animation3 = new AnimationSet(false);
			animation3.setFillAfter(true);
			animation3.addAnimation(animation2);
			webView.startAnimation(animation3);

		}
	}

	private void initWebView() {

		doexam_title.exam_set.setVisibility(View.GONE);
		if (examList != null && examList.size() != 0) {

			String ebj = new Gson().toJson(examList.get(currentNum));
			// Passes the newly selected question to the page's init function as JSON.
			webView.loadUrl("javascript:init(" + ebj + ")");

		}

		// Bitmap.createBitmap throws for a zero width or height, so this needs a laid-out WebView.
		bitmap = Bitmap.createBitmap(webView.getWidth(), webView.getHeight(), Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		webView.draw(canvas);
		doexam_iv.setImageBitmap(bitmap);
		doexam_iv.setVisibility(View.VISIBLE);

		changeStar();

	}

	@Override
	public int getViewType() {
		return viewType;
	}

	@Override
	public String getExamType() {
		return null;
	}

	@Override
	public WebView getWebView() {
		return webView;
	}

	@Override
	public ExamEssay.Data getExamEssay() {
		return null;
	}

	@Override
	public ArrayList<ExerciseEveInfo> getExamList() {
		return examList;
	}

	@Override
	public String getAnswer() {
		return null;
	}

	@Override
	public ExerciseEveInfo getExerciseEveInfo() {
		// Every favorite and id accessor goes through this, so examList must be non-null and
		// currentNum within its bounds.
		return examList.get(currentNum);
	}

	@Override
	public String getExamId() {
		return getExerciseEveInfo().id;
	}

	@Override
	public int getIsFavorite() {
		return getExerciseEveInfo().isFavorite;
	}

	@Override
	public void setIsFavorite(int i) {
		getExerciseEveInfo().isFavorite = i;
	}

	@Override
	public void changeTheme(boolean isDay) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void changeStar() {
		// The star is selected only when isFavorite is exactly 1; any other value leaves it
		// unselected.
		if (getExerciseEveInfo().isFavorite == 1) {
			doexam_title.exam_collection.setSelected(true);
		} else {
			doexam_title.exam_collection.setSelected(false);
		}
	}

}
