package com.teldavik.teldavik.activity;

import com.teldavik.teldavik.page.media.MediaPage;

/**
 * Forwards the media page's screen button click to toggleOrientation on the activity. Nothing
 * is passed and nothing is returned.
 */
final class SwipingVideoScreenButtonListener implements MediaPage.OnScreenButtonClickListener {
    private final SwipingVideoActivity activity;

    private SwipingVideoScreenButtonListener(SwipingVideoActivity swipingVideoActivity) {
        this.activity = swipingVideoActivity;
    }

    @Override // com.teldavik.teldavik.page.media.MediaPage.OnScreenButtonClickListener
    public void onScreenButtonClick() {
        this.activity.toggleOrientation();
    }

    public static MediaPage.OnScreenButtonClickListener create(SwipingVideoActivity swipingVideoActivity) {
        return new SwipingVideoScreenButtonListener(swipingVideoActivity);
    }
}
