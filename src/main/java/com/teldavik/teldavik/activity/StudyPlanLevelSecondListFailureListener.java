package com.teldavik.teldavik.activity;

import android.content.DialogInterface;

/**
 * Calls onCancelRequested; it is paired with the first listener, so each must stay on
 * the button it was made for.
 */
final class StudyPlanLevelSecondListFailureListener implements DialogInterface.OnClickListener
{
    private final StudyPlanLevelActivity activity;
    
    private StudyPlanLevelSecondListFailureListener( final StudyPlanLevelActivity activity )
    {
        this.activity = activity;
    }
    
    public static DialogInterface.OnClickListener create( final StudyPlanLevelActivity activity )
    {
        return new StudyPlanLevelSecondListFailureListener( activity );
    }
    
    @Override
    public void onClick( final DialogInterface dialogInterface, final int i )
    {
        activity.onCancelRequested( dialogInterface, i );
    }
}
