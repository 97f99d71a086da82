/*
 * Wires the three video views of StudyPlanActivity. bind looks up each required view by id in the
 * source, casts it and stores it on the matching activity field, and unbind clears those same
 * fields.
 */
package com.teldavik.teldavik.activity;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.teldavik.teldavik.R;

public class StudyPlanActivity$$ViewBinder<T extends com.teldavik.teldavik.activity.StudyPlanActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails when the id is absent from the layout, and the quoted field name
        // only describes that failure.
        view = finder.findRequiredView(source, R.id.study_plan_video_layout, "field 'videoPlaceHolder'");
        target.videoPlaceHolder = finder.castView(view, R.id.study_plan_video_layout, "field 'videoPlaceHolder'");
        view = finder.findRequiredView(source, R.id.study_plan_video_surface, "field 'videoSurface'");
        target.videoSurface = finder.castView(view, R.id.study_plan_video_surface, "field 'videoSurface'");
        view = finder.findRequiredView(source, R.id.study_plan_video_progress, "field 'videoProgress'");
        target.videoProgress = finder.castView(view, R.id.study_plan_video_progress, "field 'videoProgress'");
    }

    @Override public void unbind(T target) {
        target.videoPlaceHolder = null;
        target.videoSurface = null;
        target.videoProgress = null;
    }
}
