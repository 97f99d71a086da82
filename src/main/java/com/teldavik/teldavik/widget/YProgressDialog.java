/*
 * Dialog showing a message beside either a spinning progress bar or a status icon, with its window
 * centred and sized from a fraction of screen width. Both constructors inflate the same layout,
 * look up the three views, then size the window.
 */
package com.teldavik.teldavik.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.teldavik.teldavik.R;

public class YProgressDialog extends Dialog {
	
	/**
	 * These fields are final, so each constructor must look up all three views.
	 */
	private final TextView mMessage;

	private final ProgressBar progressBar;

	private final ImageView smsStatusIcon;

	public YProgressDialog(Context context) {
		super(context, R.style.FetionTheme_Dialog_Progress);

		setContentView(R.layout.dialog_progress);
		mMessage = (TextView) findViewById(R.id.textview_message);
		smsStatusIcon = (ImageView) findViewById(R.id.smsStatusIcon);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);

		// -1 keeps the window at WRAP_CONTENT width.
		setWindowWidth(-1);
	}

	public YProgressDialog(Context context, double windowWidthRatio) {
		super(context, R.style.FetionTheme_Dialog_Progress);

		setContentView(R.layout.dialog_progress);
		mMessage = (TextView) findViewById(R.id.textview_message);
		smsStatusIcon = (ImageView) findViewById(R.id.smsStatusIcon);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);

		setWindowWidth(windowWidthRatio);
	}

	/**
	 * 设置Dialog窗口宽度
	 * 
	 * @param windowWidthRatio
	 *            宽度等于屏幕宽度的比例,如果输入-1,宽度为WRAP_CONTENT
	 */
	public void setWindowWidth(double windowWidthRatio) {

		Window window = this.getWindow();
		window.setGravity(Gravity.CENTER);
		Display d = window.getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		d.getMetrics(dm);

		int windowWidth;
		// Any other ratio scales screen width: 0.8 on a 1080 px screen gives 864 px. Height always
		// wraps its content.
		if (windowWidthRatio == -1)
			windowWidth = LayoutParams.WRAP_CONTENT;
		else
			windowWidth = (int) (dm.widthPixels * windowWidthRatio);

		window.setLayout(windowWidth, LayoutParams.WRAP_CONTENT);
		window.setBackgroundDrawableResource(R.drawable.progress_bg);
	}

	public void setMessage(CharSequence message) {
		mMessage.setText(message);
	}

	public void setMessage(int resId) {
		mMessage.setText(resId);
	}

	public void setStatusIcon(int src) {
		smsStatusIcon.setImageResource(src);
	}

	public void setStatus(int status) {
		// Status 0 shows the spinner and hides the icon; any other value shows the icon set by
		// setStatusIcon instead.
		if (status == 0) {
			progressBar.setVisibility(View.VISIBLE);
			smsStatusIcon.setVisibility(View.GONE);
		} else {
			progressBar.setVisibility(View.GONE);
			smsStatusIcon.setVisibility(View.VISIBLE);
		}
	}
}
