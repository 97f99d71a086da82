/*
 * RxJava Action1 that casts each received value to String and hands it to onExamOrderLoaded on the
 * captured ScoreActivity_Exam, and a non-String value throws ClassCastException.
 */
package com.teldavik.teldavik.activity;

import rx.functions.Action1;

final class ScoreExamStringAction implements Action1
{
    private final ScoreActivity_Exam exam;
    
    private ScoreExamStringAction( final ScoreActivity_Exam exam )
    {
        this.exam = exam;
    }
    
    public static Action1 create( final ScoreActivity_Exam exam )
    {
        return new ScoreExamStringAction( exam );
    }
    
    @Override
    public void call( final Object o )
    {
        exam.onExamOrderLoaded( (String)o );
    }
}
