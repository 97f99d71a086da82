package com.teldavik.teldavik.activity;

import android.content.DialogInterface;

/**
 * Forwards clicks to _lambda$showDialogs$403; the sibling listeners call $404 and $405, so each
 * must stay attached to its own button.
 */
final class ScoreExamFirstShowDialogsClickListener implements DialogInterface.OnClickListener
{
    private final ScoreActivity_Exam exam;
    
    private ScoreExamFirstShowDialogsClickListener( final ScoreActivity_Exam exam )
    {
        this.exam = exam;
    }
    
    public static DialogInterface.OnClickListener create( final ScoreActivity_Exam exam )
    {
        return new ScoreExamFirstShowDialogsClickListener( exam );
    }
    
    @Override
    public void onClick( final DialogInterface dialogInterface, final int i )
    {
        exam._lambda$showDialogs$403( dialogInterface, i );
    }
}
