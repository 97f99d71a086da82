package com.teldavik.teldavik.activity;

import android.content.DialogInterface;

/**
 * Forwards clicks to onAllExplainClick; the button index arrives as n and is passed on
 * exactly as received.
 */
final class ScoreExamThirdShowDialogsClickListener implements DialogInterface.OnClickListener
{
    private final ScoreActivity_Exam exam;
    
    private ScoreExamThirdShowDialogsClickListener( final ScoreActivity_Exam exam )
    {
        this.exam = exam;
    }
    
    public static DialogInterface.OnClickListener create( final ScoreActivity_Exam exam )
    {
        return new ScoreExamThirdShowDialogsClickListener( exam );
    }
    
    @Override
    public void onClick( final DialogInterface dialogInterface, final int n )
    {
        exam.onAllExplainClick( dialogInterface, n );
    }
}
