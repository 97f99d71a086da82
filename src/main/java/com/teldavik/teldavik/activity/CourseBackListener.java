/*
 * Sends the media page's back click to CourseActivity's own onBackPressed, so the on-screen back
 * control and the system back key end in the same handler.
 */
package com.teldavik.teldavik.activity;

import com.teldavik.teldavik.page.media.MediaPage;

final class CourseBackListener implements MediaPage.OnBackListener {
    private final CourseActivity activity;

    private CourseBackListener(CourseActivity courseActivity) {
        this.activity = courseActivity;
    }

    @Override // com.teldavik.teldavik.page.media.MediaPage.OnBackListener
    public void onBackClick() {
        this.activity.onBackPressed();
    }

    /**
     * Each call builds a new listener tied to the given activity.
     */
    public static MediaPage.OnBackListener create(CourseActivity courseActivity) {
        return new CourseBackListener(courseActivity);
    }
}
