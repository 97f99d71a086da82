package com.teldavik.teldavik.activity;

import android.content.DialogInterface;

/**
 * Forwards dialog clicks to onExitConfirmed on the captured exam instance, passing the
 * dialog and button index untouched.
 */
final class ScoreExamShowDialogClickListener implements DialogInterface.OnClickListener
{
    private final ScoreActivity_Exam exam;
    
    private ScoreExamShowDialogClickListener( final ScoreActivity_Exam exam )
    {
        this.exam = exam;
    }
    
    public static DialogInterface.OnClickListener create( final ScoreActivity_Exam exam )
    {
        return new ScoreExamShowDialogClickListener( exam );
    }
    
    @Override
    public void onClick( final DialogInterface dialogInterface, final int i )
    {
        exam.onExitConfirmed( dialogInterface, i );
    }
}
