package com.gensee.download;

import android.content.Context;
import android.text.TextUtils;

import com.gensee.common.RoomStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Gensee recording downloader: copies the recording that VodSite resolved for an
 * id (a local file or an http URL) to path/0/id/id, one task at a time, on its own thread, and
 * reports to the listener from that thread. download() codes: 0 started, 1 this id is running,
 * 2 another one is running, 3 folder not writable, 4 local file missing, 5 no id, 6 id not resolved.
 */
public class VodDownLoader {
    private static VodDownLoader instance;

    private final List<VodDownLoadEntity> tasks = new ArrayList<>();
    private OnDownloadListener listener;
    private String path;

    public interface OnDownloadListener {
        void onDLPrepare(String id);

        void onDLStart(String id);

        void onDLPosition(String id, int percent);

        void onDLStop(String id);

        void onDLFinish(String id, String localPath);

        void onDLError(String id, int errCode);
    }

    public static synchronized VodDownLoader instance(Context context, OnDownloadListener listener, String path) {
        if (instance == null) instance = new VodDownLoader();
        instance.listener = listener;
        instance.path = path;
        return instance;
    }

    public synchronized int download(String id) {
        if (TextUtils.isEmpty(id)) return 5;
        for (VodDownLoadEntity t : tasks) {
            if (t.running) return id.equals(t.downLoadId) ? 1 : 2;
        }
        String source = RoomStore.source(id);
        if (TextUtils.isEmpty(source)) return 6;
        if (!source.contains("://") && !new File(source).isFile()) return 4;
        File dir = new File(path, "0" + File.separator + id);
        if (!dir.isDirectory() && !dir.mkdirs()) return 3;
        remove(id);
        final VodDownLoadEntity task = new VodDownLoadEntity(id, source);
        task.running = true;
        tasks.add(task);
        new Thread(() -> copy(task, new File(dir, id))).start();
        return 0;
    }

    public synchronized void stop(String id) {
        for (VodDownLoadEntity t : tasks) {
            if (t.downLoadId.equals(id)) t.stop = true;
        }
    }

    /** Stops the task and forgets it and its file. */
    public synchronized void delete(String id) {
        stop(id);
        remove(id);
        new File(path, "0" + File.separator + id + File.separator + id).delete();
    }

    public synchronized List<VodDownLoadEntity> getDownloadList() {
        return new ArrayList<>(tasks);
    }

    private void remove(String id) {
        for (int i = tasks.size() - 1; i >= 0; i--) {
            if (tasks.get(i).downLoadId.equals(id)) tasks.remove(i);
        }
    }

    private void copy(VodDownLoadEntity task, File dest) {
        String id = task.downLoadId;
        listener.onDLPrepare(id);
        HttpURLConnection conn = null;
        boolean done = false;
        try {
            InputStream in;
            long total;
            if (task.source.contains("://")) {
                conn = (HttpURLConnection) new URL(task.source).openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    task.running = false;
                    listener.onDLError(id, conn.getResponseCode());
                    return;
                }
                in = conn.getInputStream();
                total = conn.getContentLength();
            } else {
                in = new FileInputStream(task.source);
                total = new File(task.source).length();
            }
            listener.onDLStart(id);
            try (InputStream is = in; OutputStream out = new FileOutputStream(dest)) {
                byte[] buf = new byte[8192];
                long got = 0;
                int n;
                while (!task.stop && (n = is.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    got += n;
                    int percent = total > 0 ? (int) (got * 100 / total) : 0;
                    if (percent > task.percent) {
                        task.percent = percent;
                        listener.onDLPosition(id, percent);
                    }
                }
            }
            done = !task.stop;
        } catch (IOException e) {
            task.running = false;
            dest.delete();
            listener.onDLError(id, -1);
            return;
        } finally {
            if (conn != null) conn.disconnect();
        }
        task.running = false;
        if (done) {
            listener.onDLFinish(id, dest.getAbsolutePath());
        } else {
            dest.delete();
            listener.onDLStop(id);
        }
    }
}
