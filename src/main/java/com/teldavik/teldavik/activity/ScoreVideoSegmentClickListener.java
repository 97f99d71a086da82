package com.teldavik.teldavik.activity;

import com.teldavik.teldavik.view.SegmentControl;

/**
 * Relays the tapped segment index from SegmentControl to onSegmentSelected on the video
 * activity, without any range check.
 */
final class ScoreVideoSegmentClickListener implements SegmentControl.OnSegmentControlClickListener
{
    private final ScoreVideoActivity activity;
    
    private ScoreVideoSegmentClickListener( final ScoreVideoActivity activity )
    {
        this.activity = activity;
    }
    
    public static SegmentControl.OnSegmentControlClickListener create( final ScoreVideoActivity activity )
    {
        return new ScoreVideoSegmentClickListener( activity );
    }
    
    @Override
    public void onSegmentControlClick( final int n )
    {
        activity.onSegmentSelected( n );
    }
}
