package com.teldavik.teldavik.activity;

import android.content.DialogInterface;

/**
 * Forwards clicks to exitWithoutExplain; the sibling listeners call onWrongExplainClick and onAllExplainClick, so each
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
        exam.exitWithoutExplain( dialogInterface, i );
    }
}
