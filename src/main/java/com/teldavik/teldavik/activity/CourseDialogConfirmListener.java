/*
 * Gives CourseActivity dialogs a click handler with no per-dialog state, so the dialog and the
 * pressed button index are the only inputs that reach onLoadingDialogConfirmed.
 */
package com.teldavik.teldavik.activity;

import android.content.DialogInterface;

/**
 * Stateless shared instance. Each click is forwarded to the static CourseActivity.onLoadingDialogConfirmed.
 */
final class CourseDialogConfirmListener implements DialogInterface.OnClickListener {
    private static final CourseDialogConfirmListener INSTANCE = new CourseDialogConfirmListener();

    private CourseDialogConfirmListener() {
    }

    /**
     * Every call returns the one INSTANCE; no new object is made.
     */
    public static DialogInterface.OnClickListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        CourseActivity.onLoadingDialogConfirmed(dialogInterface, i);
    }
}
