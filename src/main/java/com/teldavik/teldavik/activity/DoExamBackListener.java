/*
 * Sends the media page's back click in DoExamActivity to onBackPressed, so the on-screen back
 * control gets the same handling as the system back key.
 */
package com.teldavik.teldavik.activity;

import com.teldavik.teldavik.page.media.MediaPage;

final class DoExamBackListener implements MediaPage.OnBackListener {
    private final DoExamActivity activity;

    private DoExamBackListener(DoExamActivity doExamActivity) {
        this.activity = doExamActivity;
    }

    @Override // com.teldavik.teldavik.page.media.MediaPage.OnBackListener
    public void onBackClick() {
        this.activity.onBackPressed();
    }

    /**
     * A fresh listener per call, bound to the given activity.
     */
    public static MediaPage.OnBackListener create(DoExamActivity doExamActivity) {
        return new DoExamBackListener(doExamActivity);
    }
}
