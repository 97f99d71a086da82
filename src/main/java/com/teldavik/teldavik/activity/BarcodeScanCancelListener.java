/*
 * Adapts a dialog cancel to BarcodeScanActivity: create binds one activity, and onCancel passes
 * the cancelled dialog to its _lambda$displayFrameworkBugMessageAndExit$10.
 */
package com.teldavik.teldavik.activity;

import android.content.DialogInterface;

final class BarcodeScanCancelListener implements DialogInterface.OnCancelListener {
    private final BarcodeScanActivity activity;

    /**
     * The constructor is private, so create is the only way to get an instance.
     */
    private BarcodeScanCancelListener(BarcodeScanActivity activity) {
        this.activity = activity;
    }

    public static DialogInterface.OnCancelListener create(BarcodeScanActivity activity) {
        return new BarcodeScanCancelListener(activity);
    }

    @Override
    public void onCancel(DialogInterface di) {
        activity._lambda$displayFrameworkBugMessageAndExit$10(di);
    }
}
