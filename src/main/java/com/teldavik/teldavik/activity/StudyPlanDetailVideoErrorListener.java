/*
 * Shared, stateless MediaPlayer error callback that delegates to the static
 * StudyPlanDetailActivity.handleVideoError and returns its boolean; under the MediaPlayer
 * contract, that value tells the player whether the error was handled.
 */
package com.teldavik.teldavik.activity;

import android.media.MediaPlayer;

final class StudyPlanDetailVideoErrorListener implements MediaPlayer.OnErrorListener
{
    private static final StudyPlanDetailVideoErrorListener INSTANCE;
    
    static {
        INSTANCE = new StudyPlanDetailVideoErrorListener();
    }
    
    private StudyPlanDetailVideoErrorListener() {}
    
    public static MediaPlayer.OnErrorListener getInstance() {
        return StudyPlanDetailVideoErrorListener.INSTANCE;
    }
    
    @Override
    public boolean onError( final MediaPlayer mediaPlayer, final int n, final int n2 )
    {
        return StudyPlanDetailActivity.handleVideoError( mediaPlayer, n, n2 );
    }
}
