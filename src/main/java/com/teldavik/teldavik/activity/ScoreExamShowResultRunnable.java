/*
 * Runnable that passes the ExamResult captured at creation to applyScoreResult on the
 * ScoreActivity_Exam$4 object; ScoreExamApplyResultRunnable has the same shape but calls
 * applyProductResult instead.
 */
package com.teldavik.teldavik.activity;

import com.teldavik.teldavik.model.ExamResult;

final class ScoreExamShowResultRunnable implements Runnable
{
    private final ScoreActivity_Exam$4 owner;
    private final ExamResult result;
    
    private ScoreExamShowResultRunnable( final ScoreActivity_Exam$4 object, final ExamResult result )
    {
        owner = object;
        this.result = result;
    }
    
    public static Runnable create( final ScoreActivity_Exam$4 object, final ExamResult result )
    {
        return new ScoreExamShowResultRunnable( object, result );
    }
    
    @Override
    public void run()
    {
        owner.applyScoreResult( result );
    }
}
