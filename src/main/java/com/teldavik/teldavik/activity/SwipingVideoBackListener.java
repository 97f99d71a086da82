/*
 * Sends the media page's back click to SwipingVideoActivity.onBackPressed, so the player's
 * on-screen back control reaches the same handler as the system back key.
 */
package com.teldavik.teldavik.activity;

import com.teldavik.teldavik.page.media.MediaPage;

final class SwipingVideoBackListener implements MediaPage.OnBackListener {
    private final SwipingVideoActivity activity;

    private SwipingVideoBackListener(SwipingVideoActivity swipingVideoActivity) {
        this.activity = swipingVideoActivity;
    }

    @Override // com.teldavik.teldavik.page.media.MediaPage.OnBackListener
    public void onBackClick() {
        this.activity.onBackPressed();
    }

    /**
     * A new instance per call, tied to the given activity.
     */
    public static MediaPage.OnBackListener create(SwipingVideoActivity swipingVideoActivity) {
        return new SwipingVideoBackListener(swipingVideoActivity);
    }
}
