package com.teldavik.teldavik.activity;

import android.content.DialogInterface;

/**
 * Forwards clicks to onSetupConfirmed; it makes no decision itself, so which button
 * leads where is settled in that method.
 */
final class StudyPlanCustomSetupDialogListener implements DialogInterface.OnClickListener
{
    private final StudyPlanCustomActivity activity;
    
    private StudyPlanCustomSetupDialogListener( final StudyPlanCustomActivity activity )
    {
        this.activity = activity;
    }
    
    public static DialogInterface.OnClickListener create( final StudyPlanCustomActivity activity )
    {
        return new StudyPlanCustomSetupDialogListener( activity );
    }
    
    @Override
    public void onClick( final DialogInterface dialogInterface, final int i )
    {
        activity.onSetupConfirmed( dialogInterface, i );
    }
}
