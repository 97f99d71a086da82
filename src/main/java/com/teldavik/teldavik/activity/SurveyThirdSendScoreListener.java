package com.teldavik.teldavik.activity;

import android.content.DialogInterface;

/**
 * Third sendScore listener, forwarding the dialog and button index unchanged to
 * openFeedbackFromSecond on the captured activity instance.
 */
final class SurveyThirdSendScoreListener implements DialogInterface.OnClickListener
{
    private final SurveyActivity activity;
    
    private SurveyThirdSendScoreListener( final SurveyActivity activity )
    {
        this.activity = activity;
    }
    
    public static DialogInterface.OnClickListener create( final SurveyActivity activity )
    {
        return new SurveyThirdSendScoreListener( activity );
    }
    
    @Override
    public void onClick( final DialogInterface dialogInterface, final int i )
    {
        activity.openFeedbackFromSecond( dialogInterface, i );
    }
}
