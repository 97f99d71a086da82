package com.teldavik.teldavik.activity;

import android.content.DialogInterface;

/**
 * First of two requestFailure listeners; this one calls onRetryCustomOption and the second calls
 * onCustomOptionCancel, so keep each on its own button.
 */
final class StudyPlanCustomFirstRequestFailureListener implements DialogInterface.OnClickListener
{
    private final StudyPlanCustomActivity activity;
    
    private StudyPlanCustomFirstRequestFailureListener( final StudyPlanCustomActivity activity )
    {
        this.activity = activity;
    }
    
    public static DialogInterface.OnClickListener create( final StudyPlanCustomActivity activity )
    {
        return new StudyPlanCustomFirstRequestFailureListener( activity );
    }
    
    @Override
    public void onClick( final DialogInterface dialogInterface, final int i )
    {
        activity.onRetryCustomOption( dialogInterface, i );
    }
}
