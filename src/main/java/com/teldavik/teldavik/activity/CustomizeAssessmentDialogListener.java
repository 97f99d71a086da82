package com.teldavik.teldavik.activity;

import android.content.DialogInterface;

/**
 * Forwards each dialog click and its button index to the activity's onDialogConfirm. The
 * activity is held as long as the dialog holds this listener.
 */
final class CustomizeAssessmentDialogListener implements DialogInterface.OnClickListener {
    private final CustomizeAssessmentActivity activity;

    private CustomizeAssessmentDialogListener(CustomizeAssessmentActivity customizeAssessmentActivity) {
        this.activity = customizeAssessmentActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.activity.onDialogConfirm(dialogInterface, i);
    }

    public static DialogInterface.OnClickListener create(CustomizeAssessmentActivity customizeAssessmentActivity) {
        return new CustomizeAssessmentDialogListener(customizeAssessmentActivity);
    }
}
