/*
 * Center-start click handler for one SwipingVideoPage: the click calls showLoadingDialog on that
 * page and returns its boolean to the media page unchanged.
 */
package com.teldavik.teldavik.activity;

import com.teldavik.teldavik.page.media.MediaPage;

final class SwipingVideoCenterStartListener implements MediaPage.OnCenterStartClickListener {
    private final SwipingVideoActivity.SwipingVideoPage page;

    private SwipingVideoCenterStartListener(SwipingVideoActivity.SwipingVideoPage page) {
        this.page = page;
    }

    public static MediaPage.OnCenterStartClickListener create(SwipingVideoActivity.SwipingVideoPage page) {
        return new SwipingVideoCenterStartListener(page);
    }

    /**
     * Nothing else runs before or after the page call.
     */
    @Override
    public boolean onCenterStartClick() {
        return page.showLoadingDialog();
    }
}
