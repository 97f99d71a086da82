/*
 * Drives a DWMediaPlayer inside an inflated player layout. The constructor finds the views,
 * registers a connectivity receiver, wires the player callbacks and binds the click handlers.
 * Playback starts through preparePlayback from the play button, from surfaceCreated when autoPlay
 * or a pending click is set, or from playImmediately. Each of these first shows a confirmation
 * dialog when the mobile-traffic tip setting is on and the connected type is 0. onPrepared seeks
 * to the start position, starts the player and starts a 500 ms timer whose messages refresh the
 * seek bar and time. The owner calls the setters before playing, then onStop and onDestroy.
 */
package com.teldavik.teldavik.page.detail;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bokecc.sdk.mobile.play.DWMediaPlayer;
import com.bumptech.glide.Glide;
import com.teldavik.teldavik.R;
import com.teldavik.teldavik.db.MediaDbUtil;
import com.teldavik.teldavik.fragment.VideoFragment;
import com.teldavik.teldavik.utils.GeneralUtil;
import com.teldavik.teldavik.utils.ParamsUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * All state lives in instance fields shared by the view callbacks, the player listeners, the
 * broadcast receiver and the handler. The activity passed to the constructor supplies the views,
 * system services and dialogs.
 */
@Deprecated
public class MediaPager {

    /**
     * Passed together with API_KEY and videoId to setVideoPlayInfo in preparePlayback.
     */
    public static final String USERID = "YOUR_USER_ID";

    public static final String API_KEY = "YOUR_API_KEY";

    private Activity activity;
    private View rootView;

    private ProgressBar progressBar;

    private LinearLayout topLayout;
    private ImageView backButton;
    private TextView titleView;

    private LinearLayout bottomLayout;
    public ImageView pauseImage;
    private SeekBar seekBar;
    private TextView timeText;
    private ImageView screenButton;

    public ImageView localScreen;
    private ImageView localPlayButton;

    private RelativeLayout floatingLayer;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;

    private DisplayMetrics displayMetrics;
    private Display display;

    /**
     * Created in initPlayer and set to null only by onDestroy. getCurrentPosition, showControls
     * and the progress handler check it for null before use.
     */
    public DWMediaPlayer dwMediaPlayer;

    private String videoId;
    /**
     * Created in onPrepared and again when replaying after completion. It is cancelled on
     * completion, in onStop and in onDestroy. Its task only posts message 10 to handler, so the
     * views are changed on the handler's thread.
     */
    private Timer progressTimer;
    private TimerTask progressTimerTask;
    private boolean landscape;
    public boolean errorHappen;
    /**
     * Read from getDuration in onPrepared. While it is 0, showControls does nothing and the
     * handler skips its division.
     */
    public int videoDuration;
    /**
     * Always held in milliseconds by setStartPosition and passed to seekTo at the next onPrepared.
     */
    private int startPosition;
    /**
     * Height that keeps the video's aspect ratio at the full display width. Computed in
     * onVideoSizeChanged and read through getSurfaceHeight.
     */
    private int surfaceHeight;
    /**
     * Tells whether the bars are shown, so that a tap on rootView hides or shows them as needed.
     */
    private boolean controlsVisible;
    private boolean titleHidden;
    /**
     * Set by the completion listener so the next pause-button press rewinds to 0 and restarts the
     * progress timer. It is cleared there and in onStop.
     */
    private boolean playCompleted;
    /**
     * Set when the play button is pressed before the surface exists; surfaceCreated consumes it.
     */
    private boolean pendingPlay;
    /**
     * Set by setLivingMode. It hides the seek bar, time and pause button once prepared, and it
     * changes how network changes are handled.
     */
    private boolean livingMode;
    private boolean autoPlay;
    /**
     * Becomes true in surfaceCreated and is never reset. The play button prepares directly only
     * once it is true.
     */
    private boolean surfaceReady;

    private PrePlayListener prePlayListener;
    private MediaUiListener uiListener;
    private PlayCompleteListener playCompleteListener;
    private OrientationChangeListener orientationChangeListener;

    /**
     * Built with the default Handler constructor, so it is bound to the looper of the thread that
     * creates this object. Message 10 refreshes the progress and message 11 hides the controls.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what){
            case 10:
                if(dwMediaPlayer != null) {
                    int currentp =dwMediaPlayer.getCurrentPosition();
                    int max = videoDuration;
                    long progress = 0;
                    if(max != 0){
                        // Maps the position onto the seek bar scale. For example, 30000 ms of a
                        // 120000 ms video with a max of 100 gives 30000*100/120000 = 25. This step
                        // is skipped while the duration is 0.
                        progress = currentp*seekBar.getMax()/max;
                    }
                    timeText.setText(ParamsUtil.millsecondsToStr(currentp)
                            + "/" +ParamsUtil.millsecondsToStr(max));
                    seekBar.setProgress((int)progress);
                }
                break;
            case 11:
                // Posted 3 s after prepare. Hides both bars, unless the duration is still 0.
                showControls(View.GONE, false);
                break;
            default:
                break;
            }
        }
    };

    /**
     * Registered in the constructor and unregistered in onDestroy. It reacts to each connectivity
     * broadcast according to the active network's type.
     */
    public BroadcastReceiver netChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)){
                ConnectivityManager connectivityManager = (ConnectivityManager)
                        activity.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if(networkInfo != null && networkInfo.isAvailable()){
                    // On mobile data in living mode, a dialog asks whether to continue, and
                    // playback pauses only if the second button is chosen. Otherwise, with the tip
                    // setting on, playback pauses at once and a notice is shown.
                    if(networkInfo.getType() == (ConnectivityManager.TYPE_MOBILE)){
                        //当前使用2G/3G/4G网络
                        if (livingMode && dwMediaPlayer.isPlaying()){
                            new AlertDialog.Builder(activity).setMessage("系统检测到已调整至3G网络，播放将产生运营商流量费用")
                                    .setPositiveButton("继续播放", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    }).setNegativeButton("停止播放", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dwMediaPlayer.pause();
                                    pauseImage.setImageResource(R.drawable.btn_play);
                                }
                            }).show();
                        }else{
                            // Playback is paused before this dialog appears, and its only button
                            // does nothing, so the user must press play to resume.
                            if (MediaDbUtil.isTipWhenMobileTraffic(activity) && dwMediaPlayer.isPlaying()){
                                dwMediaPlayer.pause();
                                pauseImage.setImageResource(R.drawable.btn_play);
                                new AlertDialog.Builder(activity).setMessage("系统检测到已调整至3G网络，播放将产生运营商流量费用")
                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                            }
                                        }).show();
                            }
                        }
                    }else if(networkInfo.getType() == (ConnectivityManager.TYPE_WIFI)){
                        //当前使用无线网络
                        if (livingMode && !dwMediaPlayer.isPlaying()){
                            // Only in living mode does a return to Wi-Fi restart a player that is
                            // not playing. Other modes stay paused.
                            dwMediaPlayer.start();
                        }
                    }
                }else{
                    //当前没有可用的网络
                    if (dwMediaPlayer.isPlaying())
                        Toast.makeText(activity, "网络连接中断", Toast.LENGTH_LONG).show();
                }
            }
        }
    };

    /**
     * Called when either the back button or the title is tapped.
     */
    public interface MediaUiListener{
        void onBackPressed();
    }

    public interface PlayCompleteListener{
        void onCompletion();
    }

    /**
     * Returning true cancels the play request, both on the play button and in the autoPlay path of
     * surfaceCreated.
     */
    public interface PrePlayListener{
        boolean onPrePlay();
    }

    public interface OrientationChangeListener{
        void onMediaOrientationChange(boolean landscape);
    }

    /**
     * Inflates the layout with no parent, so the caller must add getRootView to its own hierarchy.
     * The receiver registered here stays registered until onDestroy.
     */
    public MediaPager(Activity activity) {
        this.activity = activity;

        rootView = LayoutInflater.from(this.activity).inflate(R.layout.page_media_player, null);
        progressBar = (ProgressBar) rootView.findViewById(R.id.page_media_player_progress);
        topLayout = (LinearLayout) rootView.findViewById(R.id.page_media_player_top);
        backButton = (ImageView) topLayout.findViewById(R.id.page_media_player_back);
        titleView = (TextView) topLayout.findViewById(R.id.page_media_player_title);
        bottomLayout = (LinearLayout) rootView.findViewById(R.id.page_media_player_bottom);
        pauseImage = (ImageView) bottomLayout.findViewById(R.id.page_media_player_pause);
        seekBar = (SeekBar) bottomLayout.findViewById(R.id.page_media_player_seekbar);
        timeText = (TextView) bottomLayout.findViewById(R.id.page_media_player_time);
        screenButton = (ImageView) bottomLayout.findViewById(R.id.page_media_player_screen);
        localScreen = (ImageView) rootView.findViewById(R.id.page_media_local_screen);
        localPlayButton = (ImageView) rootView.findViewById(R.id.page_media_local_play);
        floatingLayer = (RelativeLayout) rootView.findViewById(R.id.page_media_floating_layer);
        surfaceView = (SurfaceView) rootView.findViewById(R.id.page_media_player_surface);
        surfaceHolder = surfaceView.getHolder();

        IntentFilter netChangeFilter = new IntentFilter();
        netChangeFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        activity.registerReceiver(netChangeReceiver, netChangeFilter);

        // initPlayer must run after surfaceHolder is assigned above, because it adds the surface
        // callback to that holder.
        initPlayer();
        bindClickListeners();
    }

    private void initPlayer() {
        dwMediaPlayer = new DWMediaPlayer();
        dwMediaPlayer.reset();
        dwMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        displayMetrics = new DisplayMetrics();
        display = activity.getWindowManager().getDefaultDisplay();
        // Read once at construction. onVideoSizeChanged later uses its widthPixels.
        display.getMetrics(displayMetrics);
        surfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // Marked first so that later play-button presses prepare directly instead of
                // setting pendingPlay.
                surfaceReady = true;
                if(dwMediaPlayer != null){
                    // The player is handed each newly created surface, including after
                    // surfaceDestroyed has detached the previous one.
                    dwMediaPlayer.setDisplay(holder);
                }
                // With autoPlay set, surface creation triggers preparation. pendingPlay is cleared
                // afterwards so a queued click does not prepare a second time. An early return
                // from prePlayListener skips that clearing.
                if(autoPlay){
                    if (prePlayListener != null && prePlayListener.onPrePlay()){
                        return;
                    }
                    // The dialog appears only when the tip setting is on and GeneralUtil reports
                    // connected type 0. Otherwise preparation starts without asking.
                    if (MediaDbUtil.isTipWhenMobileTraffic(activity)
                            && GeneralUtil.getConnectedType(activity) == 0){
                        new AlertDialog.Builder(activity).setMessage("当前状态非WIFI网络，播放将产生运营商流量费用，是否继续？")
                                .setPositiveButton("继续播放", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        preparePlayback();
                                        localPlayButton.setVisibility(View.GONE);
                                        localScreen.setVisibility(View.GONE);
                                    }
                                }).setNegativeButton("取消观看", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                localPlayButton.setVisibility(View.VISIBLE);
                                localScreen.setVisibility(View.VISIBLE);
                            }
                        }).show();
                    }else{
                        preparePlayback();
                        localPlayButton.setVisibility(View.GONE);
                        localScreen.setVisibility(View.GONE);
                    }
                    pendingPlay = false;
                }
                // Handles a play-button press that arrived before the surface existed. Unlike the
                // autoPlay path, it does not call prePlayListener again, because the click already
                // consulted it.
                if (pendingPlay){
                    pendingPlay = false;
                    if (MediaDbUtil.isTipWhenMobileTraffic(activity)
                            && GeneralUtil.getConnectedType(activity) == 0){
                        new AlertDialog.Builder(activity).setMessage("当前状态非WIFI网络，播放将产生运营商流量费用，是否继续？")
                                .setPositiveButton("继续播放", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        preparePlayback();
                                        localPlayButton.setVisibility(View.GONE);
                                        localScreen.setVisibility(View.GONE);
                                    }
                                }).setNegativeButton("取消观看", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                localPlayButton.setVisibility(View.VISIBLE);
                                localScreen.setVisibility(View.VISIBLE);
                            }
                        }).show();
                    }else{
                        preparePlayback();
                        localPlayButton.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // The display is detached only when VideoFragment.STRANGE_BEHAVIOR is set.
                // Otherwise the player keeps the old holder until the next surfaceCreated replaces
                // it.
                if(VideoFragment.STRANGE_BEHAVIOR && dwMediaPlayer != null){
                    dwMediaPlayer.setDisplay(null);
                }
            }
        });

        dwMediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                Log.i("swifter", "MeidaPlayer onBufferingUpdate.   percent = " + percent);
                // The buffered percentage is written unscaled to the seek bar's secondary
                // progress.
                seekBar.setSecondaryProgress(percent);
            }
        });

        dwMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Log.i("swifter", "MediaPlayer onCompletion.");
                // Shows the full duration on both sides, because the last timer tick may have
                // fired before the end.
                timeText.setText(ParamsUtil.millsecondsToStr(videoDuration)
                        + "/" + ParamsUtil.millsecondsToStr(videoDuration));
                pauseImage.setImageResource(R.drawable.btn_play);
                // Makes the next pause-button press rewind to 0 and recreate the timer that is
                // cancelled below.
                playCompleted = true;
                if(progressBar.getVisibility() == View.VISIBLE){
                    progressBar.setVisibility(View.GONE);
                }
                if (playCompleteListener != null)
                    playCompleteListener.onCompletion();
                // The timer is nulled as well as cancelled, because a cancelled Timer cannot
                // schedule again and the replay path builds a new one.
                if(progressTimer != null){
                    progressTimer.cancel();
                    progressTimer = null;
                }
            }
        });

        dwMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.i("swifter", "MediaPlayer onError.   what = " + what + "; extra = " + extra);
                // Only records the error in the public flag. Returning false reports the error as
                // unhandled, which for MediaPlayer leads on to the completion callback.
                errorHappen = true;
                return false;
            }
        });

        dwMediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                Log.i("swifter", "MediaPlayer info.    what = " + what + "; extra = " + extra);
                // The spinner follows buffering start and end. Returning false leaves the info
                // unhandled.
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START){
                    progressBar.setVisibility(View.VISIBLE);
                }else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END){
                    progressBar.setVisibility(View.GONE);
                }
                return false;
            }
        });

        // Post-prepare work lives in onPrepared, referenced here.
        dwMediaPlayer.setOnPreparedListener(this::onPrepared);

        dwMediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                Log.i("swifter", "MeidaPlayer onSeekComplete.");
                if(progressBar.getVisibility() == View.VISIBLE){
                    progressBar.setVisibility(View.GONE);
                }
            }
        });

        dwMediaPlayer.setScreenOnWhilePlaying(true);

        dwMediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                Log.i("swifter", "MeidaPlayer onVideoSizeChanged.  width = " + width
                        + "; height = " + height);
                int surfaceViewWidth = displayMetrics.widthPixels;
                // Aspect-preserving height for the full display width, rounded to the nearest
                // pixel. For example, a 1280x720 video on a 1080 px wide display gives
                // 720/1280*1080 + 0.5 = 608.0, so the height is 608.
                surfaceHeight = (int) (1.0 * height / width * surfaceViewWidth + 0.5);
            }
        });

    }

    /**
     * Runs when prepareAsync finishes. It seeks to startPosition before starting, creates the
     * progress timer, schedules the auto-hide of the controls, shows the bars and hides the cover,
     * then lets taps on rootView toggle the controls.
     */
    final void onPrepared(MediaPlayer mp){
        Log.i("swifter", "MeidaPlayer onPrepared.");
        dwMediaPlayer.seekTo(startPosition);
        videoDuration = dwMediaPlayer.getDuration();
        progressTimer = new Timer();
        progressTimerTask = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(10);
            }
        };
        // Ticks start at once and repeat every 500 ms. The task runs on the Timer's own thread and
        // only posts to handler.
        progressTimer.schedule(progressTimerTask, 0, 500);
        handler.sendEmptyMessageDelayed(11, 3000);
        // The top bar honours hideTitleLayout, while the bottom bar is always shown here.
        if (titleHidden){
            topLayout.setVisibility(View.GONE);
        }else{
            topLayout.setVisibility(View.VISIBLE);
        }
        bottomLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        localPlayButton.setVisibility(View.GONE);
        localScreen.setVisibility(View.GONE);
        // Living mode hides seeking, time and pause, leaving only the back, title and screen
        // buttons.
        if (livingMode){
            seekBar.setVisibility(View.INVISIBLE);
            timeText.setVisibility(View.INVISIBLE);
            pauseImage.setVisibility(View.INVISIBLE);
        }
        mp.start();
        pauseImage.setImageResource(R.drawable.btn_pause);
        // The tap listener is installed only after preparation, so taps before that do nothing.
        // onStop turns clicks off again.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("swifter", "rootView onClicked...");
                if(controlsVisible){
                    showControls(View.GONE, false);
                }else{
                    showControls(View.VISIBLE, true);
                }
            }
        });

        rootView.setClickable(true);

    }

    /**
     * Does nothing until a duration is known. The second argument is recorded so the next tap on
     * rootView toggles the other way. The top bar stays hidden once hideTitleLayout was called.
     */
    private void showControls(int visibility, boolean controlsVisible){
        if(dwMediaPlayer != null && videoDuration > 0){
            this.controlsVisible = controlsVisible;
            if (titleHidden){
                topLayout.setVisibility(View.GONE);
            }else{
                topLayout.setVisibility(visibility);
            }
            bottomLayout.setVisibility(visibility);
        }
    }

    private void bindClickListeners(){
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (uiListener != null)
                    uiListener.onBackPressed();
            }
        });
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (uiListener != null)
                    uiListener.onBackPressed();
            }
        });
        // Picks the requested orientation from the landscape flag, flips the flag and passes the
        // new value to the listener. requestDirection relies on this by presetting the flag before
        // clicking.
        screenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(landscape){
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    Log.i("swifter", "portrait  surfaceView width = "
                            + surfaceView.getWidth()
                            + " ; height = " + surfaceView.getHeight());
                    landscape = false;
                }else{
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    Log.i("swifter", "landscape  surfaceView width = "
                            + surfaceView.getWidth()
                            + " ; height = " + surfaceView.getHeight());
                    landscape = true;
                }
                if (orientationChangeListener != null)
                    orientationChangeListener.onMediaOrientationChange(landscape);
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Target position in milliseconds. It is converted on every change and used when the
            // drag ends.
            int progress = 0;
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // For example, progress 25 with a max of 100 on a 120000 ms video gives
                // 25*120000/100 = 30000 ms. fromUser is ignored, so timer updates also overwrite
                // this value.
                this.progress = progress*videoDuration/seekBar.getMax();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks to the last converted position and shows the spinner, which onSeekComplete
                // hides.
                dwMediaPlayer.seekTo(this.progress);
                progressBar.setVisibility(View.VISIBLE);
            }
        });

        pauseImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles playback. After completion it first rewinds to 0, restarts the timer
                // that the completion listener cancelled, and shows the spinner until the seek
                // completes.
                if(dwMediaPlayer.isPlaying()){
                    dwMediaPlayer.pause();
                    pauseImage.setImageResource(R.drawable.btn_play);
                }else{
                    if(playCompleted){
                        playCompleted = false;
                        progressBar.setVisibility(View.VISIBLE);
                        dwMediaPlayer.seekTo(0);
                        progressTimer = new Timer();
                        progressTimerTask = new TimerTask() {
                            @Override
                            public void run() {
                                handler.sendEmptyMessage(10);
                            }
                        };
                        progressTimer.schedule(progressTimerTask, 0, 500);
                    }
                    dwMediaPlayer.start();
                    pauseImage.setImageResource(R.drawable.btn_pause);
                }
            }
        });

        // Calls prePlayListener first, then prepares at once if the surface exists, or else sets
        // pendingPlay for surfaceCreated to pick up.
        localPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (prePlayListener != null && prePlayListener.onPrePlay())
                    return;
                Log.i("swifter", "localPrepare clicked...");
                if (surfaceReady){
                    if (MediaDbUtil.isTipWhenMobileTraffic(activity)
                            && GeneralUtil.getConnectedType(activity) == 0){
                        new AlertDialog.Builder(activity).setMessage("当前状态非WIFI网络，播放将产生运营商流量费用，是否继续？")
                                .setPositiveButton("继续播放", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        preparePlayback();
                                        localPlayButton.setVisibility(View.GONE);
                                        progressBar.setVisibility(View.VISIBLE);
                                    }
                                }).setNegativeButton("取消观看", new DialogInterface.OnClickListener() {
                            // Cancelling leaves the play button in place so the user can try
                            // again.
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).show();
                    }else{
                        preparePlayback();
                        localPlayButton.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }else{
                    // surface not created yet; playback starts in surfaceCreated
                    pendingPlay = true;
                }

            }
        });
    }

    /**
     * Play info and prepare are in separate try blocks, so prepareAsync is still attempted if
     * setting the play info throws. Failures are printed and bring back the play button. Otherwise
     * the UI changes when onPrepared or onError fires.
     */
    private void preparePlayback(){
        try {
            // The player reads videoId here, so setVideoId must be called before any play path
            // runs.
            dwMediaPlayer.setVideoPlayInfo(videoId, USERID, API_KEY, activity);
            dwMediaPlayer.setDefaultDefinition(DWMediaPlayer.NORMAL_DEFINITION);
        } catch (Exception e) {
            e.printStackTrace();
            showPlayButton();
        }
        try {
            dwMediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            showPlayButton();
        }
    }

    private void showPlayButton(){
        // Posted, since the callers change these views right after preparePlayback returns.
        progressBar.post(() -> {
            progressBar.setVisibility(View.GONE);
            localScreen.setVisibility(View.VISIBLE);
            localPlayButton.setVisibility(View.VISIBLE);
        });
    }


    /**
     * Stays 0 until the player reports a video size.
     */
    public int getSurfaceHeight() {
        return surfaceHeight;
    }

    /**
     * Takes effect only at the next onPrepared or showControls call. A top bar already on screen
     * is not hidden by this call.
     */
    public void hideTitleLayout(){
        this.titleHidden = true;
    }

    public RelativeLayout getFloatingLayer(){
        return floatingLayer;
    }

    /**
     * Must be set before preparation so that onPrepared hides the playback controls. No method
     * turns it off.
     */
    public void setLivingMode(){
        livingMode = true;
    }

    /**
     * Read only in surfaceCreated, so it must be set before the surface is created to have an
     * effect.
     */
    public void setAutoPlay(boolean autoPlay){
        this.autoPlay = autoPlay;
    }

    /**
     * Stores milliseconds. With milliseconds false, a value of 90 becomes 90000. The value is used
     * at the next onPrepared.
     */
    public void setStartPosition(int startPosition, boolean milliseconds) {
        if (milliseconds)
            this.startPosition = startPosition;
        else
            this.startPosition = startPosition*1000;
    }

    /**
     * Returns 0 once onDestroy has released the player.
     */
    public int getCurrentPosition(){
        return dwMediaPlayer != null ? dwMediaPlayer.getCurrentPosition() : 0;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public View getRootView() {
        return rootView;
    }

    public void setTitle(String title){
        titleView.setText(title);
    }

    public boolean isLandscape() {
        return landscape;
    }

    /**
     * Sets the flag to the opposite of the wanted state, then clicks the screen button, whose
     * handler flips it back. For example, requestDirection(true) sets landscape to true, and the
     * click then requests portrait and sets it to false.
     */
    public void requestDirection(boolean portrait){
        this.landscape = !portrait;
        screenButton.performClick();
    }

    public void setUiListener(MediaUiListener uiListener){
        this.uiListener = uiListener;
    }

    public void setPreplayListener(PrePlayListener prePlayListener){
        this.prePlayListener = prePlayListener;
    }

    public void setImageUrl(String imageUrl){
        // Loads the cover image into localScreen with a black placeholder while it downloads.
        Glide.with(activity).load(imageUrl).placeholder(R.color.black).into(localScreen);
    }

    public void setOrientationChangeListener(OrientationChangeListener orientationChangeListener){
        this.orientationChangeListener = orientationChangeListener;
    }

    /**
     * Shows the same confirmation as the other play paths but skips the prePlayListener and
     * surface checks. The cover stays visible until onPrepared hides it.
     */
    public void playImmediately(){
        if (MediaDbUtil.isTipWhenMobileTraffic(activity)
                && GeneralUtil.getConnectedType(activity) == 0){
            new AlertDialog.Builder(activity).setMessage("当前状态非WIFI网络，播放将产生运营商流量费用，是否继续？")
                    .setPositiveButton("继续播放", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            progressBar.setVisibility(View.VISIBLE);
                            localScreen.setVisibility(View.VISIBLE);
                            localPlayButton.setVisibility(View.GONE);
                            preparePlayback();
                        }
                    }).setNegativeButton("取消观看", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            }).show();
        }else{
            preparePlayback();
            progressBar.setVisibility(View.VISIBLE);
            localScreen.setVisibility(View.VISIBLE);
            localPlayButton.setVisibility(View.GONE);
        }
    }

    public void setPlayCompleteListener(PlayCompleteListener playCompleteListener){
        this.playCompleteListener = playCompleteListener;
    }

    /**
     * Has no effect. The tip setting is read from MediaDbUtil on each play request.
     */
    @Deprecated
    public void setTipWhenMobileNet(boolean tip){
    }

    /**
     * Resets the player, so a later play must go through preparePlayback again. The UI returns to
     * the cover and play button, and taps on rootView no longer toggle the controls.
     */
    public void onStop() {
        if(progressTimer != null){
            progressTimer.cancel();
        }
        // Cleared so the pause button does not rewind a player that has been reset.
        playCompleted = false;
        if(dwMediaPlayer != null)
            dwMediaPlayer.reset();
        topLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);

        localScreen.setVisibility(View.VISIBLE);
        localPlayButton.setVisibility(View.VISIBLE);
        rootView.setClickable(false);
    }

    public void onDestroy() {
        // unregisterReceiver throws when the receiver is not registered, for example on a second
        // call, so the exception is caught and printed.
        try{
            if (netChangeReceiver != null)
                activity.unregisterReceiver(netChangeReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(progressTimer != null){
            progressTimer.cancel();
        }
        if(dwMediaPlayer != null){
            dwMediaPlayer.reset();
            // Released after reset and then nulled, so getCurrentPosition and the other null
            // checks see that the player is gone.
            dwMediaPlayer.release();
            dwMediaPlayer = null;
        }
    }

}
