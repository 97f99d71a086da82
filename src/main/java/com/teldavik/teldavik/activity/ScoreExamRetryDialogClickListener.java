package com.teldavik.teldavik.activity;

import android.content.DialogInterface;

/**
 * Carries a retry flag fixed at creation; every click passes that same flag to
 * retryOrEnd, ahead of the dialog and index.
 */
final class ScoreExamRetryDialogClickListener implements DialogInterface.OnClickListener
{
    private final ScoreActivity_Exam exam;
    private final boolean retry;
    
    private ScoreExamRetryDialogClickListener( final ScoreActivity_Exam exam, final boolean retry )
    {
        this.exam = exam;
        this.retry = retry;
    }
    
    public static DialogInterface.OnClickListener create( final ScoreActivity_Exam exam, final boolean b )
    {
        return new ScoreExamRetryDialogClickListener( exam, b );
    }
    
    @Override
    public void onClick( final DialogInterface dialogInterface, final int n )
    {
        exam.retryOrEnd( retry, dialogInterface, n );
    }
}
