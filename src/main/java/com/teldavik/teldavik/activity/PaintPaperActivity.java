/*
 * Hosts a drawing surface inside a freely scrolling container. onCreate wires up the paper view, a
 * drag touch listener on the container, and a toolbar whose close, clear, undo and redo buttons
 * call into the paper. The paper reports undo and redo availability through the two cache-state
 * callbacks, which swap the button backgrounds according to YApp.theme. Once the view is posted,
 * the scroller moves to a quarter of the container's size.
 */
package com.teldavik.teldavik.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.teldavik.teldavik.R;
import com.teldavik.teldavik.YApp;
import com.teldavik.teldavik.utils.GeneralUtil;
import com.teldavik.teldavik.view.controler.DraggablePaperTouchListener;
import com.teldavik.teldavik.view.model.PathCache;
import com.teldavik.teldavik.view.views.FreeScrollView;
import com.teldavik.teldavik.view.views.Paper;
import com.teldavik.teldavik.view.views.PaperContainer;

public class PaintPaperActivity extends Activity implements PathCache.StateChangeListener {

	/**
	 * btUndo and btRedo are assigned only in initBar; btClose and btClear are assigned in
	 * onCreate.
	 */
	private ImageButton btClose, btClear, btUndo, btRedo;
	private RelativeLayout biClose_rl;
	private LinearLayout drawing_tool;
	private Paper mPaper;
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_drawing_paper);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		final FreeScrollView scroller = (FreeScrollView) findViewById(R.id.freeScrollView);
		scroller.setSmoothScrollingEnabled(false);
		scroller.setFlingEnabled(false);
		final PaperContainer paperContainer = (PaperContainer) findViewById(R.id.paperContainer);
		// The posted scrollToCenter later reads paperContainer.w and h, which are read after this
		// call.
		paperContainer.initSize(PaintPaperActivity.this);
		Log.i("onCreate", "onCreate");
		mPaper = (Paper) findViewById(R.id.paper);
		mPaper.setBackgroundColor(Color.TRANSPARENT);
		// The listener is registered before initBar assigns btUndo and btRedo, so both callbacks
		// check those fields for null.
		mPaper.setCacheStateListener(this);
		drawing_tool = (LinearLayout) findViewById(R.id.drawing_tool);
		btClose = (ImageButton) findViewById(R.id.btClose);
		btClear = (ImageButton) findViewById(R.id.btClear);
		biClose_rl = (RelativeLayout) findViewById(R.id.biClose_rl);
		// Posting defers the scroll; with w = 2000 and h = 1600, the view scrolls to (500, 400).
		scroller.post(new Runnable() {
			@Override
			public void run() {
				scrollToCenter(scroller, paperContainer);
			}
		});
		paperContainer.setOnTouchListener(new DraggablePaperTouchListener(scroller, mPaper));
		// initBar must run before the theme block below, because that block dereferences btUndo
		// and btRedo and they would still be null otherwise.
		initBar();
		// When YApp.theme is false, the toolbar and all four buttons get their night-named colours
		// and tints.
		if (!YApp.theme) {
			drawing_tool.setBackgroundColor(getResources().getColor(R.color.toolbar_color_night));
			btClose.setBackground(GeneralUtil.tintDrawable(PaintPaperActivity.this, R.drawable.close_web_view, R.color.night_bg));
			btClear.setBackground(GeneralUtil.tintDrawable(PaintPaperActivity.this, R.drawable.bar_remove, R.color.night_bg));
			btUndo.setBackground(GeneralUtil.tintDrawable(PaintPaperActivity.this, R.drawable.bar_undo, R.color.exam_adapter_tv1));
			btRedo.setBackground(GeneralUtil.tintDrawable(PaintPaperActivity.this, R.drawable.bar_redo, R.color.exam_adapter_tv1));
		}
	}

	// Scrolls the view to a quarter of the container's size once layout has run
	static void scrollToCenter(FreeScrollView scroller, PaperContainer paperContainer) {
		final int width = paperContainer.w / 4;
		final int height = paperContainer.h / 4;
		scroller.smoothScrollTo(width, height);
	}

	private void initBar() {
		findViewById(R.id.biClose_rl).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
				// Called right after finish so that closing uses these animations instead of the
				// default transition.
				overridePendingTransition(R.anim.out, R.anim.end);
			}
		});
		findViewById(R.id.btClear).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Clear, undo and redo only forward to the paper; any change in button appearance
				// comes back through the callbacks below.
				mPaper.clear();
			}
		});
		btUndo = (ImageButton) findViewById(R.id.btUndo);
		btUndo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mPaper.undo();
			}
		});
		btRedo = (ImageButton) findViewById(R.id.btRedo);
		btRedo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mPaper.redo();
			}
		});
	}

	/**
	 * Receives the undo-cache state from the paper. With YApp.theme true, enable = true selects
	 * bar_undo_disable and false selects bar_undo. Otherwise bar_undo is tinted exam_adapter_tv1
	 * or textcolor respectively.
	 */
	@Override public void onSaveCacheStateChanged(boolean enable) {
		if (btUndo != null) {
			if (YApp.theme) {
				if (enable) {
					btUndo.setBackgroundResource(R.drawable.bar_undo_disable);
				} else {
					btUndo.setBackgroundResource(R.drawable.bar_undo);
				}
			} else {
				if (enable) {
					btUndo.setBackground(GeneralUtil.tintDrawable(PaintPaperActivity.this, R.drawable.bar_undo, R.color.exam_adapter_tv1));
				} else {
					btUndo.setBackground(GeneralUtil.tintDrawable(PaintPaperActivity.this, R.drawable.bar_undo, R.color.textcolor));
				}
			}
		}
	}

	/**
	 * Mirrors onSaveCacheStateChanged for btRedo, using the redo drawables and the same two tint
	 * colours.
	 */
	@Override public void onDeleteCacheStateChanged(boolean enable) {
		if (btRedo != null) {
			if (YApp.theme) {
				if (enable) {
					btRedo.setBackgroundResource(R.drawable.bar_redo_disable);
				} else {
					btRedo.setBackgroundResource(R.drawable.bar_redo);
				}
			} else {
				if (enable) {
					btRedo.setBackground(GeneralUtil.tintDrawable(PaintPaperActivity.this, R.drawable.bar_redo, R.color.exam_adapter_tv1));
				} else {
					btRedo.setBackground(GeneralUtil.tintDrawable(PaintPaperActivity.this, R.drawable.bar_redo, R.color.textcolor));
				}

			}
		}
	}
}
