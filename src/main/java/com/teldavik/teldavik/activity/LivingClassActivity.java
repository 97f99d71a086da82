/*
 * Plays a class either live or as a recorded playback through the player SDK, in a split view of a
 * document surface and a video surface. onCreate parses the JSON handed in under GENSEE_DATA and
 * checks for a finished local download. checkSo then makes sure the native player libraries are
 * present through LivingDownloadManager, whose callbacks lead to onAllSoLoaded. That method
 * branches on streamingType to enterLiving or enterVod, each of which sets playMode and builds its
 * player and tab pages. Player callbacks arrive off the UI thread and are posted back with
 * runOnUiThread, where they update shared flags such as joinOk, livingEnd, handsUpMode and
 * vodPlaying. A weak-referenced MessageHandler runs the timed work: control bar auto-hide, the
 * pre-start countdown, rejoin retries and the hand-up countdown.
 */
package com.teldavik.teldavik.activity;

import android.animation.Animator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.baidu.mobstat.StatService;
import com.gensee.common.GenseeConfig;
import com.gensee.common.ServiceType;
import com.gensee.entity.ChatMsg;
import com.gensee.entity.DocInfo;
import com.gensee.entity.InitParam;
import com.gensee.entity.PageInfo;
import com.gensee.entity.QAMsg;
import com.gensee.entity.UserInfo;
import com.gensee.entity.VodObject;
import com.gensee.media.PlaySpeed;
import com.gensee.media.VODPlayer;
import com.gensee.player.OnPlayListener;
import com.gensee.player.OnQaListener;
import com.gensee.player.Player;
import com.gensee.view.GSDocViewGx;
import com.gensee.view.GSVideoView;
import com.gensee.view.MyTextViewEx;
import com.gensee.vod.VodSite;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.teldavik.genres.view.GSImplChatView;
import com.teldavik.genres.view.GSImplQaView;
import com.teldavik.genres.view.MicButton;
import com.teldavik.genres.view.VolumeView;
import com.teldavik.teldavik.R;
import com.teldavik.teldavik.YApp;
import com.teldavik.teldavik.api.AddLog;
import com.teldavik.teldavik.db.DownloadUtil;
import com.teldavik.teldavik.db.MediaDbUtil;
import com.teldavik.teldavik.greendao.DownloadInfo;
import com.teldavik.teldavik.model.gensee.GenseeData;
import com.teldavik.teldavik.page.media.MediaPage;
import com.teldavik.teldavik.utils.GeneralUtil;
import com.teldavik.teldavik.utils.YToast;
import com.teldavik.teldavik.utils.living.DirectoryCreateException;
import com.teldavik.teldavik.utils.living.LivingDownloadManager;
import com.teldavik.teldavik.utils.living.SoLoadUtil;
import com.teldavik.teldavik.view.LivingClassPrimaryLayout;
import com.teldavik.teldavik.view.LivingClassSecondaryLayout;
import com.teldavik.teldavik.widget.YProgressDialog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频直播页面
 */
public class LivingClassActivity extends AppCompatActivity
        implements LivingDownloadManager.LivingSoLoadListener {

    /**
     * Key used both as the intent extra and as the saved-state key for the raw class JSON, so a
     * recreated activity parses the same data again in onCreate.
     */
    public static final String GENSEE_DATA = "com.teldavik.teldavik.activity.LivingClassActivity.GENSEE_DATA";

    /**
     * Event kinds for sendMtjEvent; each one selects a family of statistics event ids (success,
     * failure, cancel) that is then bucketed by the time elapsed since entering.
     */
    private static final int TYPE_MTJ_EVENT_FAIL = 100;
    private static final int TYPE_MTJ_EVENT_SUCCESS = 101;
    private static final int TYPE_MTJ_EVENT_CANCEL = 102;

    /**
     * Shown from the very start of onCreate so that every later path has a dialog to update or
     * dismiss; join success, vod init and the error paths close it, and onBackPressed finishes the
     * activity while it is still showing.
     */
    YProgressDialog progressDialog;

    /**
     * Message codes handled by MessageHandler; each maps to exactly one activity method.
     */
    private static final int WHAT_MESSAGE_PROGRESS_BAR_DISMISS = 1001;
    private static final int WHAT_MESSAGE_ENTER_WEB_AND_FINISH = 1002;
    private static final int WHAT_MESSAGE_CONTROL_BARS_DISMISS = 1003;
    private static final int WHAT_MESSAGE_HANDS_UP_WAIT = 1004;
    private static final int WHAT_MESSAGE_HANDLE_BEFORE_START = 1005;
    private static final int WHAT_MESSAGE_HANDLE_JOIN = 1006;
    private static final int WHAT_MESSAGE_HANDLE_MIC_AVAIL = 1007;
    private static final int WHAT_MESSAGE_HANDLE_STOP_NOT_SURE = 1008;

    /**
     * After a failed join the dialog shows the reason with a close icon for this long before
     * WHAT_MESSAGE_ENTER_WEB_AND_FINISH finishes the page.
     */
    private final int TIME_PROGRESS_DISMISS_DELAY = 2000; // duration for dismiss progress dialog
    /**
     * sendControlBarsDismissMessage re-arms this timeout on every interaction, so the bars hide
     * only after this much idle time.
     */
    private final int TIME_CONTROL_DISMISS_DELAY = 5000; // duration for dismiss control bars
    /**
     * Fade length shared by gradualGone, gradualVisible and the fade-in of the landscape mic
     * dialog.
     */
    private static final int TIME_GRADUAL_ALPHA = 500;

    /**
     * Filled once on the first global layout and used to push the floating window to the far edge
     * of the screen.
     */
    private int screenWidth;

    /**
     * Created in setListener; onResume already uses it, which is why setListener runs in onCreate
     * even when parsing fails.
     */
    private MessageHandler handler; // used for sending messages
    /**
     * Set at the end of onDestroy and checked by delayed tasks and callbacks, so no dialog is
     * shown and no rejoin is attempted after the page is gone.
     */
    private boolean destroyed;

    /**
     * Holds the activity only weakly, so queued delayed messages (a rejoin can wait up to 120000
     * ms) do not keep a finished activity alive; once it is collected, messages are dropped.
     */
    private static class MessageHandler extends Handler {
        private WeakReference<LivingClassActivity> activityRef;

        public MessageHandler(LivingClassActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Resolved on every message; a null reference means the activity was collected and the
            // message is ignored.
            LivingClassActivity activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    case WHAT_MESSAGE_PROGRESS_BAR_DISMISS:
                        activity.dismissProgressDialog();
                        break;
                    case WHAT_MESSAGE_ENTER_WEB_AND_FINISH:
                        activity.dismissProgressDialog();
                        activity.finish();
                        break;
                    case WHAT_MESSAGE_CONTROL_BARS_DISMISS:
                        activity.dismissControlBars();
                        break;
                    case WHAT_MESSAGE_HANDS_UP_WAIT:
                        activity.waitHandsUp();
                        break;
                    case WHAT_MESSAGE_HANDLE_BEFORE_START:
                        activity.handleBeforeStart();
                        break;
                    case WHAT_MESSAGE_HANDLE_JOIN:
                        activity.handleJoinRoom();
                        break;
                    case WHAT_MESSAGE_HANDLE_MIC_AVAIL:
                        activity.handleResetMicAvail();
                        break;
                    case WHAT_MESSAGE_HANDLE_STOP_NOT_SURE:
                        activity.handleJoinWhenStopUnsure();
                        break;
                }
            }
        }
    }

    @Bind(R.id.living_class_control_top_wrapper)
    RelativeLayout topControlWrapper;
    @Bind(R.id.living_class_back_image)
    ImageView backImage;
    @Bind(R.id.living_class_title_text)
    TextView titleText;
    @Bind(R.id.living_class_fullscreen)
    ImageView fullscreenImage;

    @Bind(R.id.living_class_play_loading)
    FrameLayout loadingWrapper;

    /**
     * The primary area shows one of docView and videoView inside primaryContainer while the
     * floating secondary window shows the other; switchDocVideo exchanges them.
     */
    @Bind(R.id.living_class_primary_display)
    LivingClassPrimaryLayout primaryDisplay;
    @Bind(R.id.living_class_secondary_display)
    LivingClassSecondaryLayout secondaryDisplay;

    /**
     * Its height is measured at first layout and restored in portrait, because landscape stretches
     * it to MATCH_PARENT.
     */
    @Bind(R.id.living_class_primary_display_container)
    FrameLayout primaryContainer;

    @Bind(R.id.living_class_document)
    GSDocViewGx docView;
    @Bind(R.id.living_class_video)
    GSVideoView videoView;

    @Bind(R.id.living_class_tab_layout)
    TabLayout tabLayout;
    @Bind(R.id.living_class_viewpager)
    ViewPager viewPager;

    /**
     * Created only in enterLiving, so they stay null in playback mode; they are also the two pages
     * of LivingPagerAdapter.
     */
    GSImplChatView chatView;
    GSImplQaView qaView;
    private boolean audioAllowed; // 是否允许开麦
    private boolean audioMode; // 是否开启音频模式(只听音频，不看视频)
    /**
     * Set when audio mode is entered from the window's current visibility, so leaving audio mode
     * reopens the floating window only if it was open before.
     */
    private boolean audioModeSee; // 音频模式下切换到视频模式时，隔一个小悬浮窗是否显示

    /**
     * Placeholder over the primary area; while it is shown, taps on the primary area and hand-up
     * requests are ignored.
     */
    @Bind(R.id.living_class_primary_display_holder)
    FrameLayout holderLayout;
    @Bind(R.id.living_class_primary_display_holder_image)
    ImageView holderImage;
    @Bind(R.id.living_class_primary_display_holder_text)
    LinearLayout textWrapper;
    @Bind(R.id.living_class_primary_display_holder_text_1)
    TextView holderText1;
    @Bind(R.id.living_class_primary_display_holder_text_2)
    TextView holderText2;
    @Bind(R.id.living_class_primary_display_holder_text_3)
    TextView holderText3;
    @Bind(R.id.living_class_primary_display_holder_text_3_wrapper)
    LinearLayout text3Wrapper;
    @Bind(R.id.living_class_primary_display_holder_text_4)
    TextView holderText4;

    @Bind(R.id.living_class_camera)
    ImageView cameraImage;
    @Bind(R.id.living_class_audio_video)
    ImageView avSwitchImage;

    @Bind(R.id.living_class_only_audio_bg)
    View audioBarBg;
    @Bind(R.id.living_class_control_bottom_wrapper)
    RelativeLayout bottomControlWrapper;
    @Bind(R.id.living_class_control_bottom_left_wrapper)
    LinearLayout bottomLeftControlWrapper;
    @Bind(R.id.living_class_vod_speed)
    TextView speedText;


    /**
     * Created only in enterVod, so they stay null during a live class; the prev/next buttons and
     * playback callbacks rely on them.
     */
    VodChatPage vodChatPage;
    ChapterPage vodChapterPage;
    VodQaPage vodQaPage;
    /**
     * Taken from chatView in enterLiving; changeHandsUpMode keeps it and landscapeMicButton in the
     * same mode.
     */
    MicButton micButton;
    @Bind(R.id.landscape_mic_button)
    MicButton landscapeMicButton;
    @Bind(R.id.living_class_land_mic_dialog)
    LinearLayout landMicDialog;
    @Bind(R.id.living_class_land_mic_dialog_cancel)
    TextView landMicDialogCancel;
    @Bind(R.id.living_class_land_mic_dialog_ok)
    TextView landMicDialogOk;
    @Bind(R.id.living_class_time_text)
    TextView timeText;

    /**
     * Registered in setListener only when MediaDbUtil.isTipWhenMobileTraffic is true; onDestroy
     * checks the same setting before unregistering.
     */
    private NetStateReceiver receiver;
    /**
     * Measured once on the first global layout; primaryHeight bounds the tap band in
     * onSimulateClickPrimary and positions the floating window.
     */
    private int primaryHeight;
    private int secondaryWidth;
    private int primaryContainerHeight;

    @Bind(R.id.living_class_prev)
    ImageView prevImage;
    @Bind(R.id.living_class_play_pause)
    ImageView playPauseImage;
    @Bind(R.id.living_class_seek_bar)
    SeekBar vodSeekBar;
    @Bind(R.id.living_class_next)
    ImageView nextImage;


    /**
     * Stays 0 until enterLiving or enterVod sets one of the two values below; while it is 0,
     * onDestroy and onConfigurationChanged run neither mode branch.
     */
    private int playMode;
    private static final int PLAY_MODE_LIVING = 1100;
    private static final int PLAY_MODE_VOD = 1101;
    /**
     * Grows by one per retry in handleJoinWhenStopUnsure, giving retry delays of 5000, 10000,
     * 15000 ms and so on; a successful join resets it to 0.
     */
    private int unStopTryTime; // 直播尚未确定结束时再次进入的尝试次数（次数越多延时越长）

    // for living play
    Player player;
    /**
     * The same listener instance is passed to every join and rejoin call.
     */
    LivingPlayListener livingListener;

    // for vod play
    VODPlayer vodPlayer;
    VodPlayListener vodplayListener;

    VodSite vodSite;

    /**
     * Set by generateInitParam and compared in QaListener to recognise this user's own questions.
     */
    private long myUserId; // 我的用户id

    /**
     * Stays 0 until a mode is entered, and sendMtjEvent sends nothing while it is 0; it is taken
     * just before join or playback starts so the events measure entry latency.
     */
    private long enterTime; // 进入时间
    /**
     * Comes from gensee.vodUrlId when a local file is played, or from onVodObject when streaming;
     * used to restart a stopped playback.
     */
    String vodId;
    private GenseeData gensee;

    /**
     * Kept as raw text so it can be saved in onSaveInstanceState and reread by enterWeb for its
     * "url" field.
     */
    private String livingJson;
    LivingDownloadManager soDownloadManager;
    private boolean joinOk; // 是否已加入直播间
    private boolean videoStarted; // 视频（连麦）是否已经开始
    private boolean countDownStarted; // 倒计时是否已经开始
    private boolean livingEnd; // 直播是否已经结束

    /**
     * Holds one of MicButton.IDLE, WAIT or ON; onDestroy closes the mic only in ON and waitHandsUp
     * counts down only in WAIT.
     */
    private int handsUpMode; // 现在举手模式
    /**
     * False until a join succeeds; checkBeforeHandsUp clears it for 1500 ms after each request so
     * repeated taps are ignored.
     */
    private boolean micAvailable; // 举手按钮是否可用
    /**
     * Seconds spent in WAIT, counted from 0; waitHandsUp gives up once 30 - handsWaitTime drops
     * below 0.
     */
    private int handsWaitTime; // 举手等待时间
    private int vodSpeed; // vod播放速率（1.0，1.5，2.0）分别记做 1，2，3
    private boolean vodStopped; // vod 视频是否停止
    private boolean vodPlaying; // vod视频是否正在播放
    private int vodVideoDuration; // vod视频总时长
    /**
     * Set in onCreate when the download record reports completion; it makes playback use the local
     * file and stops network error dialogs from interrupting it.
     */
    public boolean VodVideoIsFinish; // vod视频是否已下载完成

    /**
     * Reset in onResume and sent with each AddLog submission as the start of the viewing span;
     * zeroed in onDestroy, and onVodIdReady fills it if it is still 0.
     */
    public long startTime;
    /**
     * Assigned in enterVod; replaying and chapter clicks check file.exists() before choosing the
     * local path over the streaming id.
     */
    public File file;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the display awake for the whole session.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // 防止息屏
        setContentView(R.layout.activity_living_class);
        ButterKnife.bind(this);

        // init progress dialog
        progressDialog = new YProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(R.string.please_wait);
        progressDialog.show();

        // A recreated activity takes the JSON from the saved bundle instead of the intent.
        if (savedInstanceState == null) {
            livingJson = getIntent().getStringExtra(GENSEE_DATA);
        } else {
            livingJson = savedInstanceState.getString(GENSEE_DATA);
        }

        // 此处操作不一定成功完成
        try {
            // Only JsonSyntaxException is caught here; on that path the error dialog closes the
            // page, and checkSo is never reached.
            gensee = new Gson().fromJson(livingJson, GenseeData.class);
            // Looks up the download record by the vod id; when its status reads "2",
            // VodVideoIsFinish is set and filepath is taken from the record, so enterVod later
            // plays the local file instead of asking the site for the vod object.
            DownloadInfo downloadInfo = DownloadUtil.getInstance(this).queryByVodId(gensee.vodUrlId);
            if (downloadInfo != null) {
                if (downloadInfo.getNStatus() != null) {
                    if ("2".equals(downloadInfo.getNStatus().toString())) {
                        VodVideoIsFinish = true;
                        filepath = downloadInfo.getFilelength();
                    }
                }
            }
            // The title is filled before the library check so the placeholder shows it while the
            // progress dialog is up.
            setLivingInfo();
            checkSo();
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            Log.i("living_class", "解析gensee数据出现问题");
            enterWebAndFinish("解析数据发生错误，请稍候再试");
        }

        // Runs whether or not parsing succeeded, because onResume needs the handler it creates.
        setListener();
    }

    @Override
    protected void onResume() {
        startTime = System.currentTimeMillis();
        // Restarts the auto-hide timer each time the page comes back to the foreground.
        sendControlBarsDismissMessage();
        StatService.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
        // gensee is null when parsing failed, and then no viewing log is sent.
        if (gensee != null) {
            AddLog.getIns().submitLog(gensee.id, "24", startTime);
        }
    }

    @Override
    protected void onDestroy() {
        startTime = 0;
        // Teardown depends on the mode that was entered; when no mode was entered, only the
        // receiver, the event and the document view are handled.
        if (playMode == PLAY_MODE_LIVING) {
            if (player != null) {
                // The mic is closed before leaving only when it is open, which is the
                // ON state.
                if (handsUpMode == MicButton.ON) {
                    player.openMic(this, false, null);
                }
                // Leaving the room comes before releasing the player, which is given the
                // application context.
                player.leave();
                player.release(getApplicationContext());
            }
        } else if (playMode == PLAY_MODE_VOD) {
            Log.i("living_class", "vod play release...");
            if (vodPlayer != null) {
                vodPlayer.release();
            }
            // Clears the site listener so late history or vod callbacks do not reach a destroyed
            // page.
            vodSite.setVodListener(null);
        }
        // Mirrors the condition under which setListener registered the receiver, so
        // unregisterReceiver is only called for a registered one.
        if (MediaDbUtil.isTipWhenMobileTraffic(this)) {
            if (receiver != null) {
                unregisterReceiver(receiver);
            }
        }
        // In playback mode, leaving always counts as a cancel event, timed from enterTime.
        if (playMode == PLAY_MODE_VOD) {
            sendMtjEvent(TYPE_MTJ_EVENT_CANCEL, "pass");
        }
        docView.closeDoc();
        // Set just before super.onDestroy, so callbacks and delayed messages that check it become
        // no-ops from here on.
        destroyed = true;
        super.onDestroy();
    }

    /**
     * 设置直播基本信息
     */
    private void setLivingInfo() {
        // Fills both the top bar title and the first placeholder line; an empty lecturer leaves
        // the second line blank rather than showing the prefix alone.
        titleText.setText(gensee.title);
        holderText1.setText(gensee.title);
        if (TextUtils.isEmpty(gensee.lecturer)) {
            holderText2.setText("");
        } else {
            holderText2.setText("主讲：" + gensee.lecturer);
        }
    }

    /**
     * 检查so包的加载情况
     */
    private void checkSo() {
        // getInstance can throw DirectoryCreateException, which falls back to the web page. In the
        // idle state, a fully downloaded recording skips the library download and proceeds at
        // once; otherwise a download starts. An ongoing download only gets this page attached as
        // its listener, a finished one proceeds, and a failed one goes to onSoDownloadNeeded.
        try {
            soDownloadManager = LivingDownloadManager.getInstance();
            switch (soDownloadManager.getDownloadState()) {
                case LivingDownloadManager.DOWNLOAD_STATE_IDLE:
                    if (VodVideoIsFinish) {
                        allSoLoadSuccess();
                    } else {
                        runOnUiThread(this::executeSoDownload);
                    }
                    break;
                case LivingDownloadManager.DOWNLOAD_STATE_DOWNLOADING:
                    runOnUiThread(this::showDownloadingMessage);
                    break;
                case LivingDownloadManager.DOWNLOAD_STATE_SUCCESS:
                    allSoLoadSuccess();
                    break;
                case LivingDownloadManager.DOWNLOAD_STATE_FAILURE:
                    runOnUiThread(this::onSoDownloadNeeded);
                    break;
            }
        } catch (DirectoryCreateException e) {
            e.printStackTrace();
            Log.i("living_class", "LivingDownload 出现问题");
            enterWeb();
        }
    }

    /**
     * The listener is attached before execute so that both the success and the failure callbacks
     * reach this page.
     */
    final void executeSoDownload() {
        soDownloadManager.setListener(this);
        progressDialog.setMessage("正在处理播放组件...");
        progressDialog.show();
        soDownloadManager.execute();
    }

    /**
     * Starts nothing; it reuses the dialog already shown in onCreate and attaches the listener to
     * the download in progress.
     */
    final void showDownloadingMessage() {
        progressDialog.setMessage("正在下载播放组件...");
        soDownloadManager.setListener(this);
    }

    /**
     * On Wi-Fi the download restarts right away; otherwise the user must confirm, because the
     * libraries would be fetched over another network.
     */
    final void onSoDownloadNeeded() {
        dismissProgressDialog();
        soDownloadManager.setListener(this);
        if (LivingDownloadManager.whetherWifiConnected()) {
            progressDialog.setMessage("正在下载播放组件...");
            progressDialog.show();
            soDownloadManager.execute();
        } else {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.tip)
                    .setMessage(R.string.download_so_tip_message)
                    .setPositiveButton(R.string.ensure, this::onSoDownloadConfirmed)
                    .setNegativeButton(R.string.cancel, this::finishOnSoDialog)
                    .show();
        }
    }

    /**
     * Confirmation reopens the progress dialog that onSoDownloadNeeded dismissed, then starts the
     * download.
     */
    final void onSoDownloadConfirmed(DialogInterface dialog, int which) {
        progressDialog.setMessage("正在下载播放组件...");
        progressDialog.show();
        soDownloadManager.execute();
    }

    final void finishOnSoDialog(DialogInterface dialog, int which) {
        finish();
    }

    /**
     * Saves only the raw JSON; all player state is rebuilt from it.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString(GENSEE_DATA, livingJson);
        super.onSaveInstanceState(outState);
    }

    /**
     * 设置各种监听器和初始化内容
     */
    private void setListener() {
        // Everything that sends messages must run after this line; onResume and the tap handlers
        // depend on it.
        handler = new MessageHandler(this);
        // Both mic buttons start idle until the room is joined.
        handsUpMode = MicButton.IDLE;

        // set default image on the GensseDoc
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.living_class_doc_default);
        // Shown by the document view until a document page arrives.
        docView.setDefImg(bitmap, true);

        primaryDisplay.setOnSimulateClickListener(this::onSimulateClickPrimary);
        secondaryDisplay.setOnSimulateClickListener(this::onSimulateClickSecondary);

        backImage.setOnClickListener(this::onBackClick);

        fullscreenImage.setOnClickListener(this::onFullscreenClick);

        cameraImage.setOnClickListener(this::onCameraClick);

        avSwitchImage.setOnClickListener(this::onAvSwitchClick);

        // One-shot listener: it removes itself on the first layout, so sizes are captured once.
        // The floating window is then scrolled to x = secondaryWidth - screenWidth and y =
        // -(primaryHeight + tab height); for example, a 360 px window on a 1080 px screen gets x =
        // -720. The window starts closed and is opened by the video start callbacks or the camera
        // button.
        primaryDisplay.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                primaryDisplay.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                primaryHeight = primaryDisplay.getHeight();
                secondaryWidth = secondaryDisplay.getWidth();
                primaryContainerHeight = primaryContainer.getHeight();
                int[] ints = GeneralUtil.getWidthAndHeight(LivingClassActivity.this);
                screenWidth = ints[0];
                secondaryDisplay.setScreenPosition(ints);
                secondaryDisplay.requestScrollTo(secondaryWidth - screenWidth, -primaryHeight - tabLayout.getHeight());

                closeSecondaryWindow();
            }
        });

        // Connectivity changes are watched only when the mobile-traffic tip is enabled; the
        // receiver object is reused if it already exists.
        if (MediaDbUtil.isTipWhenMobileTraffic(this)) {
            if (receiver == null) {
                receiver = new NetStateReceiver();
            }
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(receiver, filter);
        }
    }

    /**
     * primary display 被点击
     *
     * @param e primary display 被点击的点
     */
    final void onSimulateClickPrimary(MotionEvent e) {
        // holder layout 未显示，未显示则处理对应逻辑
        if (!holderLayout.isShown()) {
            // top control wrapper 未显示
            if (!topControlWrapper.isShown()) {
                gradualVisible(topControlWrapper);
                gradualVisible(bottomControlWrapper);
            } else {
                if (e.getY() < topControlWrapper.getHeight() || e.getY() > primaryHeight - bottomControlWrapper.getHeight()) {
                    // 如果按的位置不在可隐藏的区域内则返回
                    return;
                }
                gradualGone(topControlWrapper);
                gradualGone(bottomControlWrapper);

            }
            // Any handled tap restarts the 5000 ms auto-hide countdown.
            sendControlBarsDismissMessage();
            // A tap on the picture also closes the landscape hand-up prompt if it is open.
            if (landMicDialog.isShown()) {
                landMicDialogDismiss();
            }
        }
    }

    /**
     * secondary display 被点击
     *
     * @param e 被点击的点
     */
    final void onSimulateClickSecondary(MotionEvent e) {
        // In audio mode the primary container is gone, so swapping surfaces is blocked.
        if (!audioMode) {
            switchDocVideo();
        }
    }

    /**
     * back button 被点击
     *
     * @param v back image
     */
    final void onBackClick(View v) {
        sendControlBarsDismissMessage();
        onBackPressed();
    }

    /**
     * fullscreen button 被点击
     *
     * @param v fullscreen image
     */
    final void onFullscreenClick(View v) {
        // Only the requested orientation is changed here; onConfigurationChanged does the
        // fullscreen layout work for the new orientation.
        sendControlBarsDismissMessage();
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * close or open secondary display image 被点击
     *
     * @param v camera image
     */
    final void onCameraClick(View v) {
        // Ignored until a video stream has begun, since before that the floating window has
        // nothing to show.
        if (videoStarted) {
            sendControlBarsDismissMessage();
            if (secondaryDisplay.isShown()) {
                // 关闭小悬窗
                closeSecondaryWindow();
            } else {
                // 打开小悬窗
                openSecondaryWindow();
            }
        }
    }

    /**
     * 切换音频模式与视频模式
     *
     * @param v av switch image
     */
    final void onAvSwitchClick(View v) {
        // Entering audio mode hides the picture and bottom bar but keeps the top bar, which holds
        // this switch, and shows the audio background. Leaving restores the views and reopens the
        // floating window if it was open before. The flag is flipped only after the UI work, so
        // videoSet gets the new value: true means audio only.
        if (audioMode) {
            primaryContainer.setVisibility(View.VISIBLE);
            bottomControlWrapper.setVisibility(View.VISIBLE);
            topControlWrapper.setVisibility(View.VISIBLE);
            audioBarBg.setVisibility(View.GONE);
            avSwitchImage.setImageResource(R.drawable.selector_living_class_audio);
            if (audioModeSee) {
                secondaryDisplay.getChildAt(0).setVisibility(View.VISIBLE);
                secondaryDisplay.setVisibility(View.VISIBLE);
            }
        } else {
            primaryContainer.setVisibility(View.GONE);
            bottomControlWrapper.setVisibility(View.GONE);
            topControlWrapper.setVisibility(View.VISIBLE);
            audioBarBg.setVisibility(View.VISIBLE);
            avSwitchImage.setImageResource(R.drawable.selector_living_class_video);
            audioModeSee = secondaryDisplay.isShown();
            if (audioModeSee) {
                secondaryDisplay.getChildAt(0).setVisibility(View.GONE);
                secondaryDisplay.setVisibility(View.GONE);
            }
            if (loadingWrapper.isShown()) {
                loadingWrapper.setVisibility(View.GONE);
            }
        }
        audioMode = !audioMode;
        if (playMode == PLAY_MODE_LIVING) {
            player.videoSet(audioMode);
        } else {
            vodPlayer.videoSet(audioMode, null);
        }
    }

    /**
     * 切换文档与视频
     */
    private void switchDocVideo() {
        // 切换文档与视频
        View primaryView = primaryContainer.getChildAt(0);
        primaryContainer.removeAllViews();
        View secondaryView = secondaryDisplay.getChildAt(0);
        secondaryDisplay.removeAllViews();
        primaryContainer.addView(secondaryView);
        secondaryDisplay.addView(primaryView);
        primaryDisplay.touchClick = !primaryDisplay.touchClick;
        videoView.setZOrderOnTop(!primaryDisplay.touchClick);
        docView.setZOrderOnTop(primaryDisplay.touchClick);
    }

    /**
     * 关闭小悬窗
     */
    private void closeSecondaryWindow() {
        // Hides the window's child as well as the window itself, and shows the closed camera icon.
        secondaryDisplay.getChildAt(0).setVisibility(View.GONE);
        secondaryDisplay.setVisibility(View.GONE);
        cameraImage.setImageResource(R.drawable.living_class_camera_close);
    }

    /**
     * 打开小悬窗
     */
    private void openSecondaryWindow() {
        secondaryDisplay.getChildAt(0).setVisibility(View.VISIBLE);
        secondaryDisplay.setVisibility(View.VISIBLE);
        cameraImage.setImageResource(R.drawable.living_class_camera_open);
    }

    @Override
    public void onBackPressed() {
        // In landscape, back returns to portrait instead of leaving. In portrait, a showing
        // progress dialog means the page is still loading, so it finishes before the normal back
        // handling.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            if (progressDialog.isShowing()) {
                finish();
            }
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Landscape turns on fullscreen and no-limits layout, hides the navigation bar and
        // stretches the primary container, and shows mode-specific controls: the mic button for
        // live, prev/next for playback. Portrait reverses each step and restores the height
        // measured at first layout.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            hideSystemUI();
            fullscreenImage.setImageResource(R.drawable.selector_living_class_protrait);
            ViewGroup.LayoutParams params = primaryContainer.getLayoutParams();
            params.height = LinearLayout.LayoutParams.MATCH_PARENT;
            primaryContainer.setLayoutParams(params);
            avSwitchImage.setVisibility(View.GONE);
            if (playMode == PLAY_MODE_LIVING) {
                landscapeMicButton.setVisibility(View.VISIBLE);
            } else if (playMode == PLAY_MODE_VOD) {
                prevImage.setVisibility(View.VISIBLE);
                nextImage.setVisibility(View.VISIBLE);
            }
        } else {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            fullscreenImage.setImageResource(R.drawable.selector_living_class_fullscreen);
            ViewGroup.LayoutParams params = primaryContainer.getLayoutParams();
            params.height = primaryContainerHeight;
            primaryContainer.setLayoutParams(params);
            avSwitchImage.setVisibility(View.VISIBLE);
            if (playMode == PLAY_MODE_LIVING) {
                landscapeMicButton.setVisibility(View.GONE);
                // The inline landscape hand-up prompt has no place in portrait and is hidden
                // outright, without a fade.
                if (landMicDialog.isShown()) {
                    landMicDialog.setVisibility(View.GONE);
                }
            } else if (playMode == PLAY_MODE_VOD) {
                prevImage.setVisibility(View.GONE);
                nextImage.setVisibility(View.GONE);
            }

        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 隐藏导航栏
     */
    private void hideSystemUI() {
        // Called when entering landscape; portrait clears only the window flags.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    private void showSystemUI() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /**
     * 发送延时隐藏顶栏和底栏的Message
     */
    private void sendControlBarsDismissMessage() {
        // The pending message is removed first so only one hide is ever queued; each call pushes
        // the deadline 5000 ms forward.
        handler.removeMessages(WHAT_MESSAGE_CONTROL_BARS_DISMISS);
        handler.sendEmptyMessageDelayed(WHAT_MESSAGE_CONTROL_BARS_DISMISS, TIME_CONTROL_DISMISS_DELAY);
    }

    /**
     * 隐藏顶栏和底栏
     */
    private void dismissControlBars() {
        // In audio mode the top bar stays, since it carries the switch back to video.
        if (!audioMode) {
            gradualGone(topControlWrapper);
        }

        gradualGone(bottomControlWrapper);
    }

    /**
     * Shows the dialog with no suffix added to its title.
     */
    private void enterWebAndFinish(String message) {
        enterWebAndFinish(message, "");
    }

    /**
     * 弹出对话框提示，确认后finish()本Activity
     */
    private void enterWebAndFinish(String message, String suffix) {
        Log.i("living_class", "enterWebAndFinish...");
        if (!destroyed) {
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.tip) + suffix)
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton("确定", this::onEnterWebDialogClick)
                    .show();
        }
    }

    /**
     * 提示对话框点击后关闭页面
     */
    final void onEnterWebDialogClick(DialogInterface dialogInterface, int i) {
        finish();
    }

    /**
     * Reads "url" from the raw JSON and opens it in WebViewActivity before finishing. If the field
     * is missing, a toast is shown and the page stays open.
     */
    private void enterWeb() {
        try {
            StatService.onEvent(this, "gfn2h5", "pass", 1);
            // 进入web端
            JSONObject jsonObject = new JSONObject(livingJson);
            String url = jsonObject.getString("url");
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("WebViewActivity_url", url);
            intent.putExtra("WebViewActivity_selfAdapterTitle", true);
            startActivity(intent);
            finish();
        } catch (JSONException e) {
            e.printStackTrace();
            YToast.showShort(this, "无法获取直播信息");
        }
    }

    @Override
    public void downloadSoFail(@Nullable String hostUrl) {
        // The manager may call back off the UI thread, so handling is posted to it.
        runOnUiThread(this::onSoDownloadFailed);
    }

    /**
     * Detaches from the manager first, then falls back to the web page unless already destroyed.
     */
    final void onSoDownloadFailed() {
        soDownloadManager.setListener(null);
        if (!destroyed) {
            dismissProgressDialog();

            Log.i("living_class", "so包下载出现问题");
            enterWeb();
        }
    }

    @Override
    public void allSoLoadSuccess() {
        // Also called directly from checkSo, so handling is always posted to the UI thread.
        runOnUiThread(this::onAllSoLoaded);
    }

    /**
     * Loads the native libraries and then picks the mode: a streamingType of exactly "live" enters
     * the live class, and any other value, null included, enters playback. Any exception while
     * loading or entering ends in a dialog that closes the page.
     */
    final void onAllSoLoaded() {
        if (!destroyed) {
            try {
                progressDialog.setMessage("正在获取房间信息");
                SoLoadUtil.loadLivingSo();
                if ("live".equals(gensee.streamingType)) { // 直播
                    enterLiving();
                } else { // 点播
                    enterVod();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.i("living_class", "加载so包出现问题");
                enterWebAndFinish("加载组件失败，请尝试重新进入");
            }
        }
    }

    /**
     * 进入直播
     */
    private void enterLiving() {
        // Views, chat, QA and listeners are attached to the player before join. Chat and QA stay
        // unsendable until join result 6. initWhenJoinLiving runs last because it uses micButton,
        // which comes from chatView.
        videoView.setZOrderOnTop(true);
        playMode = PLAY_MODE_LIVING;
        chatView = new GSImplChatView(this);
        qaView = new GSImplQaView(this);
        chatView.setSendable(false);
        qaView.setSendable(false);
        micButton = chatView.getMicButton();

        livingListener = new LivingPlayListener();
        player = new Player();

        player.setGSDocViewGx(docView);
        player.setGSVideoView(videoView);
        player.setGSQaView(qaView);
        player.setGSChatView(chatView);
        player.setOnQaListener(new QaListener());

        InitParam initParam = generateInitParam();
        progressDialog.setMessage(R.string.living_class_entering);
        enterTime = System.currentTimeMillis();
        player.join(this, initParam, livingListener);
        Log.i("living_class", "开始登入房间。。。 join ");

        initWhenJoinLiving();
    }

    /**
     * 进入点播
     */
    private void enterVod() {
        // The chat flag and site init are set before the player and site objects are built.
        Log.i("living_class", "enterVod thread id = " + Thread.currentThread().getId());
        playMode = PLAY_MODE_VOD;
        GenseeConfig.isNeedChatMsg = true;
        videoView.setZOrderOnTop(true);
        VodSite.init(this, null);

        vodplayListener = new VodPlayListener();
        vodPlayer = new VODPlayer();
        vodPlayer.setGSDocViewGx(docView);
        vodPlayer.setGSVideoView(videoView);
        vodChatPage = new VodChatPage();
        vodChapterPage = new ChapterPage(this);
        vodQaPage = new VodQaPage(this);

        vodSite = new VodSite(this);
        vodSite.setVodListener(new VodSiteListener());

        progressDialog.setMessage(R.string.living_class_entering_vod);
        // With no filepath, File("") is used; it does not exist, so the streaming branch is taken.
        if(!TextUtils.isEmpty(filepath)){
            file = new File(filepath);
        }else {
            file = new File("");
        }
        // A finished download with an existing file plays locally and fetches chat and QA history
        // page 1 by vod id. Otherwise getVodObject is requested and playback starts later in
        // onVodIdReady.
        if (VodVideoIsFinish && (file.exists())) {
            vodId = gensee.vodUrlId;
            vodPlayer.play(filepath, vodplayListener, "");
            vodSite.getChatHistory(gensee.vodUrlId, 1);
            vodSite.getQaHistory(gensee.vodUrlId, 1);
        } else {
            InitParam vodInitParam = generateInitParam();
            vodSite.getVodObject(vodInitParam);
        }
        enterTime = System.currentTimeMillis();
        initWhenJoinVod();
    }

    /**
     * Empty means streaming; a non-empty path also keeps the loading overlay from showing on
     * caching and seeking.
     */
    public String filepath = "";

    /**
     * 生成初始化参数
     */
    private InitParam generateInitParam() {
        // The user id is 1000000000 plus the number after the first "_" in YApp.getUid(); for
        // example, a uid ending in "_42" gives 1000000042. That part must parse as a long or the
        // exception propagates. An unmatched serverType leaves the service type at its default.
        InitParam initParam = new InitParam();

        myUserId = 1000000000 + Long.parseLong(YApp.getUid().split("_")[1]); // 设置用户id

        // 设置直播/点播Id
        initParam.setLiveId(gensee.vodUrlId);
        // 设置域名
        initParam.setDomain(gensee.domain);
        // 设置roomNumber
        initParam.setNumber(gensee.roomNo);
        // 设置登入账号
        initParam.setLoginAccount("");
        // 设置密码
        initParam.setLoginPwd("");
        // 设置昵称
        initParam.setNickName(YApp.getCurrentUser().data.nick_name);
        // 设置加入密码
        initParam.setJoinPwd(gensee.token);
        // 设置服务类型为webcast
        if ("webcast".equals(gensee.serverType)) {
            initParam.setServiceType(ServiceType.WEBCAST);
        }
        // 设置服务类型为training
        else if ("training".equals(gensee.serverType)) {
            initParam.setServiceType(ServiceType.TRAINING);
        }
        // 设置服务类型为meetting
        else if ("meetting".equals(gensee.serverType)) {
            initParam.setServiceType(ServiceType.ST_MEETING);
        }

        initParam.setUserId(myUserId);
        return initParam;
    }

    /**
     * 更改举手的状态
     *
     * @param state 举手的状态 有 waiting activated stop
     */
    private void changeHandsUpMode(int state) {
        // Stores the mode and pushes it to both the portrait and landscape buttons so they never
        // disagree.
        handsUpMode = state;
        micButton.setMode(handsUpMode);
        landscapeMicButton.setMode(handsUpMode);
    }

    /**
     * init when joining living
     */
    private void initWhenJoinLiving() {
        // Live mode has two pages, chat and QA, and hides the playback controls and speed label.
        viewPager.setAdapter(new LivingClassActivity.LivingPagerAdapter());
        tabLayout.setupWithViewPager(viewPager);
        bottomLeftControlWrapper.setVisibility(View.GONE);
        speedText.setVisibility(View.GONE);

        // set mic button listener
        micButton.setOnClickListener(this::onMicButtonClick);
        // listen to mic button's mode change
        landscapeMicButton.setonModeChangedListener(this::updateLandMicState);
        landscapeMicButton.setOnClickListener(this::onLandMicClick);
        landscapeMicButton.setMode(MicButton.IDLE);

        landMicDialogCancel.setOnClickListener(this::onLandMicCancelClick);
        landMicDialogOk.setOnClickListener(this::onLandMicOkClick);

    }

    /**
     * mic button 被点击
     *
     * @param v mic button
     */
    final void onMicButtonClick(View v) {
        // checkBeforeHandsUp returns true only when a hand-up request should be confirmed; the
        // request itself is sent from the dialog's confirm button.
        if (checkBeforeHandsUp()) {
            View view2 = LayoutInflater.from(this).inflate(R.layout.dialog_video_class_mic, null);
            final AlertDialog dialog = new AlertDialog.Builder(LivingClassActivity.this)
                    .setView(view2)
                    .create();
            view2.findViewById(R.id.living_mic_dialog_cancel)
                    .setOnClickListener(view -> dismissDialogOnClick(dialog, view));
            view2.findViewById(R.id.living_mic_dialog_ensure)
                    .setOnClickListener(view -> onHandsUpConfirmed(dialog, view));
            dialog.show();
        }
    }

    /**
     * Static because it only touches the dialog passed in.
     */
    static void dismissDialogOnClick(AlertDialog dialog, View v) {
        dialog.dismiss();
    }

    final void onHandsUpConfirmed(AlertDialog dialog, View v) {
        dialog.dismiss();
        // The result arrives on the player's thread and is forwarded to the UI thread.
        player.handUp(true, this::onHandUpResult);
    }

    final void onHandUpResult(boolean result, int errCode, String info) {
        runOnUiThread(() -> onHandUpGranted(result));
    }

    /**
     * Success switches both buttons to WAIT and starts the per-second countdown in waitHandsUp;
     * failure only shows a toast.
     */
    final void onHandUpGranted(boolean result) {
        if (result) {
            YToast.showShort(LivingClassActivity.this, "您已举手");
            changeHandsUpMode(MicButton.WAIT);
            waitHandsUp();
        } else {
            YToast.showShort(LivingClassActivity.this, "申请失败，请稍候再试");
        }
    }

    /**
     * WAIT changes only icon and colour, because waitHandsUp writes the countdown text into the
     * button every second.
     */
    final void updateLandMicState(int handUpMode) {
        switch (handUpMode) {
            case MicButton.IDLE:
                landscapeMicButton.getMicIcon().setImageResource(R.drawable.mic_landscape_icon_idle);
                landscapeMicButton.getMicText().setTextColor(ContextCompat.getColor(this, android.R.color.white));
                landscapeMicButton.getMicText().setText(R.string.chat_mic_text_idle);
                break;
            case MicButton.WAIT:
                landscapeMicButton.getMicIcon().setImageResource(R.drawable.mic_landscape_icon_idle);
                landscapeMicButton.getMicText().setTextColor(ContextCompat.getColor(this, R.color.status_color));
                break;
            case MicButton.ON:
                landscapeMicButton.getMicIcon().setImageResource(R.drawable.mic_landscape_icon_on);
                landscapeMicButton.getMicText().setTextColor(ContextCompat.getColor(this, R.color.status_color));
                landscapeMicButton.getMicText().setText(R.string.chat_mic_text_on);
                break;
        }
    }

    /**
     * Landscape uses an inline prompt faded in from alpha 0. setListener(null) clears the end
     * listener left by landMicDialogDismiss, which would otherwise hide the prompt when this
     * fade-in ends.
     */
    final void onLandMicClick(View v) {
        sendControlBarsDismissMessage();
        if (checkBeforeHandsUp()) {
            landMicDialog.setAlpha(0);
            landMicDialog.setVisibility(View.VISIBLE);
            landMicDialog.animate()
                    .alpha(1)
                    .setListener(null)
                    .setDuration(TIME_GRADUAL_ALPHA)
                    .start();
        }
    }

    final void onLandMicCancelClick(View v) {
        landMicDialogDismiss();
    }

    final void onLandMicOkClick(View v) {
        // The prompt fades out before the same hand-up request as in portrait is sent.
        landMicDialogDismiss();
        player.handUp(true, this::onHandUpResultLand);
    }

    final void onHandUpResultLand(boolean flag, int reason, String code) {
        runOnUiThread(() -> onHandUpGrantedLand(flag));
    }

    final void onHandUpGrantedLand(boolean b) {
        if (b) {
            YToast.showShort(LivingClassActivity.this, "您已举手");
            changeHandsUpMode(MicButton.WAIT);
            waitHandsUp();
        } else {
            YToast.showShort(LivingClassActivity.this, "申请失败，请稍候再试");
        }
    }

    /**
     * init when joining vod
     */
    private void initWhenJoinVod() {

        // Playback has three pages; an offscreen limit of 2 keeps all of them attached while
        // swiping. Speed starts at the normal step 1.
        holderImage.setVisibility(View.GONE);
        viewPager.setAdapter(new LivingClassActivity.VodPagerAdapter());
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setupWithViewPager(viewPager);
        bottomLeftControlWrapper.setVisibility(View.VISIBLE);
        speedText.setVisibility(View.VISIBLE);

        vodSpeed = 1;

        // set listener
        playPauseImage.setOnClickListener(this::onPlayPauseClick);

        prevImage.setOnClickListener(this::onPrevClick);

        nextImage.setOnClickListener(this::onNextClick);

        speedText.setOnClickListener(this::onSpeedClick);

        vodSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            // Remembers whether the last progress change came from the user, so programmatic
            // updates from onPosition never trigger a seek.
            private boolean fromUser;

            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                this.fromUser = b;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stops the auto-hide while the thumb is dragged; the timer is re-armed on
                // release.
                handler.removeMessages(WHAT_MESSAGE_CONTROL_BARS_DISMISS);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // A stopped playback ignores seeks. When streaming, the loading overlay stays up
                // until onSeek hides it.
                if (!vodStopped) {
                    sendControlBarsDismissMessage();
                    if (fromUser) {
                        vodPlayer.seekTo(seekBar.getProgress());
                        if (TextUtils.isEmpty(filepath)) {
                            loadingWrapper.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
    }

    /**
     * plays button 被点击
     *
     * @param v play pause image
     */
    final void onPlayPauseClick(View v) {
        // A stopped playback is restarted from the local file or the streaming id, and the label
        // resets to ×1.0. Pause or resume is then chosen from vodPlaying, which the player
        // callbacks keep current.
        if (vodStopped) {
            speedText.setText("×1.0");
            if (VodVideoIsFinish && file.exists()) {
                vodPlayer.play(filepath, vodplayListener, "");
            } else {
                vodPlayer.play(vodId, vodplayListener, "");
            }
        }
        if (vodPlaying) {
            vodPlayer.pause();
        } else {
            vodPlayer.resume();
        }
        sendControlBarsDismissMessage();
    }

    /**
     * prev button 被点击
     *
     * @param v prev image
     */
    final void onPrevClick(View v) {
        // Chapter navigation goes through ChapterPage, which seeks and restarts a stopped
        // playback.
        vodChapterPage.playPrev();
        sendControlBarsDismissMessage();
    }

    /**
     * next image 被点击
     *
     * @param v next image
     */
    final void onNextClick(View v) {
        vodChapterPage.playNext();
        sendControlBarsDismissMessage();
    }

    /**
     * speed 被点击
     *
     * @param v speed
     */
    final void onSpeedClick(View v) {
        switchSpeed();
        sendControlBarsDismissMessage();
    }

    /**
     * Fades over 900 ms and sets GONE only when the fade ends, so the prompt stays touchable until
     * then.
     */
    private void landMicDialogDismiss() {
        landMicDialog.animate()
                .alpha(0)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        landMicDialog.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                }).setDuration(900)
                .start();
    }

    /**
     * change the speed of play
     */
    private void switchSpeed() {
        // Cycles 1.0 → 1.5 → 2.0 → 1.0. vodSpeed and the label change only after the player
        // reports success, on the UI thread; for example, step 1 asks for SPEED_150 and success
        // sets step 2 and ×1.5, while a failure leaves both unchanged.
        Log.i("living_class", "before set speed " + vodSpeed);
        switch (vodSpeed) {
            case 1:
                vodPlayer.setSpeed(PlaySpeed.SPEED_150, this::onSpeed150Set);
                break;
            case 2:
                vodPlayer.setSpeed(PlaySpeed.SPEED_200, this::onSpeed200Set);
                break;
            case 3:
                vodPlayer.setSpeed(PlaySpeed.SPEED_NORMAL, this::onSpeedNormalSet);
                break;
        }
    }

    final void onSpeed150Set(boolean result, int error, String reason) {
        if (result) {
            runOnUiThread(this::applySpeed150);
        }
    }

    final void applySpeed150() {
        speedText.setText("×1.5");
        vodSpeed = 2;
        Log.i("living_class", "after set speed " + vodSpeed);

    }

    final void onSpeed200Set(boolean b, int i, String s) {
        if (b) {
            runOnUiThread(this::applySpeed200);
        }
    }

    final void applySpeed200() {
        speedText.setText("×2.0");
        vodSpeed = 3;
        Log.i("living_class", "after set speed " + vodSpeed);

    }

    final void onSpeedNormalSet(boolean b, int i, String s) {
        if (b) {
            runOnUiThread(this::applySpeedNormal);
        }
    }

    final void applySpeedNormal() {
        speedText.setText("×1.0");
        vodSpeed = 1;
        Log.i("living_class", "after set speed " + vodSpeed);

    }

    /**
     * Runs 1500 ms after a request to end the debounce started in checkBeforeHandsUp.
     */
    private void handleResetMicAvail() {
        micAvailable = true;
    }

    /**
     * Ticks every 1000 ms until joined or destroyed, and gensee.startTime must parse as epoch
     * milliseconds. Once the start has passed, it centres "00:00" and stops rescheduling. More
     * than 600000 ms ahead, it shows the schedule right-aligned with no countdown. Closer than
     * that, it shows a centred countdown; for example, 300000 ms ahead is formatted by
     * MediaPage.transformVideoString.
     */
    private void handleBeforeStart() {
        if (!joinOk && !destroyed) {
            // This local startTime shadows the field used for viewing logs.
            long startTime = Long.parseLong(gensee.startTime);
            long thisTime = System.currentTimeMillis();
            long later = startTime - thisTime;
            Log.i("living_class", "直播为开始，倒计时 " + (later / 1000));
            if (thisTime >= startTime) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) textWrapper.getLayoutParams();
                params.gravity = Gravity.CENTER;
                params.rightMargin = GeneralUtil.dip2px(LivingClassActivity.this, 0);
                textWrapper.setLayoutParams(params);
                holderImage.setVisibility(View.GONE);
                textWrapper.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(gensee.lecturer)) {
                    holderText2.setText("");
                } else {
                    holderText2.setText("主讲：" + gensee.lecturer);
                }
                text3Wrapper.setVisibility(View.VISIBLE);
                holderText3.setText("00:00");
                holderText4.setVisibility(View.VISIBLE);

            } else {
                if (startTime - thisTime > 600000) {
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) textWrapper.getLayoutParams();
                    params.gravity = Gravity.CENTER_VERTICAL | Gravity.END;
                    params.rightMargin = GeneralUtil.dip2px(LivingClassActivity.this, 50);
                    textWrapper.setLayoutParams(params);
                    textWrapper.setVisibility(View.VISIBLE);
                    holderText1.setVisibility(View.VISIBLE);
                    holderText2.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(gensee.lecturer)) {
                        holderText2.setText("\n\n课程将在 " + formatTime(gensee.startTime) + " -- " + formatTime(gensee.endTime) + " 正式开讲");
                    } else {
                        holderText2.setText("主讲：" + gensee.lecturer + "\n\n课程将在 " + formatTime(gensee.startTime) + " -- " + formatTime(gensee.endTime) + " 正式开讲");
                    }
                    text3Wrapper.setVisibility(View.GONE);
                    holderText4.setVisibility(View.GONE);
                } else {
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) textWrapper.getLayoutParams();
                    params.gravity = Gravity.CENTER;
                    params.rightMargin = GeneralUtil.dip2px(LivingClassActivity.this, 0);
                    textWrapper.setLayoutParams(params);

                    holderImage.setVisibility(View.GONE);
                    textWrapper.setVisibility(View.VISIBLE);
                    holderText1.setVisibility(View.VISIBLE);
                    holderText2.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(gensee.lecturer)) {
                        holderText2.setText("");
                    } else {
                        holderText2.setText("主讲：" + gensee.lecturer);
                    }

                    text3Wrapper.setVisibility(View.VISIBLE);
                    holderText4.setVisibility(View.VISIBLE);
                    holderText3.setText(MediaPage.transformVideoString((int) later));
                }
                handler.sendEmptyMessageDelayed(WHAT_MESSAGE_HANDLE_BEFORE_START, 1000);
            }
        }
    }

    /**
     * Keeps calling join until one succeeds: every 120000 ms while the start is more than 600000
     * ms away, otherwise every 60000 ms. It stops once joinOk or destroyed is set.
     */
    private void handleJoinRoom() {
        if (!joinOk && !destroyed) {
            player.join(this, generateInitParam(), livingListener);
            if (Long.parseLong(gensee.startTime) - System.currentTimeMillis() > 600000) {
                handler.sendEmptyMessageDelayed(WHAT_MESSAGE_HANDLE_JOIN, 120000);
            } else {
                handler.sendEmptyMessageDelayed(WHAT_MESSAGE_HANDLE_JOIN, 60000);
            }
        }
    }

    /**
     * Used after a dropped connection. Once the scheduled end has passed, the class is treated as
     * over; before that it rejoins with a growing delay, unStopTryTime × 5000 ms. livingEnd also
     * stops the loop.
     */
    private void handleJoinWhenStopUnsure() {
        Log.i("living_class", "handleJoinWhenStopUnsure... joinOk = " + joinOk + ",  livingEnd = " + livingEnd);
        if (!joinOk && !livingEnd && !destroyed) {
            if (System.currentTimeMillis() > Long.parseLong(gensee.endTime)) {
                livingEndForSure();
            } else {
                player.join(this, generateInitParam(), livingListener);
                unStopTryTime++;
                handler.sendEmptyMessageDelayed(WHAT_MESSAGE_HANDLE_STOP_NOT_SURE, unStopTryTime * 5000);
            }
        }
    }

    /**
     * Formats with the default locale and time zone.
     */
    private String formatTime(long timestamp) {
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        return formatter.format(new Date(timestamp));
    }

    private String formatTimeDate(long timestamp) {
        // Question times in the QA list include month and day; answer times use HH:mm only.
        return new SimpleDateFormat("MM-dd HH:mm").format(new Date(timestamp));
    }

    /**
     * A non-numeric timestamp yields an empty string instead of throwing, so the schedule text
     * still builds.
     */
    private String formatTime(String timestamp) {
        String formatTime;
        try {
            formatTime = formatTime(Long.parseLong(timestamp));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            formatTime = "";
        }

        return formatTime;
    }

    /**
     * 确定直播已结束，显示结束提示
     */
    private void livingEndForSure() {
        // livingEnd stops the rejoin loop and blocks hand-up requests. The page returns to
        // portrait, hides the bars, shows the placeholder with the replay notice, and sends the
        // viewing log.
        livingEnd = true;
        YToast.showShort(this, "直播间已关闭");
        if (loadingWrapper.isShown()) {
            loadingWrapper.setVisibility(View.GONE);
        }
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        gradualGone(topControlWrapper);
        gradualGone(bottomControlWrapper);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) textWrapper.getLayoutParams();
        params.gravity = Gravity.CENTER_VERTICAL | Gravity.END;
        params.rightMargin = GeneralUtil.dip2px(LivingClassActivity.this, 50);
        textWrapper.setLayoutParams(params);
        holderLayout.setVisibility(View.VISIBLE);
        holderImage.setVisibility(View.VISIBLE);
        textWrapper.setVisibility(View.VISIBLE);
        holderText1.setVisibility(View.VISIBLE);
        holderText2.setVisibility(View.VISIBLE);
        text3Wrapper.setVisibility(View.GONE);
        holderText4.setVisibility(View.GONE);
        holderText1.setText("直播结束，正在制作回放视频");
        holderText2.setText("这个过程可能需要几个小时");
        AddLog.getIns().submitLog(gensee.id, "24", startTime);
    }

    public class NetStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Switching to mobile data pauses playback. The continue-or-cancel prompt appears only
            // when streaming, since a local file uses no traffic. In live mode nothing is paused
            // but the prompt still appears. No active network only shows a toast.
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {//如果网络类型改变了
                ConnectivityManager connectivityManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
                    if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        if (playMode == PLAY_MODE_VOD) {
                            vodPlayer.pause();
                        }
                        if (TextUtils.isEmpty(filepath)) {
                            new AlertDialog.Builder(LivingClassActivity.this)
                                    .setMessage("系统检测到已调整至4G网络，是否继续？")
                                    .setPositiveButton("继续播放", this::resumeVodOnDialog)
                                    .setNegativeButton("取消播放", this::finishOnDialog)
                                    .show();
                        }
                    }
                } else {
                    YToast.showShort(context, "网络连接中断");
                }
            } else {
                YToast.showShort(context, "网络连接中断");
            }
        }

        /**
         * Resuming applies only in playback mode; in a live class the dialog simply closes.
         */
        final void resumeVodOnDialog(DialogInterface dialog, int which) {
            if (playMode == PLAY_MODE_VOD) {
                vodPlayer.resume();
            }
        }

        final void finishOnDialog(DialogInterface dialog, int which) {
            LivingClassActivity.this.finish();
        }
    }

    /**
     * 列表分割线
     */
    private class DividerDecoration extends RecyclerView.ItemDecoration {

        /**
         * Draws a divider under each visible child, and getItemOffsets reserves the divider's
         * height so it does not overlap the next row.
         */
        private Drawable divider;

        public DividerDecoration(Context context) {
            divider = ContextCompat.getDrawable(context, R.drawable.divider_living_class_recycler);
        }

        @Override
        public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();
            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                int top = child.getBottom() + params.bottomMargin;
                int bottom = top + divider.getIntrinsicHeight();
                divider.setBounds(left, top, right, bottom);
                divider.draw(canvas);
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // others
    ///////////////////////////////////////////////////////////////////////////

    private void waitHandsUp() {
        // Counts down from 30 by one each second: handsWaitTime 25 gives value 5 and text "00:05".
        // After the "00:00" tick the request is withdrawn and both buttons go idle. If the mode
        // left WAIT, for example through an invite, the loop stops and the counter resets.
        if (handsUpMode == MicButton.WAIT) {
            int value = 30 - handsWaitTime;
            if (value >= 0) {
                micButton.setMicText("00:" + (value < 10 ? ("0" + value) : value));
                landscapeMicButton.setMicText("00:" + (value < 10 ? ("0" + value) : value));
                handsWaitTime++;
                sendHandWaitMessage();
            } else {
                handsWaitTime = 0;
                handsUpMode = MicButton.IDLE;
                micButton.setMode(handsUpMode);
                landscapeMicButton.setMode(handsUpMode);

                player.handUp(false, null);
            }
        } else {
            handsWaitTime = 0;
            changeHandsUpMode(handsUpMode);
        }
    }

    /**
     * 检查连麦权限后发送Message
     */
    private boolean checkBeforeHandsUp() {
        // Checks run in order: ended, not joined, placeholder shown, then the debounce. ON closes
        // the mic. IDLE with audio allowed opens the mic directly. WAIT only shows a toast. Only
        // IDLE without permission starts the 1500 ms debounce and returns true. Every other case,
        // including a silent debounce, returns false.
        boolean isSend = false;
        if (livingEnd) {
            YToast.showShort(LivingClassActivity.this, "直播已结束");
        } else if (!joinOk) {
            YToast.showShort(LivingClassActivity.this, "直播未开始");
        } else if (!holderLayout.isShown()) {
            if (micAvailable) {
                if (handsUpMode == MicButton.ON) {
                    player.openMic(this, false, null);
                    handsUpMode = MicButton.IDLE;
                    changeHandsUpMode(handsUpMode);
                } else {
                    if (handsUpMode == MicButton.IDLE) {
                        if (audioAllowed) {
                            player.openMic(this, true, null);
                            handsUpMode = MicButton.ON;
                            changeHandsUpMode(handsUpMode);
                            return false;
                        }
                    } else if (handsUpMode == MicButton.WAIT) {
                        YToast.showShort(LivingClassActivity.this, "您已举手...");
                        return false;
                    }
                    micAvailable = false;
                    handler.sendEmptyMessageDelayed(WHAT_MESSAGE_HANDLE_MIC_AVAIL, 1500);
                    isSend = true;
                }
            }
        }
        return isSend;
    }

    /**
     * 定时给{@link #handler}发送message
     */
    private void sendHandWaitMessage() {
        // One tick of the hand-up countdown; waitHandsUp queues the next one itself.
        handler.sendEmptyMessageDelayed(WHAT_MESSAGE_HANDS_UP_WAIT, 1000);
    }

    /**
     * 关闭{@link #progressDialog}
     */
    private void dismissProgressDialog() {
        // Safe to call repeatedly; only a showing dialog is dismissed.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 渐变隐藏view
     *
     * @param view 渐变隐藏的view
     */
    public void gradualGone(final View view) {
        // Only a visible view is faded. When the fade ends the view is hidden, except in audio
        // mode, where the top bar is forced visible because it holds the switch back to video.
        if (view.isShown()) { // 显示功能才可以触发渐变消失
            view.animate()
                    .alpha(0)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (!audioMode) {
                                view.setVisibility(View.GONE);
                            } else {
                                topControlWrapper.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    }).setDuration(TIME_GRADUAL_ALPHA).start();
        }
    }

    /**
     * 渐变显示view
     *
     * @param view 渐变显示的view
     */
    public static void gradualVisible(View view) {
        // Starts from alpha 0 and clears any end listener left by gradualGone, which would
        // otherwise hide the view right after it fades in.
        if (!view.isShown()) {
            view.setAlpha(0);
            view.setVisibility(View.VISIBLE);
            view.animate()
                    .alpha(1)
                    .setDuration(TIME_GRADUAL_ALPHA)
                    .setListener(null)
                    .start();
        }
    }

    /**
     * 发送自定义事件
     */
    private void sendMtjEvent(int type, String message) {
        // Elapsed time since enterTime is bucketed as ≤1000, ≤3000, ≤5000, ≤10000 ms or more,
        // choosing the event id suffix. The label is the mode prefix plus the message, or "pass"
        // if it is empty. For example, a playback success after 2500 ms with "onInit play" sends
        // "gplays3" labelled "vod_onInit play".
        if (enterTime != 0) {
            long time4Enter = System.currentTimeMillis() - enterTime;
            String prefix;
            if (playMode == PLAY_MODE_LIVING) {
                prefix = "living_";
            } else {
                prefix = "vod_";
            }
            switch (type) {
                case TYPE_MTJ_EVENT_SUCCESS:
                    if (time4Enter <= 1000) {
                        StatService.onEvent(this, "gplays1", TextUtils.isEmpty(message) ? prefix + "pass" : prefix + message, 1);
                    } else if (time4Enter <= 3000) {
                        StatService.onEvent(this, "gplays3", TextUtils.isEmpty(message) ? prefix + "pass" : prefix + message, 1);
                    } else if (time4Enter <= 5000) {
                        StatService.onEvent(this, "gplays5", TextUtils.isEmpty(message) ? prefix + "pass" : prefix + message, 1);
                    } else if (time4Enter <= 10000) {
                        StatService.onEvent(this, "gplays10", TextUtils.isEmpty(message) ? prefix + "pass" : prefix + message, 1);
                    } else {
                        StatService.onEvent(this, "gplays", TextUtils.isEmpty(message) ? prefix + "pass" : prefix + message, 1);
                    }
                    break;
                case TYPE_MTJ_EVENT_FAIL:
                    if (time4Enter <= 1000) {
                        StatService.onEvent(this, "gplayf1", TextUtils.isEmpty(message) ? prefix + "pass" : prefix + message, 1);
                    } else if (time4Enter <= 3000) {
                        StatService.onEvent(this, "gplayf3", TextUtils.isEmpty(message) ? prefix + "pass" : prefix + message, 1);
                    } else if (time4Enter <= 5000) {
                        StatService.onEvent(this, "gplayf5", TextUtils.isEmpty(message) ? prefix + "pass" : prefix + message, 1);
                    } else if (time4Enter <= 10000) {
                        StatService.onEvent(this, "gplayf10", TextUtils.isEmpty(message) ? prefix + "pass" : prefix + message, 1);
                    } else {
                        StatService.onEvent(this, "gplayf", TextUtils.isEmpty(message) ? prefix + "pass" : prefix + message, 1);
                    }
                    break;
                case TYPE_MTJ_EVENT_CANCEL:
                    if (time4Enter <= 1000) {
                        StatService.onEvent(this, "gplayc1", TextUtils.isEmpty(message) ? prefix + "pass" : prefix + message, 1);
                    } else if (time4Enter <= 3000) {
                        StatService.onEvent(this, "gplayc3", TextUtils.isEmpty(message) ? prefix + "pass" : prefix + message, 1);
                    } else if (time4Enter <= 5000) {
                        StatService.onEvent(this, "gplayc5", TextUtils.isEmpty(message) ? prefix + "pass" : prefix + message, 1);
                    } else if (time4Enter <= 10000) {
                        StatService.onEvent(this, "gplayc10", TextUtils.isEmpty(message) ? prefix + "pass" : prefix + message, 1);
                    } else {
                        StatService.onEvent(this, "gplayc", TextUtils.isEmpty(message) ? prefix + "pass" : prefix + message, 1);
                    }
                    break;
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // inner class
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 直播回调 {@link OnPlayListener}
     */
    class LivingPlayListener implements OnPlayListener {

        /**
         * 登入直播间回调
         *
         * @param i 登入状态
         */
        @Override
        public void onJoin(int i) {
            // Join results are handled on the UI thread because they touch views and the progress
            // dialog.
            Log.i("living_class", "登入直播间 onJoin 回调 result = " + i);
            runOnUiThread(() -> handleJoinResult(i));
        }

        final void handleJoinResult(int i) {
            // A success event is sent for every join result, and the message text tells the
            // results apart. The dialog stays up to show the texts of results other than 6.
            if (i == 6 && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            sendMtjEvent(TYPE_MTJ_EVENT_SUCCESS, "onJoin");
            switch (i) {
                // Success resets the retry counter, enables hand-up and sending, and removes the
                // placeholder.
                case 6: // 已登陆成功
                    joinOk = true;
                    micAvailable = true;
                    unStopTryTime = 0;
                    YToast.showShort(LivingClassActivity.this, "您已加入直播间");
                    holderLayout.setVisibility(View.GONE);
                    chatView.setSendable(true);
                    qaView.setSendable(true);
                    break;
                case 7: // 登陆中
                    progressDialog.setMessage("正在加入...");
                    break;
                // Failure results share one pattern: show the reason with a close icon, then
                // dismiss and finish 2000 ms later through the handler.
                case 8: // 登陆失败
                    progressDialog.setMessage("连接失败");
                    progressDialog.setStatusIcon(R.drawable.list_search_close);
                    handler.sendEmptyMessageDelayed(WHAT_MESSAGE_ENTER_WEB_AND_FINISH, TIME_PROGRESS_DISMISS_DELAY);
                    break;
                case 9: // 登陆超时
                    progressDialog.setMessage("连接服务器超时");
                    progressDialog.setStatusIcon(R.drawable.list_search_close);
                    handler.sendEmptyMessageDelayed(WHAT_MESSAGE_ENTER_WEB_AND_FINISH, TIME_PROGRESS_DISMISS_DELAY);
                    break;
                case 10: // 登陆服务器失败
                    progressDialog.setMessage("连接服务器失败");
                    progressDialog.setStatusIcon(R.drawable.list_search_close);
                    handler.sendEmptyMessageDelayed(WHAT_MESSAGE_ENTER_WEB_AND_FINISH, TIME_PROGRESS_DISMISS_DELAY);
                    break;
                // Joining too early either ends the class, if its end time has passed, or starts
                // the countdown and the periodic rejoin loop. countDownStarted and a hidden
                // loading overlay make sure this starts once, and not during a reconnect.
                case 11: // 登陆过早
                    Log.i("living_class", "onJoin JOIN_TOO_EARLY");
                    progressDialog.dismiss();
                    if (System.currentTimeMillis() > Long.parseLong(gensee.endTime)) {
                        livingEndForSure();
                    } else if (!countDownStarted && !loadingWrapper.isShown()) {
                        handleBeforeStart();
                        handleJoinRoom();
                        countDownStarted = true;
                    }
                    break;
                case 12: // 直播间已满
                    progressDialog.setMessage("直播间人数已满");
                    progressDialog.setStatusIcon(R.drawable.list_search_close);
                    handler.sendEmptyMessageDelayed(WHAT_MESSAGE_ENTER_WEB_AND_FINISH, TIME_PROGRESS_DISMISS_DELAY);
                    break;
                default:
                    progressDialog.setMessage("未知错误");
                    progressDialog.setStatusIcon(R.drawable.list_search_close);
                    handler.sendEmptyMessageDelayed(WHAT_MESSAGE_ENTER_WEB_AND_FINISH, TIME_PROGRESS_DISMISS_DELAY);
                    break;
            }
            // The reconnect overlay is cleared by any result except too-early, which keeps the
            // overlay up while the rejoin loop continues.
            if (loadingWrapper.isShown()) {
                if (i != 11) {
                    loadingWrapper.setVisibility(View.GONE);
                }
            }
            // Any result but 6 marks the room as not joined, which re-enables the countdown and
            // retry guards.
            if (i != 6) {
                joinOk = false;
            }
        }

        @Override
        public void onUserJoin(UserInfo userInfo) {

        }

        @Override
        public void onUserLeave(UserInfo userInfo) {

        }

        @Override
        public void onUserUpdate(UserInfo userInfo) {

        }

        @Override
        public void onRosterTotal(int i) {

        }

        @Override
        public void onReconnecting() {
            Log.i("living_class", "onReconnecting");
            // Shows the loading overlay; the next join or leave result decides what follows.
            runOnUiThread(this::showLoading);
        }

        final void showLoading() {
            loadingWrapper.setVisibility(View.VISIBLE);
        }

        @Override
        public void onLeave(int i) {
            Log.i("living_class", "离开直播间 onLeave 回调 result = " + i);
            runOnUiThread(() -> handleLeaveResult(i));
        }

        /**
         * Codes 3 to 5 either end the class or start the growing rejoin loop, and turn off the mic
         * and reset hand-up state if it was not idle; no dialog is shown. Codes 2 and 14 show a
         * dialog that closes the page, code 1 shows nothing, and any other code only shows a
         * toast.
         */
        final void handleLeaveResult(int i) {
            sendMtjEvent(TYPE_MTJ_EVENT_CANCEL, "onLeave result = " + i);
            joinOk = false;
            String text;
            switch (i) {
                case 1: // 已退出
                    text = "您已退出";
                    break;
                case 2: // 已被请出房间
                    text = "您已被请出房间";
                    break;
                case 3:
                case 4:
                case 5: // 连接异常，结束时间未到则重新加入
                    Log.i("living_class", "currentTime = " + System.currentTimeMillis() + " ; endTime = " + gensee.endTime);
                    if (System.currentTimeMillis() > Long.parseLong(gensee.endTime)) {
                        livingEndForSure();
                    } else {
                        loadingWrapper.setVisibility(View.VISIBLE);
                        handleJoinWhenStopUnsure();
                    }
                    if (handsUpMode != MicButton.IDLE) {
                        player.openMic(LivingClassActivity.this, false, null);
                        handsUpMode = MicButton.IDLE;
                        changeHandsUpMode(handsUpMode);
                    }
                    return;
                case 14: // 另地登入
                    text = "您的账号在另一地点进入教室";
                    break;
                default:
                    text = "您已退出直播间";
                    YToast.showShort(LivingClassActivity.this, text);
                    return;
            }
            if (i == 2 || i == 14) {
                new AlertDialog.Builder(LivingClassActivity.this)
                        .setTitle("提示")
                        .setMessage(text)
                        .setPositiveButton(R.string.ensure, this::finishOnDialog2)
                        .show();
            }
        }

        final void finishOnDialog2(DialogInterface dialog, int which) {
            LivingClassActivity.this.finish();
        }


        @Override
        public void onCaching(boolean b) {
            Log.i("living_class", "onCaching    result  = " + b);
            runOnUiThread(() -> setCachingState(b));
        }

        /**
         * The loading overlay appears only when streaming, but is always cleared when caching
         * ends.
         */
        void setCachingState(boolean b) {
            if (b) {
                if (TextUtils.isEmpty(filepath)) {
                    loadingWrapper.setVisibility(View.VISIBLE);
                }
            } else {
                loadingWrapper.setVisibility(View.GONE);
            }
        }

        @Override
        public void onErr(int i) {
            Log.i("living_class", "登入直播间 onErr 回调 errCode = " + i);
            runOnUiThread(() -> handleError(i));
        }

        /**
         * Code -104 shows a no-network dialog that closes the page, unless the recording is fully
         * downloaded. Any other code is shown in the error dialog title.
         */
        final void handleError(int i) {
            dismissProgressDialog();
            sendMtjEvent(TYPE_MTJ_EVENT_FAIL, "onErr errCode = " + i);
            if (i == -104) {
                if (!VodVideoIsFinish) {
                    new AlertDialog.Builder(LivingClassActivity.this)
                            .setTitle("提示")
                            .setMessage("无网络连接，请检查您的网络")
                            .setCancelable(false)
                            .setPositiveButton(R.string.ensure, this::finishOnDialog)
                            .show();
                }
            } else {
                enterWebAndFinish("播放出现错误，请重新进入", "" + i);
            }
        }

        final void finishOnDialog(DialogInterface dialog, int which) {
            LivingClassActivity.this.finish();
        }

        @Override
        public void onDocSwitch(int i, String s) {

        }

        @Override
        public void onVideoBegin() {
            Log.i("living_class", "onVideoBegin");
            // The flag is set on the player's thread before the UI work is posted, so the camera
            // button works as soon as video has begun.
            videoStarted = true;
            runOnUiThread(() -> openSecondaryFromActivity(LivingClassActivity.this));
        }

        void openSecondaryFromActivity(LivingClassActivity activity) {
            activity.openSecondaryWindow();
        }

        @Override
        public void onVideoEnd() {
            Log.i("living_class", "onVideoEnd");
            videoStarted = false;
            runOnUiThread(this::handleVideoDisplay);
        }

        /**
         * If the video sits in the primary area, it is swapped back so the document fills the
         * page. Either way the floating window ends up closed.
         */
        final void handleVideoDisplay() {
            if (primaryContainer.getChildAt(0) instanceof GSVideoView) {
                if (!secondaryDisplay.isShown()) {
                    openSecondaryWindow();
                }
                switchDocVideo();
            }
            closeSecondaryWindow();
        }

        @Override
        public void onAudioLevel(int i) {
            runOnUiThread(() -> updateVolume(i));
        }

        /**
         * The level is applied only while the volume view exists and is on screen.
         */
        void updateVolume(int i) {
            VolumeView volumeView = micButton.getAudioView();
            if (volumeView != null) {
                if (volumeView.isShown()) {
                    volumeView.setVolume(i);
                }
            }
        }

        @Override
        public void onPublish(boolean b) {

        }

        @Override
        public void onSubject(String s) {
            runOnUiThread(() -> setSubjectTitle(s));
        }

        void setSubjectTitle(String s) {
            titleText.setText(s);
        }

        @Override
        public void onPageSize(int i, int i1, int i2) {

        }

        @Override
        public void onPublicMsg(long time, String text) {

        }

        @Override
        public void onLiveText(String payload, String userName) {

        }

        @Override
        public void onRollcall(int peopleNum) {

        }

        @Override
        public void onLottery(int userCount, String userId) {

        }

        @Override
        public void onFileShare(int fileId, String filePath, String downUrl) {

        }

        @Override
        public void onFileShareDl(int fileId, String filePath, String downUrl) {

        }

        @Override
        public void onInvite(int mode, boolean isOpen) {
            Log.i("living_class", "onInvite type " + mode + "; isOpen = " + isOpen);
            runOnUiThread(() -> handleInvite(isOpen));
        }

        /**
         * The invite's isOpen becomes audioAllowed: true opens the mic and sets ON, false closes
         * it and sets IDLE. Leaving WAIT this way also stops the hand-up countdown on its next
         * tick.
         */
        private void handleInvite(boolean audioAllowed) {
            LivingClassActivity.this.audioAllowed = audioAllowed;
            if (LivingClassActivity.this.audioAllowed) {
                player.openMic(LivingClassActivity.this, true, null);
                handsUpMode = MicButton.ON;
                changeHandsUpMode(handsUpMode);
            } else {
                player.openMic(LivingClassActivity.this, false, null);
                handsUpMode = MicButton.IDLE;
                changeHandsUpMode(handsUpMode);
            }
        }

        @Override
        public void onMicNotify(int i) {
            Log.i("living_class", "onMicNotify notify = " + i);
            runOnUiThread(() -> showMicNotify(i));
        }

        private void showMicNotify(int i) {
            switch (i) {
                case 1:
                    YToast.showShort(LivingClassActivity.this, "麦克风已打开");
                    break;
                case 2:
                    YToast.showShort(LivingClassActivity.this, "麦克风已关闭");
                    break;
                case 3:
                    YToast.showShort(LivingClassActivity.this, "麦克风打开失败");
                    break;
            }
        }
    }

    /**
     * 点播时间监听 {@link VODPlayer.OnVodPlayListener}
     */
    class VodPlayListener implements VODPlayer.OnVodPlayListener {

        /**
         * @param status   初始化状态
         * @param hasVideo 是否有视频
         * @param seconds  视频时长
         * @param docInfos 文档信息列表
         */
        @Override
        public void onInit(int status, boolean hasVideo, int seconds, List<DocInfo> docInfos) {
            // The doc list is logged here and then handed to the chapter page on the UI thread.
            Log.i("living_class", "onInit thread id = " + Thread.currentThread().getId() + " duration = " + seconds + ", docList = " + docInfos.toString());
            runOnUiThread(() -> updateVodInit(seconds, docInfos));
        }

        /**
         * The seek bar maximum equals the reported duration, so onPosition values and seekTo calls
         * share one scale. Init also clears the stopped flag, fills the chapter list, and removes
         * the progress dialog and placeholder.
         */
        final void updateVodInit(int seconds, List docInfos) {
            sendMtjEvent(TYPE_MTJ_EVENT_SUCCESS, "onInit play");
            vodSeekBar.setMax(seconds);
            playPauseImage.setImageResource(R.drawable.living_class_pause);
            vodPlaying = true;
            vodStopped = false;
            vodVideoDuration = seconds;
            vodChapterPage.setDocList(docInfos);
            timeText.setText(getString(R.string.living_class_vod_time, "00:00:00", MediaPage.transformVideoString(vodVideoDuration, true)));
            dismissProgressDialog();
            holderLayout.setVisibility(View.GONE);
        }

        @Override
        public void onPlayStop() {
            Log.i("living_class", "onPlayStop...");
            // A viewing log is submitted each time playback stops.
            AddLog.getIns().submitLog(gensee.id, "24", startTime);
            runOnUiThread(this::updatePlayStopUi);
        }

        /**
         * Shows the full duration as the current time. vodStopped makes the next play tap or
         * chapter click start playback again.
         */
        final void updatePlayStopUi() {
            playPauseImage.setImageResource(R.drawable.living_class_play);
            timeText.setText(getString(R.string.living_class_vod_time,
                    MediaPage.transformVideoString(vodVideoDuration, true),
                    MediaPage.transformVideoString(vodVideoDuration, true))); // vod当前时长
            vodPlaying = false;
            vodStopped = true;
            if (loadingWrapper.isShown()) {
                loadingWrapper.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPlayPause() {
            Log.i("living_class", "onPlayPause...");
            runOnUiThread(this::updatePauseUi);
        }

        final void updatePauseUi() {
            playPauseImage.setImageResource(R.drawable.living_class_play);
            vodPlaying = false;
        }

        @Override
        public void onPlayResume() {
            Log.i("living_class", "onPlayResume...");
            runOnUiThread(this::updateResumeUi);
        }

        final void updateResumeUi() {
            playPauseImage.setImageResource(R.drawable.living_class_pause);
            vodPlaying = true;
        }

        @Override
        public void onPosition(int position) {
            runOnUiThread(() -> seekProgressUi(position));
        }

        /**
         * Playback-driven updates pass isUser false, so the chapter highlight moves without
         * seeking or re-arming the bars.
         */
        void seekProgressUi(int position) {
            vodSeekBar.setProgress(position); // vod播放进度
            timeText.setText(getString(R.string.living_class_vod_time, MediaPage.transformVideoString(position, true), MediaPage.transformVideoString(vodVideoDuration, true))); // vod当前时长
            vodChapterPage.changePosition(vodChapterPage.computePosition(position), false);
        }

        @Override
        public void onVideoSize(int videoType, int videoWidth, int videoHeight) {

        }

        @Override
        public void onPageSize(int pageWidth, int pageHeight, int videoSize) {
            Log.i("living_class", "onPageSize...");
        }

        @Override
        public void onSeek(int result) {
            Log.i("living_class", "onSeek...");
            // Hides the overlay that a user seek may have shown.
            runOnUiThread(this::hideLoading);
        }

        final void hideLoading() {
            loadingWrapper.setVisibility(View.GONE);
        }

        @Override
        public void onAudioLevel(int level) {

        }

        @Override
        public void onCaching(boolean result) {
            Log.i("living_class", "onCaching... result = " + result);
            runOnUiThread(() -> showCaching(result));
        }

        void showCaching(boolean result) {
            if (result) {
                if (TextUtils.isEmpty(filepath)) {
                    loadingWrapper.setVisibility(View.VISIBLE);
                }
            } else {
                loadingWrapper.setVisibility(View.GONE);
            }
        }

        @Override
        public void onVideoStart() {
            Log.i("living_class", "vod onVideoStart...");
            runOnUiThread(this::startVideoUi);
        }

        /**
         * Marks video as started so the camera button works, and opens the floating window.
         */
        final void startVideoUi() {
            videoStarted = true;
            openSecondaryWindow();
        }

        @Override
        public void onChat(List<ChatMsg> chatMsgs) {
            runOnUiThread(() -> appendChat(chatMsgs));
        }

        void appendChat(List chatMsgs) {
            Log.i("living_class", "onChat : " + chatMsgs.toString());
            vodChatPage.appendChat(chatMsgs);
        }

        @Override
        public void onError(int code) {
            Log.i("living_class", "onError type = " + code);
        }
    }

    /**
     * 点播站点的回调 {@link VodSite.OnVodListener}
     */
    class VodSiteListener implements VodSite.OnVodListener {

        /**
         * @param vodId    点播id
         * @param chatMsgs 点播聊天的信息
         * @param page     第几页
         * @param hasMore  是否还有更多
         */
        @Override
        public void onChatHistory(String vodId, List<ChatMsg> chatMsgs, int page, boolean hasMore) {
            // Chat history is only logged; chat rows come from the player's onChat callback.
            Log.i("living_class", "onChatHistory :  " + chatMsgs.size() + ", content = " + chatMsgs.toString() + " hasMore = " + hasMore);
        }

        @Override
        public void onQaHistory(String vodId, List<QAMsg> list, int page, boolean hasMore) {
            Log.i("living_class", "onQaHistory : " + list.size() + ", content = " + list.toString() + " hasMore = " + hasMore);

            runOnUiThread(() -> appendQaHistory(list, hasMore, page));
        }

        /**
         * Pages through QA history by requesting page + 1 while hasMore is true, appending each
         * page as it arrives. The request uses the activity's vodId field.
         */
        final void appendQaHistory(List list, boolean hasMore, int page) {
            vodQaPage.appendData(list);
            if (hasMore) {
                vodSite.getQaHistory(vodId, page + 1);
            }
        }

        @Override
        public void onVodErr(int errCode) {
            Log.i("living_class", "onVodErr errCode = " + errCode);
            runOnUiThread(() -> handleVodError(errCode));
        }

        /**
         * Errors are reported but no dialog appears when a finished download is being played.
         */
        void handleVodError(int errCode) {
            dismissProgressDialog();
            dismissProgressDialog();
            sendMtjEvent(TYPE_MTJ_EVENT_FAIL, "onVodErr errCode = " + errCode);
            if (!VodVideoIsFinish) {
                if (errCode == -104) {
                    new AlertDialog.Builder(LivingClassActivity.this)
                            .setTitle("提示")
                            .setMessage("无网络连接，请检查您的网络")
                            .setCancelable(false)
                            .setPositiveButton(R.string.ensure, this::finishOnDialog)
                            .show();
                } else {
                    enterWebAndFinish("播放出现错误，请尝试重新进入", "" + errCode);
                }
            }
        }

        final void finishOnDialog(DialogInterface dialog, int which) {
            LivingClassActivity.this.finish();
        }

        @Override
        public void onVodObject(String vodId) {
            Log.i("living_class", "onVodObject thread id = " + Thread.currentThread().getId());
            runOnUiThread(() -> onVodIdReady(vodId));
        }

        /**
         * Stores the id that later play and restart calls use, starts streaming, and requests chat
         * and QA history from page 1.
         */
        void onVodIdReady(String vodId) {
            LivingClassActivity.this.vodId = vodId;
            dismissProgressDialog();
            holderLayout.setVisibility(View.GONE);
            LivingClassActivity.this.vodPlayer.play(LivingClassActivity.this.vodId, vodplayListener, "");
            YToast.showShort(LivingClassActivity.this, "您已经进入点播间");
            vodSite.getChatHistory(vodId, 1);
            vodSite.getQaHistory(vodId, 1);
            if (startTime == 0) {
                startTime = System.currentTimeMillis();
            }
        }

        @Override
        public void onVodDetail(VodObject vodObject) {
            runOnUiThread(() -> showVodTitle(vodObject));
        }

        void showVodTitle(VodObject vodObject) {
            titleText.setText(vodObject.getVodSubject());
        }
    }

    private class QaListener implements OnQaListener {
        @Override
        public void onQa(String s, String s1, String s2, String s3, String s4, String s5, int i, int i1, long userId, boolean isMaster) {
            // For this user's own question, when the sender is not the master, the soft keyboard
            // is hidden if a view has focus.
            if (userId == myUserId) {
                if (!isMaster) {
                    if (LivingClassActivity.this.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
                        InputMethodManager imm = (InputMethodManager) LivingClassActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (LivingClassActivity.this.getCurrentFocus() != null) {
                            imm.hideSoftInputFromWindow(LivingClassActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    }
                }
            }
        }

        @Override
        public void onQaMute(boolean b) {

        }

        @Override
        public void onRoomMute(boolean b) {

        }
    }

    /**
     * Exactly two pages, and the same chatView and qaView instances are re-added whenever a page
     * is instantiated again.
     */
    private class LivingPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View result = null;
            if (position == 0) {
                container.addView(chatView);
                result = chatView;
            } else if (position == 1) {
                container.addView(qaView);
                result = qaView;
            }
            return result;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title = null;
            switch (position) {
                case 0:
                    title = "公共聊天";
                    break;
                case 1:
                    title = "问答专区";
                    break;
            }
            return title;
        }
    }

    /**
     * Three pages in fixed order: chapters, chat, QA; destroyItem removes the same view that
     * instantiateItem added.
     */
    private class VodPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View result = null;
            if (position == 0) {
                container.addView(vodChapterPage);
                result = vodChapterPage;
            } else if (position == 1) {
                container.addView(vodChatPage.getView());
                result = vodChatPage.getView();
            } else if (position == 2) {
                container.addView(vodQaPage);
                result = vodQaPage;
            }
            return result;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title;
            switch (position) {
                case 0:
                    title = "点播章节";
                    break;
                case 1:
                    title = "公共聊天";
                    break;
                case 2:
                    title = "问答专区";
                    break;

                default:
                    title = null;
                    break;
            }
            return title;
        }
    }

    class VodChatPage {

        private RecyclerView chatRecycler;
        private List<ChatMsg> chatMsgs;

        /**
         * The list is built in code; its adapter reads the outer chatMsgs list directly.
         */
        public VodChatPage() {
            chatMsgs = new ArrayList<>();
            chatRecycler = new RecyclerView(LivingClassActivity.this);
            chatRecycler.setLayoutManager(new LinearLayoutManager(LivingClassActivity.this));
            chatRecycler.setItemAnimator(new DefaultItemAnimator());
            chatRecycler.addItemDecoration(new DividerDecoration(LivingClassActivity.this));
            chatRecycler.setAdapter(new ChatListAdapter());
        }

        /**
         * Messages already present by equals are skipped, and the rest are appended and announced
         * as one inserted range; for example, 10 stored and a batch of 4 with 1 duplicate gives
         * start 10 and 3 inserted. The list then scrolls to the end.
         */
        public void appendChat(List<ChatMsg> chatMsgs) {
            if (chatMsgs != null) {
                if (chatMsgs.size() != 0) {
                    List<ChatMsg> tempList = new ArrayList<>();
                    for (ChatMsg msg : chatMsgs) {
                        if (!this.chatMsgs.contains(msg)) {
                            tempList.add(msg);
                        }
                    }
                    int start = this.chatMsgs.size();
                    this.chatMsgs.addAll(tempList);
                    chatRecycler.getAdapter().notifyItemRangeInserted(start, tempList.size());
                    chatRecycler.smoothScrollToPosition(this.chatMsgs.size());
                }
            }
        }

        public View getView() {
            return chatRecycler;
        }

        class ChatListAdapter extends RecyclerView.Adapter {

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                bindChatItem((ChatItem) holder, position);
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return createChatItem(parent, viewType);
            }

            public ChatItem createChatItem(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_living_class_vod_chat, parent, false);
                TypedValue outValue = new TypedValue();
                // Resolves the theme's selectable background so each row shows touch feedback.
                parent.getContext().getTheme().resolveAttribute(R.attr.selectableItemBackground, outValue, true);
                view.setBackgroundResource(outValue.resourceId);
                return new ChatItem(view);
            }

            public void bindChatItem(ChatItem holder, int position) {
                holder.name.setText(chatMsgs.get(position).getSender()); // 昵称
                // The chat timestamp is cast to int and formatted as a video time.
                holder.time.setText(MediaPage.transformVideoString((int) chatMsgs.get(position).getTimeStamp(), true)); // 发言时间
                holder.content.setText(chatMsgs.get(position).getContent()); // 发言内容

            }

            @Override
            public int getItemCount() {
                return chatMsgs.size();
            }

            class ChatItem extends RecyclerView.ViewHolder {

                @Bind(R.id.living_class_vod_chat_item_time)
                TextView time;
                @Bind(R.id.living_class_vod_chat_item_name)
                TextView name;
                @Bind(R.id.living_class_vod_chat_item_content)
                MyTextViewEx content;

                public ChatItem(View itemView) {
                    super(itemView);
                    ButterKnife.bind(this, itemView);
                }
            }
        }
    }

    class VodQaPage extends RecyclerView {

        private List<QAMsg> list;

        public VodQaPage(Context context) {
            this(context, null);
        }

        public VodQaPage(Context context, @Nullable AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public VodQaPage(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            list = new ArrayList<>();

            setLayoutManager(new LinearLayoutManager(getContext()));
            setItemAnimator(new DefaultItemAnimator());
            addItemDecoration(new DividerDecoration(getContext()));
            setAdapter(new QaAdapter());
        }

        /**
         * Appends without checking for duplicates and redraws the whole list.
         */
        public void appendData(List<QAMsg> list) {
            this.list.addAll(list);
            getAdapter().notifyDataSetChanged();
        }

        class QaAdapter extends RecyclerView.Adapter {

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                bindQaHolder((QaHolder) holder, position);
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return createQaHolder(parent, viewType);
            }

            public QaHolder createQaHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_living_class_vod_qa, parent, false);
                TypedValue outValue = new TypedValue();
                VodQaPage.this.getContext().getTheme().resolveAttribute(R.attr.selectableItemBackground, outValue, true);
                view.setBackgroundResource(outValue.resourceId);
                return new QaHolder(view);
            }

            public void bindQaHolder(QaHolder holder, int position) {
                holder.question.setText(list.get(position).getQuestion()); // 问题
                holder.qUser.setText(list.get(position).getQuestOwnerName()); // 提问人
                holder.qTime.setText(formatTimeDate(list.get(position).getQuestTimgstamp())); // 提问时间
                holder.answer.setText(list.get(position).getAnswer()); // 回答内容
                holder.aUser.setText(list.get(position).getAnswerOwner()); // 回答人
                holder.aTime.setText(formatTime(list.get(position).getAnswerTimestamp())); // 回答时间
            }

            @Override
            public int getItemCount() {
                // Returns 0 for a null list.
                return list == null ? 0 : list.size();
            }

            class QaHolder extends RecyclerView.ViewHolder {

                @Bind(R.id.item_qa_question_content)
                TextView question;
                @Bind(R.id.item_qa_question_user)
                TextView qUser;
                @Bind(R.id.item_qa_question_time)
                TextView qTime;
                @Bind(R.id.item_qa_answer_content)
                TextView answer;
                @Bind(R.id.item_qa_answer_user)
                TextView aUser;
                @Bind(R.id.item_qa_answer_time)
                TextView aTime;

                public QaHolder(View itemView) {
                    super(itemView);
                    ButterKnife.bind(this, itemView);
                }
            }
        }

    }

    /**
     * 点播章节的布局
     */
    class ChapterPage extends LinearLayout {

        private RecyclerView recyclerView;
        private List<DocInfo> list;
        private int currentPosition = 0;

        public ChapterPage(Context context) {
            this(context, null);
        }

        public ChapterPage(Context context, @Nullable AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public ChapterPage(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            this.list = new ArrayList<>();
            setOrientation(LinearLayout.VERTICAL);


            LayoutInflater.from(context)
                    .inflate(R.layout.living_class_chapter_vod, this);

            recyclerView = (RecyclerView) ButterKnife.findById(this, R.id.living_class_vod_chapter_recycler);
            recyclerView.setLayoutManager(new LinearLayoutManager(LivingClassActivity.this));
            recyclerView.addItemDecoration(new DividerDecoration(getContext()));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(new ChapterAdapter());
        }

        /**
         * 改变当前播放项的位置
         *
         * @param position 改变的位置
         * @param isUser   是否是用户触发
         */
        private void changePosition(int position, boolean isUser) {
            // isUser separates clicks and prev/next from playback updates. Only user changes
            // re-arm the bars, restart a stopped playback, and seek to the chapter's first page
            // timestamp. The loading overlay is shown for that seek only in audio mode.
            if (isUser) {
                sendControlBarsDismissMessage();
            }
            currentPosition = position;
            recyclerView.getAdapter().notifyDataSetChanged();

            if (isUser) {
                if (vodStopped) {
                    if (VodVideoIsFinish && file.exists()) {
                        vodPlayer.play(filepath, vodplayListener, "");
                    } else {
                        vodPlayer.play(vodId, vodplayListener, "");
                    }
                }
                vodPlayer.seekTo(list.get(currentPosition).getPages().get(0).getTimeStamp());
                if (audioMode) {
                    loadingWrapper.setVisibility(View.VISIBLE);
                }
            }
        }

        /**
         * 根据时间戳计算Doc所在位置
         *
         * @param timestamp 时间戳
         * @return 时间戳所在的Doc item
         */
        public int computePosition(long timestamp) {
            // Returns the index of the last chapter whose first page starts at or before the
            // timestamp, or -1 before the first chapter or for an empty list; chapters must be
            // sorted by start. For example, with starts 0, 60 and 120 and timestamp 90, the loop
            // stops at 2 and returns 1.
            int i = 0;
            while (i < list.size()) {
                PageInfo info = list.get(i).getPages().get(0);
                if (timestamp < info.getTimeStamp()) {
                    break;
                }
                i++;
            }
            return i - 1;
        }

        /**
         * 给chapter列表传递数据
         *
         * @param docInfos 要播放的视频每一章节的文档信息
         */
        public void setDocList(List<DocInfo> docInfos) {
            // Keeps the given list itself and redraws the chapter rows.
            list = docInfos;
            recyclerView.getAdapter().notifyDataSetChanged();
        }

        /**
         * 播放下一章节
         */
        public void playNext() {
            // Does nothing on the last chapter.
            if (currentPosition != list.size() - 1) { // 已经是最后则返回
                changePosition(currentPosition + 1, true);
            }
        }

        /**
         * 播放上一章节
         */
        public void playPrev() {
            if (currentPosition > 0) { // 已经是第一个则返回
                changePosition(currentPosition - 1, true);
            }
        }

        class ChapterAdapter extends RecyclerView.Adapter {

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                bindChapterHolder((ChapterHolder) holder, position);
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return createChapterHolder(parent, viewType);
            }

            public ChapterHolder createChapterHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_living_class_vod_chapter, parent, false);
                TypedValue outValue = new TypedValue();
                ChapterPage.this.getContext().getTheme().resolveAttribute(R.attr.selectableItemBackground, outValue, true);
                view.setBackgroundResource(outValue.resourceId);
                return new ChapterHolder(view);
            }

            /**
             * Numbers start at 1. The current chapter is drawn in the status colour with the
             * highlighted number background. The click listener is set on each bind so it uses
             * this row's position.
             */
            public void bindChapterHolder(ChapterHolder holder, int position) {
                holder.numberText.setText(String.valueOf(position + 1));
                holder.titleText.setText(list.get(position).getPages().get(0).getTitle());
                holder.timeText.setText(MediaPage.transformVideoString((int) list.get(position).getPages().get(0).getTimeStamp(), true));
                if (position == currentPosition) {
                    holder.numberText.setTextColor(ContextCompat.getColor(getContext(), R.color.status_color));
                    holder.numberText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.item_living_class_vod_chapter_item_number_bg));

                    holder.titleText.setTextColor(ContextCompat.getColor(getContext(), R.color.status_color));
                    holder.timeText.setTextColor(ContextCompat.getColor(getContext(), R.color.status_color));
                } else {
                    holder.numberText.setTextColor(ContextCompat.getColor(getContext(), android.R.color.darker_gray));
                    holder.numberText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.item_living_class_vod_chapter_item_number));

                    holder.titleText.setTextColor(ContextCompat.getColor(getContext(), android.R.color.black));
                    holder.timeText.setTextColor(ContextCompat.getColor(getContext(), android.R.color.darker_gray));

                }
                holder.itemView.setOnClickListener(view -> onChapterClick(position, view));
            }

            void onChapterClick(int position, View view) {
                changePosition(position, true);
            }

            @Override
            public int getItemCount() {
                return list == null ? 0 : list.size();
            }


            class ChapterHolder extends RecyclerView.ViewHolder {

                @Bind(R.id.living_class_vod_chapter_item_number)
                TextView numberText;
                @Bind(R.id.living_class_vod_chapter_item_title)
                TextView titleText;
                @Bind(R.id.living_class_vod_chapter_item_time)
                TextView timeText;

                public ChapterHolder(View itemView) {
                    super(itemView);
                    ButterKnife.bind(this, itemView);
                }
            }
        }
    }


}
