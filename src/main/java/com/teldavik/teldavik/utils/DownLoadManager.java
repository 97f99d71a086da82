/*
 * Runs book and attachment downloads one at a time on a background thread and queues the rest.
 * startDownLoadTask either takes the single slot or parks the record in waitList with state Wait.
 * A Task streams the url into the local file, resuming from the file's current length with an HTTP
 * Range request, and saves progress and state through EbookDbUtil. When a Task ends for any
 * reason, next runs on the main thread, frees the slot and starts the oldest waiting record.
 */
package com.teldavik.teldavik.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.teldavik.teldavik.YApp;
import com.teldavik.teldavik.common.DownLoadBack;
import com.teldavik.teldavik.db.EbookDbUtil;
import com.teldavik.teldavik.greendao.Ebook_Download_Info;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * E-book (and post attachment) downloads, one at a time, the others waiting in waitList. A file is
 * written to YApp.EBOOK_PATH/MD5(url).epub (or .pdf) and resumed where it stopped; its row in
 * Ebook_Download_Info follows the state. Callbacks run on the main thread, both on the listener set
 * here and on the record's own listener.
 */
public class DownLoadManager {

    /** toString() is the state code stored in Ebook_Download_Info. */
    public enum DownLoadState {
        /**
         * NeverStart carries its own code rather than an EbookDbUtil constant.
         */
        NeverStart("-1"),
        Start(EbookDbUtil.EBOOK_DOWNLOAD_STATE_START),
        Pause(EbookDbUtil.EBOOK_DOWNlOAD_STATE_PAUSE),
        Finish(EbookDbUtil.EBOOK_DOWNLOAD_STATE_COMPLETE),
        Wait(EbookDbUtil.EBOOK_DOWNLOAD_STATE_WAIT);

        private final String code;

        DownLoadState(String code) {
            this.code = code;
        }

        @Override
        public String toString() {
            return code;
        }
    }

    /** Free download slots (one download at a time). */
    public int currentConnectionNum = 1;
    /**
     * Records waiting for the slot, oldest first. next takes index 0, and contains and remove rely
     * on the record's equals.
     */
    public List<Ebook_Download_Info> waitList = new ArrayList<>();
    private DownLoadBack downLoadBack;
    private Task current;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public DownLoadManager(Context context) {
        // The application context is kept so the manager does not hold an activity alive while
        // background downloads run.
        this.context = context.getApplicationContext();
    }

    public void SetDownLoadListener(DownLoadBack downLoadBack) {
        this.downLoadBack = downLoadBack;
    }

    /** Starts the download now, or queues it (state Wait) while another one runs. */
    public void startDownLoadTask(Ebook_Download_Info info) {
        if (info.getBookId() == null) {
            // Post attachments are found again by the MD5 of their url.
            info.setBookId(MD5.digest(info.getDownloadUrl()));
        }
        // With no free slot the record is queued only once, even when it is started twice, and its
        // Wait state is saved.
        if (currentConnectionNum <= 0) {
            if (!waitList.contains(info)) waitList.add(info);
            setState(info, DownLoadState.Wait);
            callBack(info, l -> l.onMWait(info));
            return;
        }
        // The slot is taken before the thread starts, and only next gives it back, by setting the
        // count to 1.
        currentConnectionNum--;
        waitList.remove(info);
        setState(info, DownLoadState.Start);
        callBack(info, DownLoadBack::onMStart);
        current = new Task(info);
        // current points at the running Task so that stopDownload and next can find it.
        new Thread(current).start();
    }

    /** Stops the running download; it keeps its bytes and becomes Pause. */
    public void stopDownload() {
        // This only raises a flag. The Task checks it after its next read, so the pause takes
        // effect one buffer later, on the download thread.
        if (current != null) current.stopped = true;
    }

    private void setState(Ebook_Download_Info info, DownLoadState state) {
        info.setState(state.toString());
        EbookDbUtil.getInstance(context).updateOrAdd(info);
    }

    private interface Call {
        void on(DownLoadBack listener);
    }

    private void callBack(Ebook_Download_Info info, Call call) {
        // Listeners are read when the post runs, not when it is queued, so a listener set in
        // between still receives the call.
        handler.post(() -> {
            if (downLoadBack != null) call.on(downLoadBack);
            if (info.getDownloadListener() != null) call.on(info.getDownloadListener());
        });
    }

    public static String fileName(String url) {
        // Any url not ending in ".epub" is stored with ".pdf". The MD5 name gives one file per
        // url, which is what lets a later start resume it.
        return MD5.digest(url) + (url.endsWith(".epub") ? ".epub" : ".pdf");
    }

    private class Task implements Runnable {
        final Ebook_Download_Info info;
        /**
         * This field is volatile because stopDownload writes it from another thread while run
         * reads it inside the loop.
         */
        volatile boolean stopped;

        Task(Ebook_Download_Info info) {
            this.info = info;
        }

        @Override
        public void run() {
            try {
                File file = new File(YApp.EBOOK_PATH, fileName(info.getDownloadUrl()));
                file.getParentFile().mkdirs();
                // These are the bytes already on disk from an earlier run; with 1000 of them, the
                // request asks for "bytes=1000-".
                long done = file.length();
                HttpURLConnection conn = (HttpURLConnection) new URL(info.getDownloadUrl()).openConnection();
                if (done > 0) conn.setRequestProperty("Range", "bytes=" + done + "-");
                int code = conn.getResponseCode();
                if (code == HttpURLConnection.HTTP_OK) {
                    // A 200 means the server sent the whole file, so the count restarts and the
                    // stream below overwrites the file instead of appending. Any status other than
                    // 200 or 206 ends in the failure branch.
                    done = 0;
                } else if (code != HttpURLConnection.HTTP_PARTIAL) {
                    throw new IOException("HTTP " + code);
                }
                long length = conn.getContentLength();
                // The content length covers only the remaining part, so 1000 bytes on disk plus
                // 500 sent gives 1500. An unknown length leaves total at 0, which turns off
                // progress saves and callbacks.
                long total = length > 0 ? done + length : 0;
                if (total > 0) info.setFileLength(total);
                long lastSave = 0;
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file, done > 0)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        // The chunk just read is dropped; the next start resumes from what was
                        // already written.
                        if (stopped) {
                            setState(info, DownLoadState.Pause);
                            callBack(info, DownLoadBack::onMCanceled);
                            return;
                        }
                        out.write(buffer, 0, n);
                        done += n;
                        info.setProgress(done);
                        // Saves and reports at most once every 500 ms to limit database writes and
                        // main-thread posts.
                        if (total > 0 && System.currentTimeMillis() - lastSave > 500) {
                            lastSave = System.currentTimeMillis();
                            EbookDbUtil.getInstance(context).updateOrAdd(info);
                            // Copied into a final local so the lambda sees this value and not a
                            // later one.
                            final long progress = done;
                            callBack(info, l -> l.onMProcess(progress, total, info));
                        }
                    }
                }
                // The final byte count becomes the length, which covers responses that sent no
                // content length.
                info.setFileLength(done);
                setState(info, DownLoadState.Finish);
                callBack(info, DownLoadBack::onMSuccess);
            } catch (Exception e) {
                e.printStackTrace();
                // A failure keeps the partial file and sets state Pause, so the next start resumes
                // it.
                setState(info, DownLoadState.Pause);
                callBack(info, DownLoadBack::onMFailure);
            } finally {
                // Runs on every exit, including stop and failure, so the slot is released and the
                // queue moves on.
                handler.post(this::next);
            }
        }

        private void next() {
            // Only the Task that is still current hands over the slot.
            if (current != this) return;
            current = null;
            currentConnectionNum = 1;
            if (!waitList.isEmpty()) startDownLoadTask(waitList.remove(0));
        }
    }
}
