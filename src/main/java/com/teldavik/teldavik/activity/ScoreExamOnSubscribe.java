/*
 * RxJava OnSubscribe: each subscription casts its argument to Subscriber and hands it to
 * loadExamOrder on the captured ScoreActivity_Exam, and a non-Subscriber value throws
 * ClassCastException.
 */
package com.teldavik.teldavik.activity;

import rx.Observable;
import rx.Subscriber;

final class ScoreExamOnSubscribe implements Observable.OnSubscribe
{
    private final ScoreActivity_Exam exam;
    
    private ScoreExamOnSubscribe( final ScoreActivity_Exam exam )
    {
        this.exam = exam;
    }
    
    public static Observable.OnSubscribe create( final ScoreActivity_Exam exam )
    {
        return new ScoreExamOnSubscribe( exam );
    }
    
    @Override
    public void call( final Object o )
    {
        exam.loadExamOrder( (Subscriber)o );
    }
}
