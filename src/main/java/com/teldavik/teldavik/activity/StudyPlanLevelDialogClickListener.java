package com.teldavik.teldavik.activity;

import android.content.DialogInterface;

/**
 * Forwards clicks to onModifyConfirmed on the captured activity; unlike the static singletons here,
 * it needs an activity instance.
 */
final class StudyPlanLevelDialogClickListener implements DialogInterface.OnClickListener
{
    private final StudyPlanLevelActivity activity;
    
    private StudyPlanLevelDialogClickListener( final StudyPlanLevelActivity activity )
    {
        this.activity = activity;
    }
    
    public static DialogInterface.OnClickListener create( final StudyPlanLevelActivity activity )
    {
        return new StudyPlanLevelDialogClickListener( activity );
    }
    
    @Override
    public void onClick( final DialogInterface dialogInterface, final int i )
    {
        activity.onModifyConfirmed( dialogInterface, i );
    }
}
