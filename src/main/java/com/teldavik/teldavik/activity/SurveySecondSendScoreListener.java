package com.teldavik.teldavik.activity;

import android.content.DialogInterface;

/**
 * Second sendScore listener, calling showThanksAndFinish; the four differ only in their target method, so
 * attaching the wrong one changes behaviour.
 */
final class SurveySecondSendScoreListener implements DialogInterface.OnClickListener
{
    private final SurveyActivity activity;
    
    private SurveySecondSendScoreListener( final SurveyActivity activity )
    {
        this.activity = activity;
    }
    
    public static DialogInterface.OnClickListener create( final SurveyActivity activity )
    {
        return new SurveySecondSendScoreListener( activity );
    }
    
    @Override
    public void onClick( final DialogInterface dialogInterface, final int i )
    {
        activity.showThanksAndFinish( dialogInterface, i );
    }
}
