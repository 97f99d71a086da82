/*
 * Forwards a MediaPlayer's prepared callback to onPrepared on the MediaPager given to create,
 * which is the only way to build one since the constructor is private.
 */
package com.teldavik.teldavik.page.detail;

import android.media.MediaPlayer;

final class MediaPlayerPreparedListener implements MediaPlayer.OnPreparedListener {
    private final MediaPager mediaPager;

    private MediaPlayerPreparedListener(MediaPager mediaPager) {
        this.mediaPager = mediaPager;
    }

    public static MediaPlayer.OnPreparedListener create(MediaPager mediaPager) {
        return new MediaPlayerPreparedListener(mediaPager);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mediaPager.onPrepared(mp);
    }
}
