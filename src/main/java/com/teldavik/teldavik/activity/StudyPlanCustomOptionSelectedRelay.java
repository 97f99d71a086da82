/*
 * Relays option choices from StudyPlanCustomFirstFragment to the activity's PlanPagerAdapter: each
 * optionSelected call stores its two strings through putStringOption, in the order received.
 */
package com.teldavik.teldavik.activity;

import com.teldavik.teldavik.fragment.StudyPlanCustomFirstFragment;

final class StudyPlanCustomOptionSelectedRelay implements StudyPlanCustomFirstFragment.StudyPlanCustomSelectedListener
{
    private final StudyPlanCustomActivity.PlanPagerAdapter handler;
    
    private StudyPlanCustomOptionSelectedRelay( final StudyPlanCustomActivity.PlanPagerAdapter handler )
    {
        this.handler = handler;
    }
    
    /**
     * One relay is made per adapter, and nothing is checked, so null strings reach putStringOption
     * as given.
     */
    public static StudyPlanCustomFirstFragment.StudyPlanCustomSelectedListener create( final StudyPlanCustomActivity.PlanPagerAdapter planPagerAdapter )
    {
        return new StudyPlanCustomOptionSelectedRelay( planPagerAdapter );
    }
    
    @Override
    public void optionSelected( final String s, final String s2 )
    {
        handler.putStringOption( s, s2 );
    }
}
