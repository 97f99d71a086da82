/*
 * Plays one video inside a self-contained view that starts on a cover image with a centre start
 * button. A click, after an optional listener veto and a mobile-data dialog, runs prepare; its
 * async completion in onPrepared hides the cover, seeks to any continue position and starts
 * playback. While playing, progressTask refreshes the seek bar and time every 500 ms and hideTask
 * hides the controls after 3 s. Taps toggle the controls, and drags seek or change brightness or
 * volume. The prepared flag gates player calls, and showCover returns to the start state after an
 * error or a cancel; initialize() must run before any playback, and destroy() releases the player
 * and the network receiver.
 */
package com.teldavik.teldavik.page.media;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bokecc.sdk.mobile.play.DWMediaPlayer;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.teldavik.teldavik.R;
import com.teldavik.teldavik.db.MediaDbUtil;
import com.teldavik.teldavik.page.detail.MediaPager;

import java.util.Locale;

/**
 * Video player view of the video screens: a cover with a centre start button, then a
 * DWMediaPlayer with play/pause, seek and full-screen controls. The owner sets its listeners,
 * calls initialize() once and destroy() at the end.
 */
public class MediaPage extends FrameLayout {

    /** Display mode in which the page keeps a 16:9 height in portrait; 12801 lets the host size it. */
    private static final int DISPLAY_MODE_16_9 = 12802;

    /**
     * Cover shown until onPrepared and again by showCover; setFrontImage puts the loaded picture
     * in as its background.
     */
    public View frontImage;
    public long startTime;
    /**
     * Set at the end of playback; start() then replays from 0, while seekTo() clears it and
     * restarts from the sought point.
     */
    public boolean isCompled;
    public String type;
    /**
     * getVideoId prefers this over videoId whenever it is non-empty.
     */
    public String logId;

    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private View progressBar;
    private ImageView centerStart;
    private View topLayout;
    private TextView titleView;
    private View bottomLayout;
    private ImageView pauseImage;
    private SeekBar seekBar;
    private TextView timeText;

    /**
     * Created in initialize, then released and nulled in destroy, which also clears prepared so
     * the prepared checks stop later calls from reaching it.
     */
    private DWMediaPlayer player;
    private NetStateReceiver netStateReceiver;
    private GestureDetector gestureDetector;
    /**
     * Window whose brightness is changed by vertical drags on the left half; while null, that
     * gesture does nothing.
     */
    private Activity brightnessActivity;

    private String videoId;
    /**
     * Id handed to the player; prepare does nothing while it is empty.
     */
    private String ccVideoId;
    private int continuePosition;
    private boolean autoContinue;
    /**
     * Only DISPLAY_MODE_16_9 changes measuring; any other value leaves the parent's height spec as
     * it is.
     */
    private int displayMode;
    private boolean fullScreenScale = true;
    private boolean gestureEnable = true;
    private boolean noTopWhenPortrait;

    /**
     * Follows the SurfaceHolder callbacks so prepare attaches the display only when a surface
     * exists.
     */
    private boolean surfaceReady;
    /**
     * True from prepare until onPrepared or showCover; it blocks autoStart and lets
     * stopPrepareWhenPreparing cancel.
     */
    private boolean preparing;
    private boolean prepared;
    /**
     * Survives showCover and is cleared only by reset(), so autoStart fires once per video.
     */
    private boolean hasStarted;
    private boolean completeWatching;
    /**
     * While the seek bar is being dragged, updateProgress leaves the bar and time text alone.
     */
    private boolean tracking;
    private boolean controlsVisible;
    /**
     * Milliseconds read once in onPrepared; the bar mapping, time text and drag seeks all scale
     * against it.
     */
    private int videoDuration;
    private int videoWidth;
    private int videoHeight;

    // touch gesture: 1 seek, 2 brightness, 3 volume
    private int scrollMode;
    /**
     * -1 means no drag-seek is pending; a horizontal drag stores its target here, and onTouchEvent
     * performs the seek when the finger lifts.
     */
    private int seekTarget = -1;
    /**
     * Captured when a drag picks its mode; later moves are applied as offsets from these start
     * values.
     */
    private int downPosition;
    private float downBrightness;
    private int downVolume;

    private OnBackListener onBackListener;
    private OnCenterStartClickListener centerStartListener;
    private OnScreenButtonClickListener screenButtonClickListener;
    private OnConfigurationChangedListener configChangeListener;

    /**
     * Reposts itself every 500 ms until removed. start() removes it before posting, so only one
     * chain runs; pause, onCompletion, showCover and destroy stop it.
     */
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            postDelayed(this, 500);
        }
    };

    private final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            showControls(false);
        }
    };

    public interface OnBackListener {
        void onBackClick();
    }

    /** Returns true to let the start go on; false when the listener handled it (e.g. a dialog). */
    public interface OnCenterStartClickListener {
        boolean onCenterStartClick();
    }

    public interface OnScreenButtonClickListener {
        void onScreenButtonClick();
    }

    public interface OnConfigurationChangedListener {
        void onConfigurationChanged(Configuration newConfig);
    }

    public MediaPage(Context context) {
        this(context, null);
    }

    /**
     * Only finds the views; the player and all listeners wait for initialize().
     */
    public MediaPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        LayoutInflater.from(context).inflate(R.layout.view_media_page, this);
        surfaceView = (SurfaceView) findViewById(R.id.view_media_page_surface);
        frontImage = findViewById(R.id.view_media_page_front);
        progressBar = findViewById(R.id.view_media_page_progress);
        centerStart = (ImageView) findViewById(R.id.view_media_page_center_start);
        topLayout = findViewById(R.id.view_media_page_top);
        titleView = (TextView) findViewById(R.id.view_media_page_title);
        bottomLayout = findViewById(R.id.view_media_page_bottom);
        pauseImage = (ImageView) findViewById(R.id.view_media_page_pause);
        seekBar = (SeekBar) findViewById(R.id.view_media_page_seekbar);
        timeText = (TextView) findViewById(R.id.view_media_page_time);
        surfaceHolder = surfaceView.getHolder();
    }

    /**
     * Creates the player, binds the controls and registers the network receiver.
     */
    public void initialize() {
        player = new DWMediaPlayer();
        player.setOnPreparedListener(mp -> onPrepared());
        player.setOnCompletionListener(mp -> onCompletion());
        player.setOnErrorListener((mp, what, extra) -> onError());
        player.setOnInfoListener((mp, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) progressBar.setVisibility(VISIBLE);
            else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) progressBar.setVisibility(GONE);
            return false;
        });
        player.setOnSeekCompleteListener(mp -> progressBar.setVisibility(GONE));
        // percent runs 0–100 and is scaled to the bar's range; e.g. 40 with a max of 1000 gives a
        // secondary progress of 400.
        player.setOnBufferingUpdateListener((mp, percent) -> seekBar.setSecondaryProgress(percent * seekBar.getMax() / 100));
        player.setOnVideoSizeChangedListener((mp, width, height) -> {
            videoWidth = width;
            videoHeight = height;
            // fitSurface needs both the video size and the view size, and returns early while
            // either is zero.
            fitSurface();
        });
        surfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // Set before the null check so the flag is right even when no player exists; a
                // surface created while a prepare is running is attached here.
                surfaceReady = true;
                if (player == null) return;
                player.setDisplay(holder);
                player.setScreenOnWhilePlaying(true);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                surfaceReady = false;
                // Detached so the player keeps no released surface; with surfaceReady false,
                // prepare leaves attaching to the next surfaceCreated.
                if (player != null) player.setDisplay(null);
            }
        });

        centerStart.setOnClickListener(v -> onCenterStart());
        findViewById(R.id.view_media_page_back).setOnClickListener(v -> onBack());
        titleView.setOnClickListener(v -> onBack());
        findViewById(R.id.view_media_page_screen).setOnClickListener(v -> {
            if (screenButtonClickListener != null) screenButtonClickListener.onScreenButtonClick();
        });
        pauseImage.setOnClickListener(v -> {
            if (isPlaying()) pause();
            else start();
            // Calling it again restarts the 3 s hide timer, but only while playing.
            showControls(true);
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only user drags change the time text here; updateProgress sets the text itself
                // when it moves the bar.
                if (fromUser) setTimeText(toPosition(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                tracking = true;
                // Hide timer stopped so the controls stay up during the drag.
                removeCallbacks(hideTask);
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                tracking = false;
                // The seek happens once on release, not on every move of the thumb.
                seekTo(toPosition(bar.getProgress()));
                showControls(true);
            }
        });
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Each gesture starts without a mode; onGestureScroll picks one on its first
                // scroll event.
                scrollMode = 0;
                seekTarget = -1;
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // showControls would force hiding before prepare anyway, so taps only toggle once
                // a video is prepared.
                if (prepared) showControls(!controlsVisible);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return e1 != null && onGestureScroll(e1, e2, distanceX, distanceY);
            }
        });

        netStateReceiver = new NetStateReceiver(this);
        // Registered here and unregistered in destroy.
        getContext().registerReceiver(netStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private void onBack() {
        if (onBackListener != null) onBackListener.onBackClick();
    }

    private void onCenterStart() {
        // A listener returning false ends the start here; true, or no listener, goes on.
        if (centerStartListener != null && !centerStartListener.onCenterStartClick()) return;
        // With the tip setting on and an active mobile network, playback waits on this dialog
        // instead of preparing at once.
        if (MediaDbUtil.isTipWhenMobileTraffic(getContext()) && isMobileNet(getContext())) {
            new AlertDialog.Builder(getContext()).setMessage("当前状态非WIFI网络，播放将产生运营商流量费用，是否继续？")
                    .setPositiveButton("继续播放", MediaPageDialogListener.create(this))
                    .setNegativeButton("取消观看", MediaPageStaticDialogListener.getInstance())
                    .show();
        } else {
            prepare();
        }
    }

    /**
     * Prepares just as a direct start would.
     */
    final void onContinuePlayClick(DialogInterface dialog, int which) {
        prepare();
    }

    static void onCancelWatchClick(DialogInterface dialog, int which) {
    }

    private void prepare() {
        // Returns silently without a player or video id, leaving the cover and centre start in
        // place.
        if (player == null || TextUtils.isEmpty(ccVideoId)) return;
        centerStart.setVisibility(GONE);
        progressBar.setVisibility(VISIBLE);
        preparing = true;
        try {
            // reset lets a new video be set even after an earlier prepare or error.
            player.reset();
            // without a surface yet, the display is attached in surfaceCreated
            if (surfaceReady) player.setDisplay(surfaceHolder);
            player.setVideoPlayInfo(ccVideoId, MediaPager.USERID, MediaPager.API_KEY, getContext());
            player.setDefaultDefinition(DWMediaPlayer.NORMAL_DEFINITION);
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            // A synchronous failure takes the same path as an async error: a toast, then back to
            // the cover.
            onError();
        }
    }

    private void onPrepared() {
        preparing = false;
        prepared = true;
        hasStarted = true;
        videoDuration = player.getDuration();
        // The continue position is used only inside the video; e.g. 90000 for a 60000 ms video is
        // ignored and playback starts at 0.
        if (continuePosition > 0 && continuePosition < videoDuration) player.seekTo(continuePosition);
        frontImage.setVisibility(GONE);
        progressBar.setVisibility(GONE);
        // start runs before showControls, so showControls sees playback and schedules the hide.
        start();
        showControls(true);
    }

    private void onCompletion() {
        // isCompled lets the next start or seek replay the video; completeWatching stays set until
        // reset() and feeds hasCompleteWatching.
        isCompled = true;
        completeWatching = true;
        removeCallbacks(progressTask);
        setTimeText(videoDuration);
        seekBar.setProgress(seekBar.getMax());
        pauseImage.setImageResource(android.R.drawable.ic_media_play);
        progressBar.setVisibility(GONE);
        showControls(true);
        removeCallbacks(hideTask);
    }

    private boolean onError() {
        Toast.makeText(getContext(), "视频播放出错", Toast.LENGTH_SHORT).show();
        showCover();
        return true;
    }

    /** Back to the cover with the centre start; the player is reset and needs a new prepare. */
    private void showCover() {
        // Clearing prepared makes the guarded calls do nothing until the next onPrepared;
        // hasStarted is kept.
        removeCallbacks(progressTask);
        removeCallbacks(hideTask);
        if (player != null) player.reset();
        preparing = false;
        prepared = false;
        controlsVisible = false;
        topLayout.setVisibility(GONE);
        bottomLayout.setVisibility(GONE);
        progressBar.setVisibility(GONE);
        frontImage.setVisibility(VISIBLE);
        centerStart.setVisibility(VISIBLE);
    }

    private void showControls(boolean visible) {
        removeCallbacks(hideTask);
        // Forced hidden before prepare, so the bars never appear over the cover.
        if (!prepared) visible = false;
        controlsVisible = visible;
        boolean portrait = getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
        // The top bar is also hidden in portrait when noTopWhenPortrait is set; the bottom bar
        // follows visible alone.
        topLayout.setVisibility(visible && !(portrait && noTopWhenPortrait) ? VISIBLE : GONE);
        bottomLayout.setVisibility(visible ? VISIBLE : GONE);
        if (visible && isPlaying()) postDelayed(hideTask, 3000);
    }

    private void updateProgress() {
        // Skipped while the bar is dragged or a drag-seek is pending, so the target shown is not
        // overwritten.
        if (!prepared || tracking || seekTarget >= 0) return;
        int position = player.getCurrentPosition();
        // Long arithmetic keeps large products in range; e.g. position 3000000 ms times a max of
        // 1000 would exceed int.
        if (videoDuration > 0) seekBar.setProgress((int) ((long) position * seekBar.getMax() / videoDuration));
        setTimeText(position);
    }

    private void setTimeText(int position) {
        timeText.setText(transformVideoString(position) + "/" + transformVideoString(videoDuration));
    }

    private int toPosition(int progress) {
        // Inverse of the mapping in updateProgress; with a max of 1000 and a 600000 ms video,
        // progress 250 gives 150000 ms.
        return (int) ((long) progress * videoDuration / seekBar.getMax());
    }

    private void seekTo(int position) {
        if (!prepared) return;
        // The spinner stays until the seek-complete listener hides it.
        progressBar.setVisibility(VISIBLE);
        // After completion the video restarts from the sought point; isCompled is cleared first so
        // start() does not jump back to 0.
        boolean restart = isCompled;
        isCompled = false;
        player.seekTo(position);
        if (restart) start();
    }

    /** Horizontal drags seek (the page width stands for the whole video), vertical ones set brightness (left) or volume (right). */
    private boolean onGestureScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Returning false lets the touch fall through to super.onTouchEvent.
        if (!gestureEnable || !prepared || getWidth() == 0 || getHeight() == 0) return false;
        AudioManager audio = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        if (scrollMode == 0) {
            // The mode is chosen once per gesture: a mostly horizontal first move seeks, otherwise
            // the left half sets brightness and the right half volume.
            if (Math.abs(distanceX) > Math.abs(distanceY)) {
                scrollMode = 1;
                downPosition = player.getCurrentPosition();
            } else if (e1.getX() < getWidth() / 2) {
                scrollMode = 2;
                if (brightnessActivity == null) return false;
                float brightness = brightnessActivity.getWindow().getAttributes().screenBrightness;
                // A negative screenBrightness means the window follows the system setting, so 0.5
                // is taken as the starting point.
                downBrightness = brightness < 0 ? 0.5f : brightness;
            } else {
                scrollMode = 3;
                downVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
            }
        }
        // Total displacement since finger down, as fractions of the view size; dy is positive when
        // moving up.
        float dx = (e2.getX() - e1.getX()) / getWidth();
        float dy = (e1.getY() - e2.getY()) / getHeight();
        if (scrollMode == 1) {
            // E.g. in a 60000 ms video, starting at 10000 and dragging half the width right gives
            // 40000, clamped to 0..duration.
            seekTarget = Math.max(0, Math.min(videoDuration, downPosition + (int) (dx * videoDuration)));
            showControls(true);
            setTimeText(seekTarget);
        } else if (scrollMode == 2 && brightnessActivity != null) {
            WindowManager.LayoutParams attrs = brightnessActivity.getWindow().getAttributes();
            attrs.screenBrightness = Math.max(0.01f, Math.min(1f, downBrightness + dy));
            brightnessActivity.getWindow().setAttributes(attrs);
        } else if (scrollMode == 3) {
            int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // A drag over the full height adds the whole range; e.g. with max 15 and dy 0.2 the
            // volume rises by 3.
            audio.setStreamVolume(AudioManager.STREAM_MUSIC, Math.max(0, Math.min(max, downVolume + Math.round(dy * max))), 0);
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = gestureDetector != null && gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // The pending drag-seek is cleared before it runs, so it is applied once, on release or
        // cancel.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && seekTarget >= 0) {
            int target = seekTarget;
            seekTarget = -1;
            seekTo(target);
        }
        return handled || super.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // In portrait the height is forced to width × 9/16; e.g. 1080 wide gives 607.
        if (displayMode == DISPLAY_MODE_16_9
                && getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec) * 9 / 16, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Deferred with post so the surface's layout params change outside the current layout
        // pass.
        post(this::fitSurface);
    }

    /** Keeps the video's aspect ratio, except in landscape when full-screen scaling stretches it. */
    private void fitSurface() {
        int width = getWidth();
        int height = getHeight();
        if (videoWidth == 0 || videoHeight == 0 || width == 0 || height == 0) return;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) surfaceView.getLayoutParams();
        boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (fullScreenScale && landscape) {
            params.width = LayoutParams.MATCH_PARENT;
            params.height = LayoutParams.MATCH_PARENT;
        } else if ((long) width * videoHeight > (long) height * videoWidth) {
            params.height = height;
            params.width = (int) ((long) height * videoWidth / videoHeight);
        } else {
            params.width = width;
            params.height = (int) ((long) width * videoHeight / videoWidth);
        }
        params.gravity = Gravity.CENTER;
        surfaceView.setLayoutParams(params);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applied because top-bar visibility depends on orientation; requestLayout re-runs the
        // 16:9 measuring rule.
        showControls(controlsVisible);
        requestLayout();
        if (configChangeListener != null) configChangeListener.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Playback pauses whenever the window stops being visible.
        if (visibility != VISIBLE) pause();
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setFrontImage(String url) {
        Glide.with(getContext()).load(url).into(new ViewTarget<View, GlideDrawable>(frontImage) {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                // The loaded image becomes the cover's background.
                view.setBackground(resource);
            }
        });
    }

    public void setNoTopWhenPortrait(boolean does) {
        noTopWhenPortrait = does;
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
        requestLayout();
    }

    public void setFullScreenScale(boolean fullScreenScale) {
        this.fullScreenScale = fullScreenScale;
    }

    public void setBrightnessControl(Activity activity) {
        brightnessActivity = activity;
    }

    public void setGestureEnable(boolean enable) {
        gestureEnable = enable;
    }

    public void setOnBackListener(OnBackListener listener) {
        onBackListener = listener;
    }

    /** A null listener frees the start; a pending auto-continue then starts at once. */
    public void setCenterStartListener(OnCenterStartClickListener listener) {
        centerStartListener = listener;
        // Re-checked because a set listener blocks auto-continue, and removing it may free a
        // pending start.
        autoStart();
    }

    public void setScreenButtonClickListener(OnScreenButtonClickListener listener) {
        screenButtonClickListener = listener;
    }

    public void setConfigChangeListener(OnConfigurationChangedListener listener) {
        configChangeListener = listener;
    }

    /** Position in milliseconds where the next playback starts. */
    public void setContinuePosition(int position) {
        continuePosition = position;
    }

    /** When set, the video starts by itself (at the continue position) as soon as nothing gates the start. */
    public void setAutoContinue(boolean autoContinue) {
        this.autoContinue = autoContinue;
    }

    /** id is the server's video id (used for logs), url the CC video id that is played. */
    public void setVideo(String id, String url) {
        videoId = id;
        ccVideoId = url;
        autoStart();
    }

    public void setDoExamVideo(String url, String id) {
        setVideo(id, url);
    }

    private void autoStart() {
        // autoContinue is cleared before starting, so the auto-start fires at most once until set
        // again.
        if (autoContinue && centerStartListener == null && !hasStarted && !preparing && !TextUtils.isEmpty(ccVideoId)) {
            autoContinue = false;
            onCenterStart();
        }
    }

    public String getVideoId() {
        return TextUtils.isEmpty(logId) ? videoId : logId;
    }

    /** Stops any playback and shows the cover again; the video and cover image stay. */
    public void reset() {
        showCover();
        // hasStarted is cleared so autoStart can run again; the video ids are kept.
        continuePosition = 0;
        autoContinue = false;
        hasStarted = false;
        isCompled = false;
        completeWatching = false;
        videoDuration = 0;
        videoWidth = 0;
        videoHeight = 0;
        seekBar.setProgress(0);
        seekBar.setSecondaryProgress(0);
        timeText.setText("");
        pauseImage.setImageResource(android.R.drawable.ic_media_pause);
    }

    public boolean isPlaying() {
        return prepared && player != null && player.isPlaying();
    }

    public void pause() {
        if (!isPlaying()) return;
        player.pause();
        removeCallbacks(progressTask);
        pauseImage.setImageResource(android.R.drawable.ic_media_play);
    }

    public void start() {
        if (!prepared || player == null) return;
        if (isCompled) {
            isCompled = false;
            // A finished video plays again from the beginning.
            player.seekTo(0);
        }
        player.start();
        pauseImage.setImageResource(android.R.drawable.ic_media_pause);
        // Removed before posting so two progress chains never run together.
        removeCallbacks(progressTask);
        post(progressTask);
    }

    /** Cancels a prepare still in progress; the centre start shows again. */
    public void stopPrepareWhenPreparing() {
        if (preparing) showCover();
    }

    public void destroy() {
        removeCallbacks(progressTask);
        removeCallbacks(hideTask);
        try {
            // A failure here is caught and only logged, so the rest of the teardown still runs.
            if (netStateReceiver != null) getContext().unregisterReceiver(netStateReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        netStateReceiver = null;
        prepared = false;
        if (player != null) {
            player.reset();
            // The player is nulled after release, so playback needs initialize() again.
            player.release();
            player = null;
        }
    }

    public int getCurrentPosition() {
        return prepared && player != null ? player.getCurrentPosition() : 0;
    }

    public int getVideoDuration() {
        return videoDuration;
    }

    public boolean hasCompleteWatching() {
        return completeWatching;
    }

    public boolean isHasStarted() {
        return hasStarted;
    }

    /** Milliseconds as mm:ss, or HH:mm:ss from one hour on. */
    public static String transformVideoString(int milliseconds) {
        return transformVideoString(milliseconds, false);
    }

    /** Milliseconds as HH:mm:ss when withHours is set, e.g. 3723000 gives 01:02:03. */
    public static String transformVideoString(int milliseconds, boolean withHours) {
        // Negative input is clamped to 0; e.g. 125000 gives 02:05.
        int seconds = Math.max(0, milliseconds / 1000);
        int hours = seconds / 3600;
        if (withHours || hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    static boolean isMobileNet(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // Only a connected active network of mobile type counts.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * Pauses playback when the network turns to mobile data (with the tip setting on) and asks
     * whether to go on; warns when the network is lost.
     */
    static class NetStateReceiver extends BroadcastReceiver {
        private final MediaPage page;

        NetStateReceiver(MediaPage page) {
            this.page = page;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignored unless playing, so a change while paused or on the cover shows nothing.
            if (!page.isPlaying()) return;
            NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                Toast.makeText(context, "网络连接中断", Toast.LENGTH_LONG).show();
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE && MediaDbUtil.isTipWhenMobileTraffic(context)) {
                // Paused before the dialog is shown.
                page.pause();
                new AlertDialog.Builder(page.getContext()).setMessage("系统检测到已调整至4G网络，播放将产生运营商流量费用，是否继续？")
                        .setPositiveButton("继续播放", NetStateDialogListener.create(this))
                        .setNegativeButton("停止播放", NetStateStaticDialogListener.getInstance())
                        .show();
            }
        }

        void onContinueClick(DialogInterface dialog, int which) {
            // Resumes through start(), which needs the page still prepared.
            page.start();
        }

        static void onStopClick(DialogInterface dialog, int which) {
        }
    }
}
