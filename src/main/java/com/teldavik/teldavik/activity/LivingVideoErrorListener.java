/*
 * Stateless MediaPlayer error listener: getInstance returns the single static INSTANCE, and
 * onError forwards player, what and extra to LivingVideoActivity.onPlayerError.
 */
package com.teldavik.teldavik.activity;

import android.media.MediaPlayer;

final class LivingVideoErrorListener implements MediaPlayer.OnErrorListener {
    private static final LivingVideoErrorListener INSTANCE = new LivingVideoErrorListener();

    private LivingVideoErrorListener() {
    }

    public static MediaPlayer.OnErrorListener getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        // The boolean is returned to MediaPlayer, where true marks the error handled and false
        // lets the completion listener run.
        return LivingVideoActivity.onPlayerError(player, what, extra);
    }
}
