/*
 * Whatever dialog or button fires it, a click ends the captured StudyPlanTaskActivity;
 * StudyPlanTaskFirstFailListener calls requestTasks instead, so the two lead to different
 * outcomes.
 */
package com.teldavik.teldavik.activity;

import android.content.DialogInterface;

/**
 * Finishes the activity on click, and keeps a reference to the activity.
 */
final class StudyPlanTaskSecondFailListener implements DialogInterface.OnClickListener
{
    private final StudyPlanTaskActivity activity;
    
    private StudyPlanTaskSecondFailListener( final StudyPlanTaskActivity activity )
    {
        this.activity = activity;
    }
    
    /**
     * Each call makes a new listener bound to its own activity.
     */
    public static DialogInterface.OnClickListener create( final StudyPlanTaskActivity activity )
    {
        return new StudyPlanTaskSecondFailListener( activity );
    }
    
    @Override
    public void onClick( final DialogInterface dialogInterface, final int i )
    {
        activity.finish();
    }
}
