package com.teldavik.teldavik.activity;

import com.teldavik.teldavik.model.video.list.VideoInfo;

/**
 * Adapts the activity's VideoClickListener interface to the pager adapter, passing the clicked
 * VideoInfo straight to onVideoSelected.
 */
final class CourseVideoInfoListener implements CourseActivity.VideoClickListener {
    private final CourseActivity.CoursePagerAdapter adapter;

    private CourseVideoInfoListener(CourseActivity.CoursePagerAdapter coursePagerAdapter) {
        this.adapter = coursePagerAdapter;
    }

    @Override // com.teldavik.teldavik.activity.CourseActivity.VideoClickListener
    public void onVideoClick(VideoInfo videoInfo) {
        this.adapter.onVideoSelected(videoInfo);
    }

    public static CourseActivity.VideoClickListener create(CourseActivity.CoursePagerAdapter coursePagerAdapter) {
        return new CourseVideoInfoListener(coursePagerAdapter);
    }
}
