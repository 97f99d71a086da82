package com.teldavik.teldavik.activity;

import android.content.DialogInterface;

/**
 * Second requestFailure listener, calling onCustomOptionCancel; swapping it with the first
 * would swap the two outcomes of the dialog.
 */
final class StudyPlanCustomSecondRequestFailureListener implements DialogInterface.OnClickListener
{
    private final StudyPlanCustomActivity activity;
    
    private StudyPlanCustomSecondRequestFailureListener( final StudyPlanCustomActivity activity )
    {
        this.activity = activity;
    }
    
    public static DialogInterface.OnClickListener create( final StudyPlanCustomActivity activity )
    {
        return new StudyPlanCustomSecondRequestFailureListener( activity );
    }
    
    @Override
    public void onClick( final DialogInterface dialogInterface, final int i )
    {
        activity.onCustomOptionCancel( dialogInterface, i );
    }
}
