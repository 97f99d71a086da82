package com.teldavik.teldavik.activity;

import android.content.DialogInterface;

/**
 * Forwards each dialog click, with the same dialog and button index, to openMarketPage on
 * the activity given at creation.
 */
final class SurveySendScoreListener implements DialogInterface.OnClickListener {
    private final SurveyActivity activity;

    private SurveySendScoreListener(SurveyActivity surveyActivity) {
        this.activity = surveyActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int index) {
        this.activity.openMarketPage(dialogInterface, index);
    }

    public static DialogInterface.OnClickListener create(SurveyActivity surveyActivity) {
        return new SurveySendScoreListener(surveyActivity);
    }
}
