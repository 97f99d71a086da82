/*
 * Drives one live-class video page: it picks a state from server-corrected time, lays out the
 * player area for that state, and decides whether to play, offer a reservation or ask for the
 * price. onCreate reads the lesson from YApp's temp intent, sets up the DWMediaPlayer with its
 * listeners, and calls initialize. A countdown Runnable calls initialize again when the start time
 * arrives, and onCompletion and onActivityResult call it again when the live window ends or a
 * payment returns. The detail tab and the comment tab share the activity's handler-free fields
 * such as live and commentList; CommentPage loads comments in pages and CommentAdapter shows them
 * with a status footer.
 */
package com.teldavik.teldavik.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bokecc.sdk.mobile.play.DWMediaPlayer;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.teldavik.teldavik.R;
import com.teldavik.teldavik.YApp;
import com.teldavik.teldavik.api.ApiConstants;
import com.teldavik.teldavik.db.MediaDbUtil;
import com.teldavik.teldavik.model.barcode.BarcodeResult_7;
import com.teldavik.teldavik.model.pay.GenericResult;
import com.teldavik.teldavik.model.pay.Product;
import com.teldavik.teldavik.model.pay.ReservelResult;
import com.teldavik.teldavik.model.video.comment.VideoComment;
import com.teldavik.teldavik.model.video.comment.VideoCommentInfo;
import com.teldavik.teldavik.page.detail.MediaPager;
import com.teldavik.teldavik.page.media.MediaPage;
import com.teldavik.teldavik.utils.AsyncHttpClientHelper;
import com.teldavik.teldavik.utils.GeneralUtil;
import com.teldavik.teldavik.utils.SpUtil;
import com.teldavik.teldavik.widget.YProgressDialog;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * 直播课播放页：一节 CC 视频直播课的直播与回放。数据是 YApp.setTempIntent 交来的 BarcodeResult_7
 * (MyLiveVideoActivity、BarcodeScanActivity.decodeResponse)。状态按服务器时间定：101 未开始、
 * 102 直播中、103 已结束无回放、104 回放；付费课先查价格 (LivingVideoProductPriceCallback)。
 */
public class LivingVideoActivity extends BaseActivity {
    /**
     * The four VIDEO_* values are the only ones initialize assigns to livingState, and every UI
     * branch compares against them.
     */
    static final int VIDEO_NOTSTART = 101;
    static final int VIDEO_LIVING = 102;
    static final int VIDEO_OVER_LIVE = 103;
    static final int VIDEO_OVER_VOD = 104;
    /**
     * Request code matched in onActivityResult; only a RESULT_OK reply with this code triggers a
     * fresh initialize.
     */
    private static final int REQUEST_PAY = 10001;
    /**
     * Both the count sent to the server and the threshold for deciding whether more pages exist: a
     * page shorter than this ends paging.
     */
    private static final int COMMENT_PAGE_SIZE = 10;

    @Bind(R.id.live_video_title_wrapper)
    RelativeLayout title_wrapper;
    @Bind(R.id.live_video_back)
    ImageView back;
    @Bind(R.id.live_video_title)
    TextView title;
    @Bind(R.id.live_video_video_wrapper)
    RelativeLayout video_wrapper;
    @Bind(R.id.live_video_surface)
    SurfaceView surface;
    @Bind(R.id.live_video_start_pause)
    ImageView start_pause;
    @Bind(R.id.live_video_current_time)
    TextView current_time;
    @Bind(R.id.live_video_seekbar)
    SeekBar seekbar;
    @Bind(R.id.live_video_duration)
    TextView duration;
    @Bind(R.id.live_video_fullscreen)
    ImageView fullscreen;
    @Bind(R.id.live_video_media_control_layout)
    LinearLayout media_control_layout;
    @Bind(R.id.live_video_video_image)
    ImageView video_image;
    @Bind(R.id.live_video_progress_bar)
    ProgressBar progress_bar;
    @Bind(R.id.live_video_center_start)
    ImageView center_start;
    @Bind(R.id.live_video_floating_layout)
    RelativeLayout floating_layout;
    @Bind(R.id.live_video_tablayout)
    TabLayout tablayout;
    @Bind(R.id.live_video_viewpager)
    ViewPager viewpager;
    @Bind(R.id.live_video_purchase_text)
    TextView purchase_text;
    @Bind(R.id.live_video_purchase_price)
    TextView purchase_price;
    @Bind(R.id.live_video_purchase_wrapper)
    RelativeLayout purchase_wrapper;
    @Bind(R.id.video_living_when_living)
    TextView living_text;

    /**
     * Found inside floating_layout in onCreate rather than bound, so they are null until onCreate
     * has run past that point.
     */
    TextView floatingText1;
    TextView floatingText2;
    TextView floatingText3;
    DWMediaPlayer player;
    YProgressDialog progress;
    Product product;
    /**
     * Holds one of the VIDEO_* values; it only changes inside initialize.
     */
    int livingState;
    boolean dialogPrice;   // 价格返回后若未购买，弹一次购买框
    boolean possession;    // 免费或已购买
    /**
     * Created after initialize in onCreate; CommentAdapter.onFooterClick reaches the page through
     * this field.
     */
    CommentPage commentPage;

    private BarcodeResult_7 live;
    private long timeOffset;   // 服务器时间 - 本机时间
    /**
     * True only between onPrepared and releasePlayer; every player call from the UI checks it
     * first, because start, pause and seek are only valid on a prepared player.
     */
    private boolean prepared;
    /**
     * Saved in onConfigurationChanged before the wrapper is stretched to MATCH_PARENT, so the
     * portrait height can be put back.
     */
    private int portraitHeight;
    /**
     * One handler carries the countdown, the progress ticks and the final release, so onDestroy
     * can clear them all with removeCallbacksAndMessages(null).
     */
    private final Handler handler = new Handler();
    private NetChangeReceiver netChangeReceiver;
    /**
     * Shared by CommentPage, which fills it, and CommentAdapter, which renders it; comments sit at
     * indexes 0 to size-1 and the footer, when shown, at index size.
     */
    private final List<VideoCommentInfo> commentList = new ArrayList<>();

    /**
     * Ticks once a second while the lesson has not started, rewriting the remaining time and
     * calling initialize once the start is reached.
     */
    private final Runnable countdown = new Runnable() {
        @Override
        public void run() {
            // Uses now(), not the device clock, so a wrong phone clock does not change when the
            // countdown ends.
            long diff = live.startTime - now();
            if (diff <= 0) {
                initialize();
                return;
            }
            long sec = diff / 1000;
            // Splits whole seconds into days, hours, minutes and seconds: a diff of 90061000 ms
            // gives sec 90061, which prints as 1天1小时1分1秒.
            String time = sec / 3600 / 24 + "天" + sec / 3600 % 24 + "小时" + sec / 60 % 60 + "分" + sec % 60 + "秒";
            floatingText3.setText("距今还有" + time);
            // Reposts itself only while time remains; initialize removes any pending copy before
            // it might post a new one.
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * Refreshes the elapsed time and seekbar every 500 ms while the player is prepared; once
     * prepared is false it stops reposting and the loop ends.
     */
    private final Runnable progressUpdate = new Runnable() {
        @Override
        public void run() {
            if (player != null && prepared) {
                int position = player.getCurrentPosition();
                int length = player.getDuration();
                current_time.setText(MediaPage.transformVideoString(position));
                if (length > 0) {
                    // Scales position to the bar range in long arithmetic: at 30000 ms of 120000
                    // ms with max 100 this gives 25, and the cast keeps position times max from
                    // overflowing int on long videos.
                    seekbar.setProgress((int) ((long) position * seekbar.getMax() / length));
                }
                handler.postDelayed(this, 500);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_living_video);
        ButterKnife.bind(this);
        toolbarLayout.setVisibility(View.GONE);
        // Any failure here, including an empty array or an object of another type, ends the
        // activity before any other field is set, which is why onDestroy checks live for null.
        try {
            live = (BarcodeResult_7) YApp.getInstance().getTempIntent()[0];
        } catch (Exception e) {
            e.printStackTrace();
            finish();
            return;
        }
        // Records how far the server clock is ahead of this device; if the server reads 5000 ms
        // later than the phone the offset is +5000 and now() adds it back.
        timeOffset = live.serverTime - System.currentTimeMillis();
        floatingText1 = ButterKnife.findById(floating_layout, R.id.video_living_layout_text1);
        floatingText2 = ButterKnife.findById(floating_layout, R.id.video_living_layout_text2);
        floatingText3 = ButterKnife.findById(floating_layout, R.id.video_living_layout_text3);
        progress = new YProgressDialog(this);
        progress.setMessage("请稍候...");

        player = new DWMediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setScreenOnWhilePlaying(true);
        player.setOnErrorListener(LivingVideoErrorListener.getInstance());
        player.setOnInfoListener(LivingVideoInfoListener.create(this));
        // Prepared and completion callbacks go straight to the methods below; onPrepared starts
        // playback itself.
        player.setOnPreparedListener(this::onPrepared);
        player.setOnCompletionListener(this::onCompletion);
        surface.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // The display can only be attached once the surface exists; the null check covers
                // a callback arriving after releasePlayer.
                if (player != null) player.setDisplay(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });
        // Listeners are attached before initialize so clicks are wired even if initialize returns
        // early on an error dialog.
        setListener();
        netChangeReceiver = new NetChangeReceiver(this);
        registerReceiver(netChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        title.setText(live.video.title);
        Glide.with(this).load(live.video.image).into(video_image);
        // With no URL the player is never given a source; initialize then treats an ended lesson
        // as having no replay.
        if (!TextUtils.isEmpty(live.video.url)) {
            try {
                player.setVideoPlayInfo(live.video.url, MediaPager.USERID, MediaPager.API_KEY, this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Must run after the player and views are set up, because it may call play or post the
        // countdown straight away.
        initialize();
        commentPage = new CommentPage();
        // The detail page is built here and kept only by the adapter; order of views sets the tab
        // order, detail first.
        viewpager.setAdapter(new LivePagerAdapter(new DetailPage().rootView, commentPage.rootView));
        tablayout.setupWithViewPager(viewpager);
    }

    /**
     * Server-corrected current time in milliseconds; all start and end comparisons go through
     * this.
     */
    private long now() {
        return System.currentTimeMillis() + timeOffset;
    }

    /**
     * 按当前服务器时间定状态并摆好界面，再查价格 (免费课直接视为已拥有)。倒计时到点时再次调用。
     */
    private void initialize() {
        // Clears any pending countdown tick first, so repeated calls never leave two countdowns
        // running.
        handler.removeCallbacks(countdown);
        // States follow time: before startTime is not started, before startTime plus duration is
        // live, and after that it is replay if a URL exists or ended-without-replay if not.
        if (now() < live.startTime) {
            livingState = VIDEO_NOTSTART;
        } else if (now() < endTime()) {
            livingState = VIDEO_LIVING;
        } else {
            livingState = TextUtils.isEmpty(live.video.url) ? VIDEO_OVER_LIVE : VIDEO_OVER_VOD;
        }
        // The live badge and spinner show only while live; the big start button only for a replay;
        // the floating message only for not-started or ended-without-replay.
        living_text.setVisibility(livingState == VIDEO_LIVING ? View.VISIBLE : View.GONE);
        center_start.setVisibility(livingState == VIDEO_OVER_VOD ? View.VISIBLE : View.GONE);
        progress_bar.setVisibility(livingState == VIDEO_LIVING ? View.VISIBLE : View.GONE);
        floating_layout.setVisibility(livingState == VIDEO_NOTSTART || livingState == VIDEO_OVER_LIVE ? View.VISIBLE : View.GONE);
        if (livingState == VIDEO_NOTSTART) {
            floatingText1.setText("直播还未开始！");
            floatingText2.setVisibility(View.VISIBLE);
            // The start time is formatted on the device's time zone from the server's epoch
            // millis.
            floatingText2.setText("开始时间：" + new SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(new Date(live.startTime)));
            floatingText3.setVisibility(View.VISIBLE);
            handler.post(countdown);
        } else if (livingState == VIDEO_OVER_LIVE) {
            floatingText1.setText("直播已经结束啦！");
            floatingText2.setVisibility(View.GONE);
            floatingText3.setVisibility(View.GONE);
        } else if (TextUtils.isEmpty(live.video.url)) {
            progress_bar.setVisibility(View.GONE);
            new AlertDialog.Builder(this).setMessage("获取视频信息失败")
                    .setPositiveButton("确定", LivingVideoInitDialogListener.getInstance()).show();
            return;
        }
        // Ownership is cached in possession so later calls skip the free check; a live lesson
        // starts at once, a future one checks for a reservation, and the two ended states wait for
        // a tap.
        if (possession || isFree()) {
            possession = true;
            if (livingState == VIDEO_LIVING) {
                play();
            } else if (livingState == VIDEO_NOTSTART) {
                checkReserved();
            }
        } else {
            // Paid and not yet owned: the price response handler decides what to show next.
            requestPrice();
        }
    }

    /**
     * duration must be a decimal count of seconds, since Long.parseLong throws on anything else;
     * with startTime T and duration "3600" the lesson ends at T plus 3600000 ms.
     */
    private long endTime() {
        return live.startTime + Long.parseLong(live.video.duration) * 1000;
    }

    /**
     * A price that parses to zero, such as "0" or "0.00", means free; a null or unparsable price
     * throws inside the try and is treated as paid.
     */
    private boolean isFree() {
        try {
            return Double.parseDouble(live.video.price) == 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Posts the video id with type 7 to the product list endpoint; the progress dialog is shown
     * before the call returns.
     */
    private void requestPrice() {
        progress.show();
        RequestParams params = GeneralUtil.generateRequestParams(this);
        params.put("entityId", live.video.id);
        params.put("type", 7);
        AsyncHttpClientHelper.createInstance().post(ApiConstants.PRODUCT_LIST_URL, params, new LivingVideoProductPriceCallback(this));
    }

    /**
     * A prepared player is simply resumed; otherwise preparation starts and onPrepared will start
     * playback when it finishes.
     */
    private void play() {
        center_start.setVisibility(View.GONE);
        if (prepared) {
            player.start();
            start_pause.setImageResource(R.drawable.btn_pause);
            return;
        }
        progress_bar.setVisibility(View.VISIBLE);
        try {
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            progress_bar.setVisibility(View.GONE);
            center_start.setVisibility(View.VISIBLE);
            Toast.makeText(this, "播放失败", Toast.LENGTH_SHORT).show();
        }
    }

    private void onPrepared(MediaPlayer mp) {
        // Set first so progressUpdate, which is posted at the end of this method, sees the player
        // as ready.
        prepared = true;
        progress_bar.setVisibility(View.GONE);
        video_image.setVisibility(View.GONE);
        center_start.setVisibility(View.GONE);
        if (livingState == VIDEO_LIVING) {
            // 直播从已开播的时长处接入，不能拖动
            mp.seekTo((int) (now() - live.startTime));
            seekbar.setVisibility(View.INVISIBLE);
        }
        duration.setText(MediaPage.transformVideoString(mp.getDuration()));
        mp.start();
        start_pause.setImageResource(R.drawable.btn_pause);
        // Starts the progress loop; it keeps itself alive while prepared stays true.
        handler.post(progressUpdate);
    }

    /**
     * Resets the controls to the stopped look; a live stream that ends after its scheduled end
     * re-runs initialize so the page switches to an ended state.
     */
    private void onCompletion(MediaPlayer mp) {
        start_pause.setImageResource(R.drawable.btn_play);
        center_start.setVisibility(View.VISIBLE);
        if (livingState == VIDEO_LIVING && now() >= endTime()) {
            initialize();
        }
    }

    /**
     * Returning true tells MediaPlayer the error was handled, so the completion listener is not
     * called for it.
     */
    static boolean onPlayerError(MediaPlayer mp, int what, int extra) {
        // 错误都视为已处理
        return true;
    }

    /**
     * Only the buffering start and end codes are handled, showing and hiding the spinner; any
     * other code returns false.
     */
    boolean onPlayerInfo(MediaPlayer mp, int what, int extra) {
        if (what == DWMediaPlayer.MEDIA_INFO_BUFFERING_START) {
            progress_bar.setVisibility(View.VISIBLE);
        } else if (what == DWMediaPlayer.MEDIA_INFO_BUFFERING_END) {
            progress_bar.setVisibility(View.GONE);
        } else {
            return false;
        }
        return true;
    }

    static void onVideoInfoFailedDialogOk(DialogInterface dialog, int which) {
    }

    static void onReserveSuccessDialogOk(DialogInterface dialog, int which) {
    }

    /**
     * The seekbar only seeks when the finger lifts, so dragging does not issue a seek on every
     * progress change.
     */
    private void setListener() {
        back.setOnClickListener(LivingVideoBackClickListener.create(this));
        start_pause.setOnClickListener(LivingVideoStartPauseClickListener.create(this));
        fullscreen.setOnClickListener(LivingVideoFullscreenClickListener.create(this));
        center_start.setOnClickListener(SetListenerClickListener4.create(this));
        video_wrapper.setOnClickListener(LivingVideoAreaClickListener.create(this));
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int value, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                if (prepared) {
                    // Maps the bar position back to milliseconds in long arithmetic: progress 50
                    // of max 100 on a 200000 ms video seeks to 100000 ms.
                    player.seekTo((int) ((long) bar.getProgress() * player.getDuration() / bar.getMax()));
                }
            }
        });
    }

    void onBackClick(View v) {
        onBackPressed();
    }

    /**
     * Ignored until onPrepared has run; after that it toggles between pause and start and swaps
     * the icon to match.
     */
    void onStartPauseClick(View v) {
        if (!prepared) {
            return;
        }
        if (player.isPlaying()) {
            player.pause();
            start_pause.setImageResource(R.drawable.btn_play);
        } else {
            player.start();
            start_pause.setImageResource(R.drawable.btn_pause);
        }
    }

    /**
     * Flips the requested orientation; the layout changes themselves are made in
     * onConfigurationChanged.
     */
    void onFullscreenClick(View v) {
        setRequestedOrientation(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /**
     * Handler for the big center start button: owners play, others set dialogPrice so the price
     * reply can offer the purchase, then the price is fetched.
     */
    void onSetListenerClick4(View v) {
        if (possession) {
            play();
        } else {
            dialogPrice = true;
            requestPrice();
        }
    }

    /**
     * Shows or hides the control bar on taps over the video, but only once the player is ready.
     */
    void onVideoAreaClick(View v) {
        if (prepared) {
            media_control_layout.setVisibility(media_control_layout.isShown() ? View.GONE : View.VISIBLE);
        }
    }

    // 未开始的免费直播：没预约过就给出"预约"
    private void checkReserved() {
        // Same type and entity id as the price request, sent to the reservation lookup endpoint.
        RequestParams params = GeneralUtil.generateRequestParams(this);
        params.put("type", 7);
        params.put("entityId", live.video.id);
        AsyncHttpClientHelper.createInstance().post(ApiConstants.MY_RESERVE_URL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                try {
                    ReservelResult result = new Gson().fromJson(new String(response), ReservelResult.class);
                    // The reserve button is offered only when the lookup succeeds with status "0"
                    // and returns no reservation or one for a different entity.
                    if ("0".equals(result.status) && (result.data == null || !live.video.id.equals(result.data.entityId))) {
                        purchase_price.setVisibility(View.GONE);
                        purchase_text.setText("预约");
                        purchase_text.setOnClickListener(RequestOrderClickListener.create(LivingVideoActivity.this));
                        purchase_wrapper.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable error) {
                error.printStackTrace();
            }
        });
    }

    /**
     * Sends the reservation for this lesson; status "0" hides the reserve bar and confirms, while
     * any other status or a parse error falls through to the failure toast.
     */
    void onRequestOrderViewClick(View v) {
        RequestParams params = GeneralUtil.generateRequestParams(this);
        params.put("type", 7);
        params.put("entityId", live.video.id);
        AsyncHttpClientHelper.createInstance().post(ApiConstants.RESERVE_URL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                try {
                    if ("0".equals(new Gson().fromJson(new String(response), GenericResult.class).status)) {
                        purchase_wrapper.setVisibility(View.GONE);
                        new AlertDialog.Builder(LivingVideoActivity.this).setMessage("预约成功")
                                .setPositiveButton("确定", LivingVideoDialogClickListener.getInstance()).show();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Toast.makeText(LivingVideoActivity.this, "预约失败", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable error) {
                error.printStackTrace();
                Toast.makeText(LivingVideoActivity.this, "预约失败", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 支付成功后重新摆放界面并查询是否已购买
        if (requestCode == REQUEST_PAY && resultCode == RESULT_OK) {
            initialize();
        }
    }

    /**
     * Landscape hides the title bar and tabs and stretches the video area to full screen; portrait
     * restores the saved height and clears the fullscreen flag.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        int visibility = landscape ? View.GONE : View.VISIBLE;
        title_wrapper.setVisibility(visibility);
        tablayout.setVisibility(visibility);
        viewpager.setVisibility(visibility);
        ViewGroup.LayoutParams params = video_wrapper.getLayoutParams();
        if (landscape) {
            // Must be read before the height is replaced with MATCH_PARENT, or the portrait size
            // would be lost.
            portraitHeight = params.height;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            params.height = portraitHeight;
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        video_wrapper.setLayoutParams(params);
    }

    /**
     * In landscape the back key first returns to portrait; only in portrait does it leave the
     * activity.
     */
    @Override
    public void onBackPressed() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Pauses playback when the activity leaves the foreground and shows the play icon; nothing
     * resumes it automatically.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (prepared && player.isPlaying()) {
            player.pause();
            start_pause.setImageResource(R.drawable.btn_play);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the countdown, progress ticks and any other pending posts before anything else.
        handler.removeCallbacksAndMessages(null);
        // live is null only when onCreate finished early, in which case the receiver was never
        // registered and unregistering it would throw.
        if (live == null) {
            return;
        }
        unregisterReceiver(netChangeReceiver);
        if (progress.isShowing()) {
            progress.dismiss();
        }
        // Posted after the handler was cleared, so this release task is the only pending work
        // left.
        handler.post(LivingVideoReleaseRunnable.create(this));
    }

    /**
     * Clears prepared before releasing so the UI paths that check it stop touching the player; the
     * null check makes a second call do nothing.
     */
    void releasePlayer() {
        prepared = false;
        if (player != null) {
            player.reset();
            player.release();
            player = null;
        }
    }

    /**
     * 移动网络提示：播放中切到移动网络且设置了提醒时先暂停，由用户选择继续或停止。
     */
    static class NetChangeReceiver extends BroadcastReceiver {
        /**
         * Holds the activity directly; it is unregistered in onDestroy.
         */
        private final LivingVideoActivity activity;

        NetChangeReceiver(LivingVideoActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            // All five conditions must hold; prepared is tested before isPlaying so a released or
            // unprepared player is never queried.
            if (info != null && info.getType() == ConnectivityManager.TYPE_MOBILE && activity.prepared
                    && activity.player.isPlaying() && MediaDbUtil.isTipWhenMobileTraffic(activity)) {
                activity.player.pause();
                activity.start_pause.setImageResource(R.drawable.btn_play);
                new AlertDialog.Builder(activity).setMessage("系统检测到已调整至3G网络，播放将产生运营商流量费用")
                        .setPositiveButton("继续播放", NetChangeReceiverDialogListener.create(this))
                        .setNegativeButton("停止播放", NetChangeReceiverStaticDialogListener.getInstance()).show();
            }
        }

        /**
         * Positive-button action of the traffic dialog: resumes playback and restores the pause
         * icon.
         */
        void resumePlayback(DialogInterface dialog, int which) {
            activity.player.start();
            activity.start_pause.setImageResource(R.drawable.btn_pause);
        }

        /**
         * Negative-button action; the player stays paused.
         */
        static void ignoreClick(DialogInterface dialog, int which) {
        }
    }

    /**
     * Serves a fixed array of already-built views, adding a page's view on instantiate and
     * removing it on destroy.
     */
    private static class LivePagerAdapter extends PagerAdapter {
        private final View[] pages;

        LivePagerAdapter(View... pages) {
            this.pages = pages;
        }

        @Override
        public int getCount() {
            return pages.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself, so identity is the correct match.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pages[position]);
            return pages[position];
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Position 0 is the detail tab; every other position is titled as the comment tab.
            return position == 0 ? "详情" : "评论";
        }
    }

    /**
     * Static detail tab filled once from the lesson: title, keyword and introduction, with the
     * rating bar hidden.
     */
    private class DetailPage {
        final View rootView = LayoutInflater.from(LivingVideoActivity.this).inflate(R.layout.page_detail_viewpager_1, null);

        DetailPage() {
            ((TextView) ButterKnife.findById(rootView, R.id.page_detail_viewpager_1_title)).setText(live.video.title);
            ((TextView) ButterKnife.findById(rootView, R.id.page_detail_viewpager_1_owner)).setText(live.video.keyword);
            ((TextView) ButterKnife.findById(rootView, R.id.page_detail_viewpager_1_desc)).setText(live.video.introduction);
            ButterKnife.<RatingBar>findById(rootView, R.id.page_detail_viewpager_1_rating).setVisibility(View.GONE);
        }
    }

    /**
     * 评论页：首屏加载、滚到底部按游标加载更早的评论、失败后点底部重试、登录后发表。
     */
    class CommentPage {
        /**
         * Field initializers run in declaration order before the constructor body, so rootView
         * exists when inputEdit is looked up inside it.
         */
        final View rootView = LayoutInflater.from(LivingVideoActivity.this).inflate(R.layout.living_video_comment_page, null);
        private final EditText inputEdit = ButterKnife.findById(rootView, R.id.living_video_comment_edittext);
        private final CommentAdapter adapter = new CommentAdapter();
        private final LinearLayoutManager layoutManager = new LinearLayoutManager(LivingVideoActivity.this);

        CommentPage() {
            RecyclerView recyclerView = ButterKnife.findById(rootView, R.id.living_video_comment_recyclerview);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // Triggers when the footer, at index commentList.size(), becomes visible and
                    // more pages exist; switching to LOADING first stops further scroll events
                    // from sending duplicate requests.
                    if (adapter.retryState == CommentAdapter.STATE_MORE
                            && layoutManager.findLastVisibleItemPosition() == commentList.size()) {
                        adapter.retryState = CommentAdapter.STATE_LOADING;
                        loadComments(false);
                    }
                }
            });
            ButterKnife.findById(rootView, R.id.living_video_comment_button).setOnClickListener(CommentSendClickListener.create(this));
            // The first page is requested as soon as the page is built.
            loadComments(true);
        }

        /**
         * Not logged in opens the login screen; an empty message is rejected; otherwise the field
         * is cleared before the request and a successful post reloads the newest page.
         */
        void onSendClick(View v) {
            if (!SpUtil.getBoolean(ApiConstants.IS_LOGIN)) {
                startActivity(new Intent(LivingVideoActivity.this, LoginActivity.class));
                return;
            }
            String message = inputEdit.getText().toString();
            if (TextUtils.isEmpty(message)) {
                Toast.makeText(LivingVideoActivity.this, "评论不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            inputEdit.setText("");
            RequestParams params = GeneralUtil.generateRequestParams(LivingVideoActivity.this);
            params.put("videoId", live.video.id);
            params.put("message", message);
            AsyncHttpClientHelper.createInstance().post(ApiConstants.VIDEO_COMMENT_ADD_URL, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    try {
                        if (new Gson().fromJson(new String(response), VideoComment.class).status == 0) {
                            Toast.makeText(LivingVideoActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
                            loadComments(true);
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Toast.makeText(LivingVideoActivity.this, "评论失败", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable error) {
                    error.printStackTrace();
                    Toast.makeText(LivingVideoActivity.this, "评论失败，请检查网络连接", Toast.LENGTH_SHORT).show();
                }
            });
        }

        /**
         * first 为 true 时取最新一页并替换列表；否则以最后一条为游标取更早的评论接在后面。
         */
        void loadComments(final boolean first) {
            // For a follow-up page the list must be non-empty, since the last comment's id is the
            // cursor and get(size-1) would throw on an empty list.
            RequestParams params = GeneralUtil.generateRequestParams(LivingVideoActivity.this);
            params.put("videoId", live.video.id);
            params.put("count", COMMENT_PAGE_SIZE);
            if (!first) {
                params.put("commentId", commentList.get(commentList.size() - 1).id);
                params.put("direction", "before");
            }
            AsyncHttpClientHelper.createInstance().post(ApiConstants.LIVE_VIDEO_COMMENT_GET_URL, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    try {
                        VideoComment result = new Gson().fromJson(new String(response), VideoComment.class);
                        if (result.status == 0) {
                            if (first) {
                                commentList.clear();
                            }
                            commentList.addAll(Arrays.asList(result.data));
                            // A full page of 10 means more may follow; a shorter one, for example
                            // 7, ends paging.
                            adapter.retryState = result.data.length < COMMENT_PAGE_SIZE ? CommentAdapter.STATE_END : CommentAdapter.STATE_MORE;
                        } else {
                            adapter.retryState = CommentAdapter.STATE_FAILED;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A null data array or a malformed body lands here and marks the footer as
                        // failed, offering a retry.
                        adapter.retryState = CommentAdapter.STATE_FAILED;
                    }
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable error) {
                    error.printStackTrace();
                    adapter.retryState = CommentAdapter.STATE_FAILED;
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Renders commentList followed by one footer row whose text and spinner follow retryState.
     */
    class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        static final int STATE_LOADING = 100001;
        static final int STATE_END = 100002;
        static final int STATE_FAILED = 100003;
        static final int STATE_MORE = 100004;
        private static final int TYPE_COMMENT = 1001;
        private static final int TYPE_FOOTER = 1002;
        /**
         * Starts at 0, none of the STATE_* values, so an empty list shows no footer until a load
         * fails.
         */
        int retryState;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            if (viewType == TYPE_FOOTER) {
                return new FooterViewHolder(inflater.inflate(R.layout.item_recycler_footer, parent, false));
            }
            return new CommentViewHolder(inflater.inflate(R.layout.page_detail_viewpage_comment, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof CommentViewHolder) {
                CommentViewHolder h = (CommentViewHolder) holder;
                VideoCommentInfo comment = commentList.get(position);
                h.nickName.setText(comment.nick_name);
                h.time.setText(comment.create_time);
                h.content.setText(comment.message);
                if (comment.avatar != null) {
                    Glide.with(LivingVideoActivity.this).load(comment.avatar).into(h.avatar);
                } else {
                    // Loading null clears any avatar left on a recycled holder.
                    Glide.with(LivingVideoActivity.this).load((String) null).into(h.avatar);
                }
                setIden(h.label, comment.iden, comment.label);
                return;
            }
            FooterViewHolder footer = (FooterViewHolder) holder;
            boolean failed = retryState == STATE_FAILED;
            // The spinner shows while loading or while more pages remain; the text gives the retry
            // prompt for FAILED, the end message for END, and the loading message otherwise.
            footer.progressBar.setVisibility(retryState == STATE_LOADING || retryState == STATE_MORE ? View.VISIBLE : View.GONE);
            footer.footerText.setText(failed ? "加载失败,点击重新加载" : retryState == STATE_END ? "没有更多评论" : "正在加载...");
            // Only a failed footer gets a click handler and stays clickable.
            footer.itemView.setOnClickListener(failed ? CommentFooterClickListener.create(this, footer) : null);
            footer.itemView.setClickable(failed);
        }

        /**
         * Disables the footer, shows the loading state, then retries the first page if nothing has
         * loaded yet or the next page if comments already exist.
         */
        void onFooterClick(FooterViewHolder holder, View v) {
            holder.itemView.setClickable(false);
            retryState = STATE_LOADING;
            notifyDataSetChanged();
            commentPage.loadComments(commentList.isEmpty());
        }

        /**
         * Ten comments give 11 rows with the footer at index 10; an empty list gives one row only
         * when retrying is needed.
         */
        @Override
        public int getItemCount() {
            // 没有评论时不显示底部，除非首屏加载失败需要重试
            return commentList.isEmpty() ? (retryState == STATE_FAILED ? 1 : 0) : commentList.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // The footer is the row at index commentList.size(); with an empty list that is row 0.
            return position == commentList.size() ? TYPE_FOOTER : TYPE_COMMENT;
        }

        class FooterViewHolder extends RecyclerView.ViewHolder {
            final ProgressBar progressBar;
            final TextView footerText;

            FooterViewHolder(View itemView) {
                super(itemView);
                progressBar = ButterKnife.findById(itemView, R.id.refresh_load_footer_progress);
                footerText = ButterKnife.findById(itemView, R.id.refresh_load_footer_text);
            }
        }
    }

    private static class CommentViewHolder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView nickName;
        final TextView time;
        final TextView content;
        final ImageView label;

        CommentViewHolder(View itemView) {
            super(itemView);
            avatar = ButterKnife.findById(itemView, R.id.item_detail_viewpage_comment_user_image);
            nickName = ButterKnife.findById(itemView, R.id.item_detail_viewpage_comment_user_name);
            time = ButterKnife.findById(itemView, R.id.item_detail_viewpage_comment_user_time);
            content = ButterKnife.findById(itemView, R.id.item_detail_viewpage_comment_content);
            label = ButterKnife.findById(itemView, R.id.item_detail_viewpage_comment_user_label);
        }
    }

    /**
     * 用户徽章：iden 为 "1" 是 VIP，否则按 label 显示蜀/魏/吴/群/汉，都不是则隐藏 (同 CircleIcon.setIdenIcon)。
     */
    public static void setIden(ImageView badge, String iden, String label) {
        // An iden of "1" takes precedence over any label; each known label maps to its own
        // drawable, and any other value, null included, hides the badge.
        int res;
        if ("1".equals(iden)) {
            res = R.drawable.vip;
        } else if ("蜀".equals(label)) {
            res = R.drawable.shu;
        } else if ("魏".equals(label)) {
            res = R.drawable.wei;
        } else if ("吴".equals(label)) {
            res = R.drawable.wu;
        } else if ("群".equals(label)) {
            res = R.drawable.qun;
        } else if ("汉".equals(label)) {
            res = R.drawable.han;
        } else {
            badge.setVisibility(View.GONE);
            return;
        }
        badge.setVisibility(View.VISIBLE);
        badge.setImageResource(res);
    }
}
