/*
 * Small device and text checks used across the app: whether external storage is mounted and how
 * much of it is free, whether text holds Chinese characters, dismissing a dialog only while its
 * activity can still show it, and whether the active network is mobile data.
 */
package com.teldavik.teldavik.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;

public class CommonUtils {

    public static boolean isExitsSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** Free space of external storage in MB. */
    public static long getSDFreeSize() {
        StatFs sf = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Integer division rounds down, so 262144 free blocks of 4096 bytes give 1024 MB.
        return sf.getAvailableBlocksLong() * sf.getBlockSizeLong() / 1024 / 1024;
    }

    public static boolean hasChineseCharacter(String text) {
        // The range covers the common CJK ideographs, and null gives false instead of throwing.
        return text != null && text.matches(".*[\\u4e00-\\u9fa5].*");
    }

    /** Dismisses the dialog unless its activity is finishing or already destroyed. */
    public static void dialogDismiss(Activity activity, Dialog dialog, boolean destroyed) {
        // Dismissing after the activity is finishing or destroyed can throw because its window is
        // gone, so those cases are skipped.
        if (dialog != null && dialog.isShowing() && !destroyed && !activity.isFinishing()) {
            dialog.dismiss();
        }
    }

    /** True when the active connection is mobile data. */
    public static boolean mobilenetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }
}
