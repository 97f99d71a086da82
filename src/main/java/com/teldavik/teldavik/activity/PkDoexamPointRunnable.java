/*
 * Runnable that passes the ExamPoint captured at creation to the static
 * PkDoexamReportHandler.showScoreDialog when run, and holds no other state.
 */
package com.teldavik.teldavik.activity;

import com.teldavik.teldavik.model.ExamPoint;

final class PkDoexamPointRunnable implements Runnable
{
    private final ExamPoint point;
    
    private PkDoexamPointRunnable( final ExamPoint point )
    {
        this.point = point;
    }
    
    public static Runnable create( final ExamPoint point )
    {
        return new PkDoexamPointRunnable( point );
    }
    
    @Override
    public void run()
    {
        PkDoexamReportHandler.showScoreDialog( point );
    }
}
