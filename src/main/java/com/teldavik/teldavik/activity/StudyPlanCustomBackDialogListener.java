package com.teldavik.teldavik.activity;

import android.content.DialogInterface;

/**
 * Forwards clicks to onExitConfirmed on the captured activity; the dialog and button
 * index are passed on without inspection.
 */
final class StudyPlanCustomBackDialogListener implements DialogInterface.OnClickListener
{
    private final StudyPlanCustomActivity activity;
    
    private StudyPlanCustomBackDialogListener( final StudyPlanCustomActivity activity )
    {
        this.activity = activity;
    }
    
    public static DialogInterface.OnClickListener create( final StudyPlanCustomActivity activity )
    {
        return new StudyPlanCustomBackDialogListener( activity );
    }
    
    @Override
    public void onClick( final DialogInterface dialogInterface, final int i )
    {
        activity.onExitConfirmed( dialogInterface, i );
    }
}
