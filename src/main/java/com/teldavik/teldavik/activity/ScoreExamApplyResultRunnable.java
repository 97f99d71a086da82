/*
 * Runnable that passes the ExamResult fixed at creation to applyProductResult on the captured
 * ScoreActivity_Exam$4 object, so that call can be posted and run later;
 * ScoreExamShowResultRunnable has the same shape but calls applyScoreResult.
 */
package com.teldavik.teldavik.activity;

import com.teldavik.teldavik.model.ExamResult;

final class ScoreExamApplyResultRunnable implements Runnable
{
    private final ScoreActivity_Exam$4 owner;
    private final ExamResult result;
    
    private ScoreExamApplyResultRunnable( final ScoreActivity_Exam$4 object, final ExamResult result )
    {
        owner = object;
        this.result = result;
    }
    
    public static Runnable create( final ScoreActivity_Exam$4 object, final ExamResult result )
    {
        return new ScoreExamApplyResultRunnable( object, result );
    }
    
    @Override
    public void run()
    {
        owner.applyProductResult( result );
    }
}
