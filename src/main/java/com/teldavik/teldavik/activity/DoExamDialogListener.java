package com.teldavik.teldavik.activity;

import android.content.DialogInterface;

/**
 * Asks the activity supplied at creation for the answers with BACK_EXAM, as the exit dialog
 * of showDialog does.
 */
final class DoExamDialogListener implements DialogInterface.OnClickListener {
    private final DoExamActivity activity;

    private DoExamDialogListener(DoExamActivity doExamActivity) {
        this.activity = doExamActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int index) {
        this.activity.getStatic(DoExamActivity.BACK_EXAM);
    }

    public static DialogInterface.OnClickListener create(DoExamActivity doExamActivity) {
        return new DoExamDialogListener(doExamActivity);
    }
}
