/*
 * Routes dialog button clicks to the BarcodeScanActivity bound in create, passing the dialog and
 * button index unchanged to _lambda$displayFrameworkBugMessageAndExit$9.
 */
package com.teldavik.teldavik.activity;

import android.content.DialogInterface;

final class BarcodeScanFrameworkBugClickListener implements DialogInterface.OnClickListener {
    private final BarcodeScanActivity activity;

    private BarcodeScanFrameworkBugClickListener(BarcodeScanActivity activity) {
        this.activity = activity;
    }

    public static DialogInterface.OnClickListener create(BarcodeScanActivity activity) {
        return new BarcodeScanFrameworkBugClickListener(activity);
    }

    @Override
    public void onClick(DialogInterface di, int i) {
        // The button index is not checked here; its meaning is decided by the activity method.
        activity._lambda$displayFrameworkBugMessageAndExit$9(di, i);
    }
}
