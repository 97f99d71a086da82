/*
 * Shows a study plan's title, description and preview image fetched from the server, and plays its
 * video full screen when the preview is tapped. requestIntro posts the request: status 0 fills the
 * views and makes the preview tappable, status 402 hides the custom-plan button, and any other
 * result shows a failure toast. A tap shows the video layer and registers the surface callback.
 * Each surfaceCreated releases any previous player, builds a new one and, if the intro is loaded,
 * prepares it, and onPrepared starts playback. Back while the video is shown resets the player and
 * restores the normal layout instead of leaving the screen.
 */
package com.teldavik.teldavik.activity;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bokecc.sdk.mobile.play.DWMediaPlayer;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.teldavik.teldavik.R;
import com.teldavik.teldavik.YApp;
import com.teldavik.teldavik.api.ApiConstants;
import com.teldavik.teldavik.model.StudyPlanIntroResult;
import com.teldavik.teldavik.utils.AsyncHttpClientHelper;
import com.teldavik.teldavik.utils.GeneralUtil;

import cz.msebera.android.httpclient.Header;

public class StudyPlanDetailActivity extends BaseActivity implements MediaPlayer.OnBufferingUpdateListener,
         MediaPlayer.OnCompletionListener,
         MediaPlayer.OnInfoListener,
        MediaPlayer.OnPreparedListener,
        SurfaceHolder.Callback {

    //-------------------  计划信息 --------------------
    @Bind(R.id.study_plan_intro_title)
    TextView        title; //计划的标题
    @Bind(R.id.study_plan_intro_desc)
    TextView        desc; //计划的描述
    @Bind(R.id.study_plan_video_image)
    ImageView       videoImage; //视频占位图片
    @Bind(R.id.study_plan_video_layout)
    RelativeLayout  videoPlaceHolder; //视频层容器，点击播放的时候让这个view显示在屏幕上
    @Bind(R.id.study_plan_video_surface)
    SurfaceView     videoSurface; //视频播放界面
    @Bind(R.id.study_plan_video_progress)
    ProgressBar     videoProgress; //正在加载视频数据的进度条
    @Bind(R.id.study_plan_intro_video_wrapper)
    RelativeLayout  videoWrapper; //视频外层的view
    @Bind(R.id.start_custom_button)
    Button          customPlan; //这个用来跳转到自定义的学习计划界面

    //------------------- 播放器播放参数 --------------------
    private StudyPlanIntroResult.StudyPlanIntro intro; //从服务器端得到的StudyPlanIntro对象
    /**
     * Rebuilt in every surfaceCreated, so it stays null until the video layer has first produced a
     * surface.
     */
    private DWMediaPlayer player;
    /**
     * Handle of the latest intro request; surfaceCreated checks it so that a new request is sent
     * only once the previous one has finished.
     */
    private RequestHandle currentRequestHandler;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_study_detail);
        ButterKnife.bind(this);
        setTitle(getString(R.string.study_plan));
        requestBackButton();
        // Has to come after ButterKnife.bind, because binding sets a click listener on the wrapper
        // and that makes it clickable; the tap stays off until requestSuccess enables it.
        videoWrapper.setClickable(false);
        requestIntro();
        customPlan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { //跳转到自定义的界面
                startActivity(new Intent(StudyPlanDetailActivity.this, StudyPlanCustomActivity.class));
                // Finishing removes this screen, so back from the custom-plan screen does not
                // return here.
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // reset stops the current player and hideVideo restores the toolbar and status bar; this
        // back press is consumed and the activity stays open.
        if(videoPlaceHolder.isShown()) {
            player.reset();
            hideVideo();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy(){
        // Unlike back, destruction releases the player entirely.
        if(player != null) {
            player.release();
            player = null;
        }
        super.onDestroy();
    }

    @OnClick(R.id.study_plan_intro_video_wrapper)
    void startVideo() { //开始播放视频
        showVideo();
        // Once the first surface has built a player, player is non-null, so later taps skip this
        // and rely on the callback already registered.
        if(player == null){ //初始化视频播放器
            initVideoPlayer();
        }
    }

    private void showVideo() { //显示视频
        videoPlaceHolder.setVisibility(View.VISIBLE); //在placeholder上面显示出来视频层
        toolbarLayout.setVisibility(View.GONE); //隐藏toolbar
        videoProgress.setVisibility(View.VISIBLE); //显示出现的progress，会在之后onInfo的时候收回去
        //------------ 隐藏状态栏 --------------------
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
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
        informationParams.put("examTypeId", YApp.getCurrentUser().data.exam_type_id);
        currentRequestHandler = AsyncHttpClientHelper.createInstance().post(ApiConstants.STUDY_PLAN_INTRO_URL, informationParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Log.i("swifter", "info " + new String(responseBody));
                try {
                    StudyPlanIntroResult result = new Gson().fromJson(new String(responseBody), StudyPlanIntroResult.class);
                    if(result.status == 0) {
                        requestSuccess(result);
                    } else if (result.status == 402) {
                        requestNone();
                    } else {
                        requestFail();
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
        title.setText(intro.title);
        desc.setText(intro.coutent);
        // Enabling the tap only after intro is stored means a tap normally finds intro already set
        // when the surface appears.
        videoWrapper.setClickable(true);
        // Glide is given the application context, so the image load is tied to the application
        // rather than to this activity.
        Glide.with(YApp.getContext()).load(intro.image).centerCrop().into(videoImage);
    }

    /**
     * 方法描述：返回状态为402时调用
     */
    private void requestNone() { //隐藏自定义学习计划按钮
        customPlan.setVisibility(View.GONE);
    }

    /**
     * 方法描述：获取视频学习计划失败
     */
    private void requestFail() {
        // Hides the layer, then resets the player. This also runs from the player's error
        // listener, so a playback error closes the video and shows the same toast.
        if (videoPlaceHolder.isShown()) { //如果视频打开了的话，将打开的视频关掉
            hideVideo();
            player.reset();
        }
        Toast.makeText(this, "获取视频信息失败", Toast.LENGTH_SHORT).show();
    }

    /**
     * 方法描述：只会获取SurfaceHolder
     */
    private void initVideoPlayer() { //视频播放的初始化
        SurfaceHolder holder = videoSurface.getHolder();
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        holder.addCallback(this);
    }

    /**
     * Returns true so each error counts as handled; the lambda in surfaceCreated calls requestFail
     * before this.
     */
    static boolean handleVideoError(MediaPlayer player, int flag, int ext)
    {
        //错误都视为已处理
        return true;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) { //Surface 创建的时候将其设置成播放器的输出
        // Releasing the old instance before building a new one gives each surface its own freshly
        // configured player.
        if (player != null) {
            player.release();
        }
        player = new DWMediaPlayer();
        player.reset();
        player.setScreenOnWhilePlaying(true); //防止进入休眠
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(this);
        // An error closes the video through requestFail before it is reported as handled.
        player.setOnErrorListener((mp, what, extra) -> {
            requestFail();
            return handleVideoError(mp, what, extra);
        });
        player.setOnBufferingUpdateListener(this);
        player.setOnInfoListener(this);
        player.setOnCompletionListener(this);

        // The display is set before prepareAsync so the prepared video has a surface to draw on.
        player.setDisplay(holder);
        if(intro != null) {
            player.setVideoPlayInfo(intro.video, "YOUR_CC_USER_ID", "YOUR_CC_API_KEY", this);
            player.prepareAsync();
        } else {
            // With no intro yet, a new request goes out only when the last one has finished, so no
            // second request runs alongside it. Its reply fills the views but does not start the
            // video itself.
            if(currentRequestHandler.isFinished()) {
                requestIntro();
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public void onPrepared(MediaPlayer player) { //播放器准备完毕，即可进行播放
        // Hides the spinner and starts playback at once; the surface keeps its layout size, with
        // no resizing.
        if (videoProgress.isShown()) {
            videoProgress.setVisibility(View.GONE);
        }
        player.start();
    }

    @Override
    public void onBufferingUpdate(MediaPlayer player, int percent) { //缓冲渐进变化

    }

    @Override
    public boolean onInfo(MediaPlayer player, int what, int extra) { //播放器的信息监听，如缓冲中等
        // Returns true only for buffering start and end; every other code is left unhandled by
        // returning false.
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
