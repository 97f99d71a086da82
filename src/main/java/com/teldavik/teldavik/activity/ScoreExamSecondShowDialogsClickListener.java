package com.teldavik.teldavik.activity;

import android.content.DialogInterface;

/**
 * Forwards clicks to onWrongExplainClick on the exam activity, passing the dialog and button
 * index through unchanged, with no checks of its own.
 */
final class ScoreExamSecondShowDialogsClickListener implements DialogInterface.OnClickListener
{
    private final ScoreActivity_Exam exam;
    
    private ScoreExamSecondShowDialogsClickListener( final ScoreActivity_Exam exam )
    {
        this.exam = exam;
    }
    
    public static DialogInterface.OnClickListener create( final ScoreActivity_Exam exam )
    {
        return new ScoreExamSecondShowDialogsClickListener( exam );
    }
    
    @Override
    public void onClick( final DialogInterface dialogInterface, final int i )
    {
        exam.onWrongExplainClick( dialogInterface, i );
    }
}
