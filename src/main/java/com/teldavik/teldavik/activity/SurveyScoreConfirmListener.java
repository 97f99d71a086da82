package com.teldavik.teldavik.activity;

import android.content.DialogInterface;

/**
 * Passes each dialog click unchanged to showSupportAndFinish. The activity stays referenced for
 * as long as the dialog keeps this listener.
 */
final class SurveyScoreConfirmListener implements DialogInterface.OnClickListener {
    private final SurveyActivity activity;

    private SurveyScoreConfirmListener(SurveyActivity surveyActivity) {
        this.activity = surveyActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int index) {
        this.activity.showSupportAndFinish(dialogInterface, index);
    }

    public static DialogInterface.OnClickListener create(SurveyActivity surveyActivity) {
        return new SurveyScoreConfirmListener(surveyActivity);
    }
}
