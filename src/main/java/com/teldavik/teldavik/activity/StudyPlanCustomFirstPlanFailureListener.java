package com.teldavik.teldavik.activity;

import android.content.DialogInterface;

/**
 * Paired with the second plan-failure listener; this one calls onRetryCurrentPlan and
 * the other calls onCurrentPlanCancel, each with the same arguments.
 */
final class StudyPlanCustomFirstPlanFailureListener implements DialogInterface.OnClickListener
{
    private final StudyPlanCustomActivity activity;
    
    private StudyPlanCustomFirstPlanFailureListener( final StudyPlanCustomActivity activity )
    {
        this.activity = activity;
    }
    
    public static DialogInterface.OnClickListener create( final StudyPlanCustomActivity activity )
    {
        return new StudyPlanCustomFirstPlanFailureListener( activity );
    }
    
    @Override
    public void onClick( final DialogInterface dialogInterface, final int i )
    {
        activity.onRetryCurrentPlan( dialogInterface, i );
    }
}
