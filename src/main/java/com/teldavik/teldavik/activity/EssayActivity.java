/*
 * Shows an exam essay from the launching intent inside a WebView: a bundled HTML page is loaded,
 * and once loading reaches full progress the essay's data is turned into JSON with Gson and passed
 * to the page's init function, while the page title becomes the screen title.
 */
package com.teldavik.teldavik.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.teldavik.teldavik.R;
import com.teldavik.teldavik.model.ExamEssay;
import com.teldavik.teldavik.utils.GeneralUtil;

public class EssayActivity  extends BaseActivity {
	private WebView webView;

	private ProgressBar progressBar;

	ExamEssay examEssay;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		requestBackButton();
        this.webView = ( WebView) findViewById(R.id.activity_web_view);
        this.progressBar = (ProgressBar) findViewById(R.id.activity_web_view_progress);
        GeneralUtil.configureWebView( this.webView);
        GeneralUtil.setUrlOpenInside( this.webView);
        GeneralUtil.registJSHandlers(EssayActivity.this,webView);

		// The intent must carry an ExamEssay under this key, since the progress callback later
		// reads its data.
		examEssay = (ExamEssay) getIntent().getSerializableExtra("examEssay");
		webView.setWebChromeClient(new WebChromeClient());
		webView.loadUrl("file:///android_asset/question.html");
		// Replaces the plain client set just above, so only this one receives progress and title
		// events.
		webView.setWebChromeClient(new WebChromeClient() {
			@Override public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setProgress(newProgress);
				if (newProgress == 100) {
					progressBar.setVisibility(View.GONE);
					// Runs only at full progress so the page's init function exists; the JSON text
					// is placed directly into the script as its argument.
					webView.loadUrl("javascript:init(" + new Gson().toJson(examEssay.data)+ ")");
				}
			}
			@Override public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// The HTML page's title becomes the exam title shown by the activity.
				setExamTitle(title);
			}
		});
	}
}
