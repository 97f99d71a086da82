package com.teldavik.teldavik.activity;

import android.content.DialogInterface;

/**
 * Finishes the activity on click; the dialog that keeps this listener also keeps the captured
 * activity alive.
 */
final class StudyPlanTaskDialogClickListener implements DialogInterface.OnClickListener
{
    private final StudyPlanTaskActivity activity;
    
    private StudyPlanTaskDialogClickListener( final StudyPlanTaskActivity activity )
    {
        this.activity = activity;
    }
    
    public static DialogInterface.OnClickListener create( final StudyPlanTaskActivity activity )
    {
        return new StudyPlanTaskDialogClickListener( activity );
    }
    
    @Override
    public void onClick( final DialogInterface dialogInterface, final int i )
    {
        activity.finish();
    }
}
