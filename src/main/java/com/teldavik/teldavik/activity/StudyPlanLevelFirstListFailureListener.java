package com.teldavik.teldavik.activity;

import android.content.DialogInterface;

/**
 * First of two requestListFailure listeners; it calls onRetryRequested while the second calls
 * onCancelRequested, both on the same captured activity instance.
 */
final class StudyPlanLevelFirstListFailureListener implements DialogInterface.OnClickListener
{
    private final StudyPlanLevelActivity activity;
    
    private StudyPlanLevelFirstListFailureListener( final StudyPlanLevelActivity activity )
    {
        this.activity = activity;
    }
    
    public static DialogInterface.OnClickListener create( final StudyPlanLevelActivity activity )
    {
        return new StudyPlanLevelFirstListFailureListener( activity );
    }
    
    @Override
    public void onClick( final DialogInterface dialogInterface, final int i )
    {
        activity.onRetryRequested( dialogInterface, i );
    }
}
