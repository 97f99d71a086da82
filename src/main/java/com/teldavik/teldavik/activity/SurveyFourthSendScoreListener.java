package com.teldavik.teldavik.activity;

import android.content.DialogInterface;

/**
 * Fourth sendScore listener, calling showThanksFromSecond; like the other three, it makes no checks of its own
 * before forwarding.
 */
final class SurveyFourthSendScoreListener implements DialogInterface.OnClickListener
{
    private final SurveyActivity activity;
    
    private SurveyFourthSendScoreListener( final SurveyActivity activity )
    {
        this.activity = activity;
    }
    
    public static DialogInterface.OnClickListener create( final SurveyActivity activity )
    {
        return new SurveyFourthSendScoreListener( activity );
    }
    
    @Override
    public void onClick( final DialogInterface dialogInterface, final int i )
    {
        activity.showThanksFromSecond( dialogInterface, i );
    }
}
