/*
 * Single shared MediaPlayer error callback that passes the player and both error codes to the
 * static StudyPlanActivity.handleVideoError and returns its result; true tells the player the
 * error was handled.
 */
package com.teldavik.teldavik.activity;

import android.media.MediaPlayer;

final class StudyPlanVideoErrorListener implements MediaPlayer.OnErrorListener
{
    private static final StudyPlanVideoErrorListener INSTANCE;
    
    static {
        INSTANCE = new StudyPlanVideoErrorListener();
    }
    
    private StudyPlanVideoErrorListener() {}
    
    public static MediaPlayer.OnErrorListener getInstance() {
        return StudyPlanVideoErrorListener.INSTANCE;
    }
    
    @Override
    public boolean onError( final MediaPlayer mediaPlayer, final int n, final int n2 )
    {
        return StudyPlanActivity.handleVideoError( mediaPlayer, n, n2 );
    }
}
