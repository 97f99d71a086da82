/*
 * Runnable that hands the ArrayList captured at creation to showRatingList on the
 * ScoreActivity_Exam$6 object, so the list can be delivered by a later, queued call.
 */
package com.teldavik.teldavik.activity;

import java.util.ArrayList;

final class ScoreExamListRunnable implements Runnable
{
    private final ScoreActivity_Exam$6 owner;
    private final ArrayList list;
    
    private ScoreExamListRunnable( final ScoreActivity_Exam$6 object, final ArrayList list )
    {
        owner = object;
        this.list = list;
    }
    
    public static Runnable create( final ScoreActivity_Exam$6 object, final ArrayList list )
    {
        return new ScoreExamListRunnable( object, list );
    }
    
    @Override
    public void run()
    {
        owner.showRatingList( list );
    }
}
