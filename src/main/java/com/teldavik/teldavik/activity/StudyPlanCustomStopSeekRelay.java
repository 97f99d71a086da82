/*
 * Relays seek-stop events from StudyPlanCustomSecondFragment to the activity's PlanPagerAdapter,
 * storing each string and int pair through putIntOption in the order received.
 */
package com.teldavik.teldavik.activity;

import com.teldavik.teldavik.fragment.StudyPlanCustomSecondFragment;

final class StudyPlanCustomStopSeekRelay implements StudyPlanCustomSecondFragment.StudyPlanCustomStopSeekListener
{
    private final StudyPlanCustomActivity.PlanPagerAdapter handler;
    
    private StudyPlanCustomStopSeekRelay( final StudyPlanCustomActivity.PlanPagerAdapter handler )
    {
        this.handler = handler;
    }
    
    public static StudyPlanCustomSecondFragment.StudyPlanCustomStopSeekListener create( final StudyPlanCustomActivity.PlanPagerAdapter planPagerAdapter )
    {
        return new StudyPlanCustomStopSeekRelay( planPagerAdapter );
    }
    
    @Override
    public void onStopSeek( final String s, final int n )
    {
        // The int is passed on with no range check, so whatever value the fragment reports reaches
        // putIntOption as is.
        handler.putIntOption( s, n );
    }
}
