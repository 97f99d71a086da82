/*
 * Hosts a MediaPage video player in a fragment and forwards configuration calls to it.
 * onCreateView binds the view and configures the player, so every setter and reset needs
 * onCreateView to have run first, or mediaPage is null. Each reset overload clears the player,
 * then sets artwork, title and an optional resume position, and sets the video last. Landscape
 * turns on fullscreen window flags and hides the views registered through
 * addViewsNeedHideWhenFullScreen, and portrait undoes both. Lifecycle callbacks stamp a start
 * time, submit a log, pause and resume the player on hide and show, and destroy the player.
 */
package com.teldavik.teldavik.fragment;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.teldavik.teldavik.R;
import com.teldavik.teldavik.api.AddLog;
import com.teldavik.teldavik.db.MediaDbUtil;
import com.teldavik.teldavik.model.video.list.VideoInfo;
import com.teldavik.teldavik.model.video.list.VideoInfoS;
import com.teldavik.teldavik.page.media.MediaPage;
import com.teldavik.teldavik.utils.GeneralUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class VideoFragment extends Fragment{

	@Bind(R.id.fragment_video_media_page)
	public MediaPage mediaPage;
	
	/**
	 * When true, onStop skips stopPrepareWhenPreparing. The field is public and static, so one
	 * change affects every VideoFragment instance.
	 */
	public static boolean STRANGE_BEHAVIOR = true;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_video, container, false);
		// Binding must come before initMediaPage, which dereferences mediaPage.
		ButterKnife.bind(this, view);
		
		initMediaPage();
		
		return view;
	}
	
	public MediaPage getMediaPage() {
		return mediaPage;
	}

	public void setType(String type) {
		mediaPage.type = type;		
	}
	
	public void setLogId(String logId) {
		mediaPage.logId = logId;
	}
	
	public void setTitle(String title) {
		mediaPage.setTitle(title);
	}
	
	public void setFrontImage(String url) {
		mediaPage.setFrontImage(url);
	}
	
	public void setNoTopWhenPortrait(boolean does) {
		mediaPage.setNoTopWhenPortrait(does);
	}
	
	public void setOnBackListener(MediaPage.OnBackListener oBListener) {
		mediaPage.setOnBackListener(oBListener);
	}
	
	public void setCenterStartListener(MediaPage.OnCenterStartClickListener oCSCListener) {
		mediaPage.setCenterStartListener(oCSCListener);
	}
	
	public void setContinuePosition(int position) {
		mediaPage.setContinuePosition(position);
	}
	
	public void setVideo(String id, String url) {
		mediaPage.setVideo(id, url);
	}

	/**
	 * Views to hide in landscape and show again in portrait. The list is created lazily, so it
	 * stays null until the first registration, which the configuration listener checks for.
	 */
	private ArrayList<View> needHideViews;

	public void addViewsNeedHideWhenFullScreen(View... views) {
		if(needHideViews == null)
			needHideViews = new ArrayList<>();
		// Views accumulate across calls; a view passed twice is stored twice.
		needHideViews.addAll(Arrays.asList(views));
	}
	
	public void reset(VideoInfo info, boolean autoContinue) {
		mediaPage.reset();
		// Clears any earlier resume position, so the video starts at 0 when the last-position
		// setting is off or the stored value does not parse.
		setContinuePosition(0);
		setFrontImage(info.image);
		setTitle(info.title);
		if (MediaDbUtil.isVideoFromLastPosition(getContext())) {
			try {
				// userLastDuration is in seconds and is scaled to milliseconds, so "90" gives
				// 90000. A non-numeric or null value throws NumberFormatException, which is
				// printed, and the position stays 0.
				setContinuePosition(Integer.parseInt(info.userLastDuration) * 1000);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			mediaPage.setAutoContinue(autoContinue);
		}
		setVideo(info.id, info.url);
	}
	
	public void reset(VideoInfo info) {
		reset(info, false);
	}
	
	/**
	 * Unlike the VideoInfo overload, this one does not set the continue position to 0 before
	 * parsing, and it always turns auto-continue off.
	 */
	public void reset(VideoInfoS info) {
		mediaPage.reset();
		setFrontImage(info.image);
		setTitle(info.title);
		if (MediaDbUtil.isVideoFromLastPosition(getContext())) {
			try {
				setContinuePosition(Integer.parseInt(info.userLastDuration) * 1000);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			mediaPage.setAutoContinue(false);
		}
		setVideo(info.id, info.url);
	}
	
	public void reset(String id, String doExamFront, String doExamUrl) {
		mediaPage.reset();
		// The front image is set only when doExamFront is not empty by GeneralUtil.isEmpty.
		if (!GeneralUtil.isEmpty(doExamFront)) setFrontImage(doExamFront);
		mediaPage.setDoExamVideo(id, doExamUrl);
	}
	
	private void initMediaPage() {
		mediaPage.setDisplayMode(12802);
		mediaPage.setFullScreenScale(false);
		mediaPage.setBrightnessControl(getActivity());
		mediaPage.setScreenButtonClickListener(new MediaPage.OnScreenButtonClickListener() {
			@Override
			public void onScreenButtonClick() {
				// Toggles by the current orientation: portrait requests landscape, and any other
				// value, including undefined, requests portrait.
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
					getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				else
					getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		});
		mediaPage.setConfigChangeListener(new MediaPage.OnConfigurationChangedListener() {
			@Override
			public void onConfigurationChanged(Configuration newConfig) {
				// Landscape sets FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS and hides the
				// registered views. Any other orientation clears both flags and makes the views
				// visible again.
				if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
					WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
					attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
					getActivity().getWindow().setAttributes(attrs);
					getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

					if (needHideViews != null) {
						for (View view : needHideViews) {
							view.setVisibility(View.GONE);
						}
					}
				} else {
					WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
					attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
					getActivity().getWindow().setAttributes(attrs);
					getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

					if (needHideViews != null) {
						for (View view : needHideViews) {
							view.setVisibility(View.VISIBLE);
						}
					}
				}
			}});
		// initialize runs last, after the display mode, scale, brightness control and both
		// listeners are set.
		mediaPage.initialize();
	}
	
	@Override
	public void onResume() {
		// Stamps mediaPage.startTime on each resume. onPause then submits log type "6" with the
		// same mediaPage.
		mediaPage.startTime = System.currentTimeMillis();
		super.onResume();
	}
	
	@Override
	public void onPause() {
		AddLog.getIns().submitLog("6", mediaPage);
		super.onPause();
	}
	
	/**
	 * True only when hiding paused a video that was playing, so showing the fragment again
	 * restarts only what this fragment paused, not a video the user had paused.
	 */
	private boolean backStage;
	/** 切换回去后自动继续播放 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		if (hidden) {
			if (mediaPage.isPlaying()) {
				mediaPage.pause();
				backStage = true;
			}
		} else {
			if (backStage) {
				mediaPage.start();
				backStage = false;
			}
		}
		super.onHiddenChanged(hidden);
	}
	
	@Override
	public void onStop() {
		if (!STRANGE_BEHAVIOR) mediaPage.stopPrepareWhenPreparing();
		super.onStop();
	}
	
	@Override
	public void onDestroy() {
		mediaPage.destroy();
		super.onDestroy();
	}
	
}
