package com.teldavik.teldavik.activity;

import android.content.DialogInterface;

/**
 * Forwards the dialog and the clicked button index unchanged to _lambda$showDialog$61 on the
 * activity supplied at creation.
 */
final class DoExamDialogListener implements DialogInterface.OnClickListener {
    private final DoExamActivity activity;

    private DoExamDialogListener(DoExamActivity doExamActivity) {
        this.activity = doExamActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int index) {
        this.activity._lambda$showDialog$61(dialogInterface, index);
    }

    public static DialogInterface.OnClickListener create(DoExamActivity doExamActivity) {
        return new DoExamDialogListener(doExamActivity);
    }
}
