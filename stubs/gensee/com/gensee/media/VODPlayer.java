package com.gensee.media;

import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.gensee.common.GenseeConfig;
import com.gensee.common.RoomStore;
import com.gensee.entity.ChatMsg;
import com.gensee.entity.DocInfo;
import com.gensee.entity.PageInfo;
import com.gensee.taskret.OnTaskRet;
import com.gensee.view.GSDocViewGx;
import com.gensee.view.GSVideoView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Gensee recorded-lesson player: plays with android.media.MediaPlayer the
 * recording VodSite resolved for an id, or a local file path (a finished download). Times are ms;
 * the position is reported every second while playing, and with GenseeConfig.isNeedChatMsg the
 * room's chat as playback reaches it. The chapters are the recording's "docs" (the JSON recording
 * file the server stand-in serves: titled pages with their times). Call on the main thread;
 * answers come on it.
 */
public class VODPlayer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = this::tick;
    private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            attachDisplay();
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (player != null) player.setDisplay(null);
        }
    };
    private GSVideoView videoView;
    private MediaPlayer player;
    private OnVodPlayListener listener;
    private List<ChatMsg> chats = new ArrayList<>();
    private List<DocInfo> docs = new ArrayList<>();
    private int chatsSent;
    private boolean prepared, audioOnly;
    private long pendingSeek = -1;
    private float speed = 1f;

    public interface OnVodPlayListener {
        void onInit(int result, boolean haveVideo, int duration, List<DocInfo> docInfos);

        void onPlayStop();

        void onPlayPause();

        void onPlayResume();

        void onPosition(int position);

        void onVideoSize(int position, int videoWidth, int videoHeight);

        void onPageSize(int position, int width, int height);

        void onSeek(int position);

        void onAudioLevel(int level);

        void onCaching(boolean isCaching);

        void onVideoStart();

        void onChat(List<ChatMsg> chatMsgs);

        void onError(int errCode);
    }

    public void setGSDocViewGx(GSDocViewGx docView) {
        // the stand-in draws no document pages
    }

    public void setGSVideoView(GSVideoView videoView) {
        this.videoView = videoView;
        videoView.getHolder().addCallback(surfaceCallback);
    }

    /** Plays the recording resolved for vodIdOrPath, else vodIdOrPath as a file path or URL. */
    public void play(String vodIdOrPath, OnVodPlayListener listener, String unused) {
        release();
        this.listener = listener;
        String source = RoomStore.source(vodIdOrPath);
        chats = source != null && GenseeConfig.isNeedChatMsg ? RoomStore.chats(vodIdOrPath) : new ArrayList<ChatMsg>();
        chatsSent = 0;
        speed = 1f;
        player = new MediaPlayer();
        player.setOnPreparedListener(mp -> onPrepared());
        player.setOnCompletionListener(mp -> {
            handler.removeCallbacks(tick);
            listener.onPlayStop();
        });
        player.setOnErrorListener((mp, what, extra) -> {
            listener.onError(what);
            return false;
        });
        player.setOnSeekCompleteListener(mp -> listener.onSeek(mp.getCurrentPosition()));
        player.setOnInfoListener((mp, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START || what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                listener.onCaching(what == MediaPlayer.MEDIA_INFO_BUFFERING_START);
            }
            return false;
        });
        final String file = source != null ? source : vodIdOrPath;
        final MediaPlayer mp = player;
        try {
            player.setDataSource(file);
            attachDisplay();
        } catch (Exception e) {
            release();
            listener.onError(-1);
            return;
        }
        new Thread(() -> {
            List<DocInfo> found = readDocs(file);
            handler.post(() -> {
                if (player != mp) return;
                docs = found;
                mp.prepareAsync();
            });
        }).start();
    }

    /** The chapters of the recording at a URL or path; none when it has no "docs". */
    private static List<DocInfo> readDocs(String file) {
        List<DocInfo> list = new ArrayList<>();
        try (InputStream in = file.contains("://") ? new URL(file).openStream() : new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
            JSONArray a = new JSONObject(out.toString("UTF-8")).optJSONArray("docs");
            for (int i = 0; a != null && i < a.length(); i++) {
                DocInfo doc = new DocInfo();
                JSONArray pages = a.getJSONObject(i).getJSONArray("pages");
                for (int j = 0; j < pages.length(); j++)
                    doc.getPages().add(new PageInfo(pages.getJSONObject(j).getString("title"), pages.getJSONObject(j).getLong("timestamp")));
                list.add(doc);
            }
        } catch (Exception e) {
            list.clear();
        }
        return list;
    }

    public void pause() {
        if (prepared && player.isPlaying()) {
            player.pause();
            handler.removeCallbacks(tick);
            listener.onPlayPause();
        }
    }

    public void resume() {
        if (prepared && !player.isPlaying()) {
            start();
            listener.onPlayResume();
        }
    }

    public void seekTo(long position) {
        if (prepared) {
            player.seekTo((int) position);
        } else {
            pendingSeek = position;
        }
    }

    public void setSpeed(PlaySpeed playSpeed, OnTaskRet ret) {
        speed = playSpeed.value;
        boolean ok = !prepared || !player.isPlaying() || applySpeed();
        if (ret != null) ret.onTaskRet(ok, 0, null);
    }

    /** true plays the sound only. */
    public void videoSet(boolean audioOnly, OnTaskRet ret) {
        this.audioOnly = audioOnly;
        if (player != null) {
            if (audioOnly) player.setDisplay(null);
            else attachDisplay();
        }
        if (ret != null) ret.onTaskRet(true, 0, null);
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
        pendingSeek = -1;
    }

    private void onPrepared() {
        prepared = true;
        boolean hasVideo = player.getVideoWidth() > 0;
        listener.onInit(0, hasVideo, player.getDuration(), docs);
        if (pendingSeek >= 0) player.seekTo((int) pendingSeek);
        pendingSeek = -1;
        start();
        if (hasVideo) {
            listener.onVideoSize(0, player.getVideoWidth(), player.getVideoHeight());
            listener.onVideoStart();
        }
    }

    private void start() {
        player.start();
        if (speed != 1f) applySpeed();
        handler.removeCallbacks(tick);
        handler.post(tick);
    }

    private boolean applySpeed() {
        if (Build.VERSION.SDK_INT < 23) return false;
        try {
            player.setPlaybackParams(new PlaybackParams().setSpeed(speed));
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    private void tick() {
        if (player == null || !player.isPlaying()) return;
        int position = player.getCurrentPosition();
        listener.onPosition(position);
        List<ChatMsg> reached = new ArrayList<>();
        while (chatsSent < chats.size() && chats.get(chatsSent).getTimeStamp() <= position) {
            reached.add(chats.get(chatsSent++));
        }
        if (!reached.isEmpty()) listener.onChat(reached);
        handler.postDelayed(tick, 1000);
    }

    private void attachDisplay() {
        Surface surface = videoView == null ? null : videoView.getHolder().getSurface();
        if (player != null && !audioOnly && surface != null && surface.isValid()) {
            player.setDisplay(videoView.getHolder());
        }
    }
}
