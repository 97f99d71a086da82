package com.teldavik.teldavik.activity;

import android.content.DialogInterface;

/**
 * Forwards the dialog and the clicked button index to the activity's downloadAfterWifiConfirm. The
 * activity stays reachable while the dialog holds this listener.
 */
final class VodDownLoadDialogListener implements DialogInterface.OnClickListener {
    private final VodDownLoadActivity activity;

    private VodDownLoadDialogListener(VodDownLoadActivity vodDownLoadActivity) {
        this.activity = vodDownLoadActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.activity.downloadAfterWifiConfirm(dialogInterface, i);
    }

    public static DialogInterface.OnClickListener create(VodDownLoadActivity vodDownLoadActivity) {
        return new VodDownLoadDialogListener(vodDownLoadActivity);
    }
}
