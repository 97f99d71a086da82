/*
 * Bridges MediaPlayer info events to one LivingVideoActivity: create binds the activity, and
 * onInfo hands player, what and extra to onPlayerInfo.
 */
package com.teldavik.teldavik.activity;

import android.media.MediaPlayer;

final class LivingVideoInfoListener implements MediaPlayer.OnInfoListener {
    private final LivingVideoActivity activity;

    private LivingVideoInfoListener(LivingVideoActivity activity) {
        this.activity = activity;
    }

    public static MediaPlayer.OnInfoListener create(LivingVideoActivity activity) {
        return new LivingVideoInfoListener(activity);
    }

    @Override
    public boolean onInfo(MediaPlayer player, int what, int extra) {
        // The result goes back to MediaPlayer unchanged, so onPlayerInfo decides whether the event
        // counts as handled.
        return activity.onPlayerInfo(player, what, extra);
    }
}
