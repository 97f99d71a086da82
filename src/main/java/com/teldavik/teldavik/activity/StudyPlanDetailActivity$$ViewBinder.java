/*
 * Binds the eight views of StudyPlanDetailActivity by id, casting each one to its field type and
 * storing it on the activity, and unbind clears the same fields. The video wrapper also gets a
 * click listener that calls startVideo, so a tap on the wrapper is what opens the video.
 */
package com.teldavik.teldavik.activity;

import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.teldavik.teldavik.R;

public class StudyPlanDetailActivity$$ViewBinder<T extends com.teldavik.teldavik.activity.StudyPlanDetailActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.study_plan_intro_title, "field 'title'");
        target.title = finder.castView(view, R.id.study_plan_intro_title, "field 'title'");
        view = finder.findRequiredView(source, R.id.study_plan_intro_desc, "field 'desc'");
        target.desc = finder.castView(view, R.id.study_plan_intro_desc, "field 'desc'");
        view = finder.findRequiredView(source, R.id.study_plan_video_image, "field 'videoImage'");
        target.videoImage = finder.castView(view, R.id.study_plan_video_image, "field 'videoImage'");
        view = finder.findRequiredView(source, R.id.study_plan_video_layout, "field 'videoPlaceHolder'");
        target.videoPlaceHolder = finder.castView(view, R.id.study_plan_video_layout, "field 'videoPlaceHolder'");
        view = finder.findRequiredView(source, R.id.study_plan_video_surface, "field 'videoSurface'");
        target.videoSurface = finder.castView(view, R.id.study_plan_video_surface, "field 'videoSurface'");
        view = finder.findRequiredView(source, R.id.study_plan_video_progress, "field 'videoProgress'");
        target.videoProgress = finder.castView(view, R.id.study_plan_video_progress, "field 'videoProgress'");
        // The description names both the field and the click method, so a missing id reports both.
        view = finder.findRequiredView(source, R.id.study_plan_intro_video_wrapper, "field 'videoWrapper' and method 'startVideo'");
        target.videoWrapper = finder.castView(view, R.id.study_plan_intro_video_wrapper, "field 'videoWrapper'");
        // DebouncingOnClickListener drops clicks that come before it re-enables itself, so a quick
        // double tap calls startVideo once. Setting a click listener also makes the wrapper
        // clickable, which the activity turns off again in onCreate.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                android.view.View p0
            ) {
                target.startVideo();
            }
        });
        view = finder.findRequiredView(source, R.id.start_custom_button, "field 'customPlan'");
        target.customPlan = finder.castView(view, R.id.start_custom_button, "field 'customPlan'");
    }

    /**
     * Clears every bound field so the activity stops holding the views; the click listener stays
     * on the wrapper view itself.
     */
    @Override public void unbind(T target) {
        target.title = null;
        target.desc = null;
        target.videoImage = null;
        target.videoPlaceHolder = null;
        target.videoSurface = null;
        target.videoProgress = null;
        target.videoWrapper = null;
        target.customPlan = null;
    }
}
