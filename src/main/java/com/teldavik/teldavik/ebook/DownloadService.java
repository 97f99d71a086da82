package com.teldavik.teldavik.ebook;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.teldavik.teldavik.YApp;
import com.teldavik.teldavik.utils.DownLoadManager;

/**
 * E-book download service; its manager is shared app-wide and usable whether or not the service
 * runs.
 */
public class DownloadService extends Service {
    private static DownLoadManager downLoadManager;

    public static synchronized DownLoadManager getDownloadManager() {
        if (downLoadManager == null) downLoadManager = new DownLoadManager(YApp.getContext());
        return downLoadManager;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
