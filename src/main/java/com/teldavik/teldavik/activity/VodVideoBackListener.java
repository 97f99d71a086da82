/*
 * Makes the media page's back click in VodVideoActivity call onBackPressed, so the on-screen back
 * control and the system back key share one handler.
 */
package com.teldavik.teldavik.activity;

import com.teldavik.teldavik.page.media.MediaPage;

final class VodVideoBackListener implements MediaPage.OnBackListener {
    private final VodVideoActivity activity;

    private VodVideoBackListener(VodVideoActivity vodVideoActivity) {
        this.activity = vodVideoActivity;
    }

    @Override // com.teldavik.teldavik.page.media.MediaPage.OnBackListener
    public void onBackClick() {
        this.activity.onBackPressed();
    }

    /**
     * A new listener per call, tied to the given activity.
     */
    public static MediaPage.OnBackListener create(VodVideoActivity vodVideoActivity) {
        return new VodVideoBackListener(vodVideoActivity);
    }
}
