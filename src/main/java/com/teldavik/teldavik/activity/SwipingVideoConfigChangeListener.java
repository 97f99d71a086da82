package com.teldavik.teldavik.activity;

import android.content.res.Configuration;

import com.teldavik.teldavik.page.media.MediaPage;

/**
 * Hands each configuration change reported by the media page to applyFullscreenLayout. The
 * Configuration object is passed through as received, with no copy or check here.
 */
final class SwipingVideoConfigChangeListener implements MediaPage.OnConfigurationChangedListener {
    private final SwipingVideoActivity activity;

    private SwipingVideoConfigChangeListener(SwipingVideoActivity swipingVideoActivity) {
        this.activity = swipingVideoActivity;
    }

    @Override // com.teldavik.teldavik.page.media.MediaPage.OnConfigurationChangedListener
    public void onConfigurationChanged(Configuration configuration) {
        this.activity.applyFullscreenLayout(configuration);
    }

    public static MediaPage.OnConfigurationChangedListener create(SwipingVideoActivity swipingVideoActivity) {
        return new SwipingVideoConfigChangeListener(swipingVideoActivity);
    }
}
