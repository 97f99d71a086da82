/*
 * Routes the media page's back click in DoExamListActivity to onBackPressed, so the on-screen back
 * control and the system back key end in the same method.
 */
package com.teldavik.teldavik.activity;

import com.teldavik.teldavik.page.media.MediaPage;

final class DoExamListBackListener implements MediaPage.OnBackListener {
    private final DoExamListActivity activity;

    private DoExamListBackListener(DoExamListActivity doExamListActivity) {
        this.activity = doExamListActivity;
    }

    @Override // com.teldavik.teldavik.page.media.MediaPage.OnBackListener
    public void onBackClick() {
        this.activity.onBackPressed();
    }

    /**
     * Each call builds a new instance for the given activity.
     */
    public static MediaPage.OnBackListener create(DoExamListActivity doExamListActivity) {
        return new DoExamListBackListener(doExamListActivity);
    }
}
