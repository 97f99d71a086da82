/*
 * Shows a study-plan video full screen as soon as the plan's intro has been fetched. onCreate
 * hides the toolbar and posts the intro request. A response with status 0 stores the intro and
 * calls startVideo, which builds the player, shows the video layer and starts asynchronous
 * preparation. The surface callback hands the surface to the player, onPrepared scales the surface
 * to the screen and starts playback, and onInfo toggles the loading spinner while buffering. The
 * player and the pending request are shared fields, released in onBackPressed and onDestroy.
 */
package com.teldavik.teldavik.activity;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bokecc.sdk.mobile.play.DWMediaPlayer;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.teldavik.teldavik.R;
import com.teldavik.teldavik.YApp;
import com.teldavik.teldavik.api.ApiConstants;
import com.teldavik.teldavik.model.studyplan.StudyPlanIntro;
import com.teldavik.teldavik.model.studyplan.StudyPlanIntroResult;
import com.teldavik.teldavik.utils.AsyncHttpClientHelper;
import com.teldavik.teldavik.utils.GeneralUtil;

import cz.msebera.android.httpclient.Header;

public class StudyPlanActivity extends BaseActivity implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnInfoListener,
        MediaPlayer.OnPreparedListener,
        SurfaceHolder.Callback {
    @Bind(R.id.study_plan_video_surface)
    SurfaceView videoSurface; //视频播放界面

    @Bind(R.id.study_plan_video_layout)
    RelativeLayout videoPlaceHolder; //视频层容器，点击播放的时候让这个view显示在屏幕上
    @Bind(R.id.study_plan_video_progress)
    ProgressBar videoProgress; //正在加载视频数据的进度条

    //------------------- 播放器播放参数 --------------------
    private StudyPlanIntro intro; //从服务器端得到的StudyPlanIntro对象
    /**
     * Created by startVideo on its first call; null before a successful intro response and again
     * after release.
     */
    private DWMediaPlayer player;
    /**
     * Handle of the intro request, kept so onDestroy can cancel it.
     */
    private RequestHandle currentRequestHandler;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_study_plan);
        ButterKnife.bind(this);
        setTitle(getString(R.string.study_plan));
        toolbarLayout.setVisibility(View.GONE); //隐藏标题栏
        // The request is asynchronous; playback begins from its success callback, not here.
        requestIntro();
    }

    @Override
    public void onBackPressed() {
        // The player is released only if the video layer is on screen. The activity finishes either
        // way, so back never just closes the video.
        if(videoPlaceHolder.isShown() && player != null) {
            player.release();
            player = null;
        }
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() { //在activity销毁时，释放player资源
        // Cancels the intro request if it is still pending, interrupting it, so a late response
        // does not call startVideo on a destroyed activity.
        if(currentRequestHandler != null) {
            currentRequestHandler.cancel(true);
        }
        if(player != null) {
            player.release();
            player = null;
        }
        super.onDestroy();
    }

    void startVideo() { //开始播放视频
        if(player == null){ //初始化视频播放器
            initVideoPlayer();
        }
        showVideo(); //隐藏状态栏，以及设置视频的大概布局
        if(intro != null) { //已获取到视频信息，给播放器加上播放的信息
            // The intro's video value is the only source the player is given.
            player.setVideoPlayInfo(intro.video, "YOUR_CC_USER_ID", "YOUR_CC_API_KEY", this);
            player.prepareAsync(); //开始缓冲数据，类似videoView中的setVideoPath
        }
    }

    private void showVideo() { //显示视频
        videoPlaceHolder.setVisibility(View.VISIBLE); //在placeholder上面显示出来视频层
        videoProgress.setVisibility(View.VISIBLE); //显示出现的progress，会在之后onInfo的时候收回去
        //------------ 隐藏状态栏 --------------------
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // OR-ing FLAG_FULLSCREEN into the current flags keeps every other window flag, and
        // setAttributes applies the change to the window.
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);//允许布局延伸到屏幕外
    }

    private void hideVideo() { //隐藏视频
        videoPlaceHolder.setVisibility(View.GONE); //隐藏视频层
        toolbarLayout.setVisibility(View.VISIBLE); //显示toolbar
        //------------ 显示状态栏 --------------------
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);//取消布局延伸到屏幕外
    }

    /**
     * 方法描述：请求主页学习计划的详细信息
     */
    private void requestIntro() {
        RequestParams informationParams = GeneralUtil.generateRequestParams(this);
        // YApp.getCurrentUser().data is dereferenced here, so it must be non-null before the request is
        // built.
        informationParams.put("examTypeId", YApp.getCurrentUser().data.exam_type_id);
        // The handler delivers its callbacks to the thread that created it, here the main thread,
        // so they can touch views directly.
        currentRequestHandler = AsyncHttpClientHelper.createInstance().post(ApiConstants.STUDY_PLAN_INTRO_URL, informationParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Log.i("swifter", "info " + new String(responseBody));
                try {
                    // A body that is not valid JSON throws JsonSyntaxException and ends in
                    // requestFail.
                    StudyPlanIntroResult result = new Gson().fromJson(new String(responseBody), StudyPlanIntroResult.class);
                    Log.i("swifter", "onSuccess result.status = " + result.status);
                    // Only status 0 starts playback; any other status is logged and ignored, with
                    // no message shown.
                    if (result.status == 0) {
                        requestSuccess(result);
                        startVideo();
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    requestFail();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                requestFail();
            }
        });
    }

    /**
     * 方法描述：视频学习计划信息收取成功
     */
    private void requestSuccess(StudyPlanIntroResult result) {
        intro = result.data;
    }

    /**
     * 方法描述：获取视频学习计划失败
     */
    private void requestFail() {
        if (videoPlaceHolder.isShown()) { //如果视频打开了的话，将打开的视频关掉
            player.reset();
        }
        // The same toast covers both a network failure and an unparsable body.
        Toast.makeText(this, "获取视频信息失败", Toast.LENGTH_SHORT).show();
    }

    /**
     * 方法描述：视频播放的初始化
     */
    private void initVideoPlayer() {
        player = new DWMediaPlayer();
        // Keeping the screen on works through the SurfaceHolder later passed to setDisplay.
        player.setScreenOnWhilePlaying(true);
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(this);
        // handleVideoError marks the error handled and does nothing else, so a playback error
        // leaves the layer and spinner as they are.
        player.setOnErrorListener(StudyPlanActivity::handleVideoError);
        player.setOnBufferingUpdateListener(this);
        player.setOnInfoListener(this);
        player.setOnCompletionListener(this);

        // This callback is what gives the player its output: surfaceCreated and surfaceChanged
        // pass this holder to setDisplay.
        SurfaceHolder holder = videoSurface.getHolder();
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        holder.addCallback(this);
    }

    /**
     * Used as the player's error listener; returning true reports each error as handled.
     */
    static boolean handleVideoError(MediaPlayer player, int flag, int ext)
    {
        //错误都视为已处理
        return true;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) { //Surface 创建的时候将其设置成播放器的输出
        // The callback is registered in initVideoPlayer right after the player is built, and this
        // hands the new surface to it as the video output.
        player.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) { //如果surface发生变化啦，这个方法会被触发到，将新的播放窗口设置给播放器
        player.setDisplay(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public void onPrepared(MediaPlayer player) { //播放器准备完毕，即可进行播放
        if (videoProgress.isShown()) {
            videoProgress.setVisibility(View.GONE);
        }
        int videoWidth = player.getVideoWidth();
        int videoHeight = player.getVideoHeight();
        int[] widthAndHeight = GeneralUtil.getWidthAndHeight(this);
        //按屏幕尺寸缩放视频
        float ratio = Math.min((float)videoWidth / (float)widthAndHeight[0], (float)videoHeight / (float)widthAndHeight[1]);
        int newVideoWidth = (int)Math.ceil(videoWidth / ratio);
        int newVideoHeight = (int)Math.ceil(videoHeight / ratio);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(newVideoWidth, newVideoHeight);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        videoSurface.setLayoutParams(layoutParams);
        player.start();
    }

    @Override
    public void onBufferingUpdate(MediaPlayer player, int percent) { //缓冲渐进变化

    }

    @Override
    public boolean onInfo(MediaPlayer player, int what, int extra) { //播放器的信息监听，如缓冲中等
        // Returns true only for buffering start and end; other info codes return false, so they
        // count as unhandled.
        if (what == DWMediaPlayer.MEDIA_INFO_BUFFERING_START) {
            videoProgress.setVisibility(View.VISIBLE);
        } else if (what == DWMediaPlayer.MEDIA_INFO_BUFFERING_END) {
            videoProgress.setVisibility(View.GONE);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void onCompletion (MediaPlayer player) { //播放完成

    }
}
