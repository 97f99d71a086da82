package com.teldavik.teldavik.activity;

import com.teldavik.teldavik.page.media.MediaPage;

/**
 * The boolean returned to the media page comes straight from the activity's showLoadingDialog,
 * with no handling added here.
 */
final class CourseCenterStartListener implements MediaPage.OnCenterStartClickListener {
    private final CourseActivity activity;

    private CourseCenterStartListener(CourseActivity courseActivity) {
        this.activity = courseActivity;
    }

    @Override // com.teldavik.teldavik.page.media.MediaPage.OnCenterStartClickListener
    public boolean onCenterStartClick() {
        return this.activity.showLoadingDialog();
    }

    public static MediaPage.OnCenterStartClickListener create(CourseActivity courseActivity) {
        return new CourseCenterStartListener(courseActivity);
    }
}
