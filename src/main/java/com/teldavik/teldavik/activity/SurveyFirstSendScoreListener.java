package com.teldavik.teldavik.activity;

import android.content.DialogInterface;

/**
 * First of four sendScore listeners, each bound to a different handler; this one calls
 * openFeedbackAfterScore on the activity.
 */
final class SurveyFirstSendScoreListener implements DialogInterface.OnClickListener
{
    private final SurveyActivity activity;
    
    private SurveyFirstSendScoreListener( final SurveyActivity activity )
    {
        this.activity = activity;
    }
    
    public static DialogInterface.OnClickListener create( final SurveyActivity activity )
    {
        return new SurveyFirstSendScoreListener( activity );
    }
    
    @Override
    public void onClick( final DialogInterface dialogInterface, final int i )
    {
        activity.openFeedbackAfterScore( dialogInterface, i );
    }
}
