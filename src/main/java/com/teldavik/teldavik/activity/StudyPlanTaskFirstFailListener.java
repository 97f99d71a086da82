package com.teldavik.teldavik.activity;

import android.content.DialogInterface;

/**
 * First requestTaskFail listener, routing to requestTasks; the second finishes the activity, so swapping them
 * would swap the two outcomes.
 */
final class StudyPlanTaskFirstFailListener implements DialogInterface.OnClickListener
{
    private final StudyPlanTaskActivity activity;
    
    private StudyPlanTaskFirstFailListener( final StudyPlanTaskActivity activity )
    {
        this.activity = activity;
    }
    
    public static DialogInterface.OnClickListener create( final StudyPlanTaskActivity activity )
    {
        return new StudyPlanTaskFirstFailListener( activity );
    }
    
    @Override
    public void onClick( final DialogInterface dialogInterface, final int i )
    {
        activity.requestTasks();
    }
}
