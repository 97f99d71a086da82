/*
 * Dialog click listener tied to a MainActivity and a url string: onClick calls
 * onDownloadLastApkClicked with the url first, then the dialog and button index.
 */
package com.teldavik.teldavik.activity;

import android.content.DialogInterface;

final class MainDownloadLastApkDialogListener implements DialogInterface.OnClickListener {
    private final MainActivity activity;
    /**
     * Captured at creation, so a click uses the url given to create, even if the click comes much
     * later.
     */
    private final String url;

    private MainDownloadLastApkDialogListener(MainActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    public static DialogInterface.OnClickListener create(MainActivity activity, String url) {
        return new MainDownloadLastApkDialogListener(activity, url);
    }

    @Override
    public void onClick(DialogInterface di, int i) {
        activity.onDownloadLastApkClicked(url, di, i);
    }
}
