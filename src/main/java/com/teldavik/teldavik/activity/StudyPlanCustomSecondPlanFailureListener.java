package com.teldavik.teldavik.activity;

import android.content.DialogInterface;

/**
 * Calls onCurrentPlanCancel on the captured activity; it holds a strong reference to
 * that activity for as long as the dialog keeps it.
 */
final class StudyPlanCustomSecondPlanFailureListener implements DialogInterface.OnClickListener
{
    private final StudyPlanCustomActivity activity;
    
    private StudyPlanCustomSecondPlanFailureListener( final StudyPlanCustomActivity activity )
    {
        this.activity = activity;
    }
    
    public static DialogInterface.OnClickListener create( final StudyPlanCustomActivity activity )
    {
        return new StudyPlanCustomSecondPlanFailureListener( activity );
    }
    
    @Override
    public void onClick( final DialogInterface dialogInterface, final int i )
    {
        activity.onCurrentPlanCancel( dialogInterface, i );
    }
}
