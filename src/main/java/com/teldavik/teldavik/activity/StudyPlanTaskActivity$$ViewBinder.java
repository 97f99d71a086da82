/*
 * Connects the nine view fields of StudyPlanTaskActivity to the views in its layout, and later
 * clears them. bind looks up each view by resource id through the Finder and casts it to the type
 * of its field. unbind sets the same fields to null so the activity stops holding its views. The
 * text passed with each id names the field, and the Finder uses it as the description when it
 * reports a missing view or one of the wrong type.
 */
package com.teldavik.teldavik.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.teldavik.teldavik.R;

public class StudyPlanTaskActivity$$ViewBinder<T extends StudyPlanTaskActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup uses findRequiredView, so a layout that lacks any of these ids fails here rather
   * than leaving a null field. castView then returns the view typed as the field it is assigned
   * to.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.study_task_wrapper, "field 'wrapper'");
    target.wrapper = finder.castView(view, R.id.study_task_wrapper, "field 'wrapper'");
    view = finder.findRequiredView(source, R.id.top_layout, "field 'topLayout'");
    target.topLayout = finder.castView(view, R.id.top_layout, "field 'topLayout'");
    view = finder.findRequiredView(source, R.id.study_plan_task_progress, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.study_plan_task_progress, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.study_plan_task_text, "field 'taskPercent'");
    target.taskPercent = finder.castView(view, R.id.study_plan_task_text, "field 'taskPercent'");
    view = finder.findRequiredView(source, R.id.study_plan_task_view_pager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.study_plan_task_view_pager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.accomplish_layout, "field 'accomplishLayout'");
    target.accomplishLayout = finder.castView(view, R.id.accomplish_layout, "field 'accomplishLayout'");
    view = finder.findRequiredView(source, R.id.accomplish_best_rank_bar, "field 'accomplishRatingBar'");
    target.accomplishRatingBar = finder.castView(view, R.id.accomplish_best_rank_bar, "field 'accomplishRatingBar'");
    view = finder.findRequiredView(source, R.id.accomplish_return_level, "field 'returnLevelButton'");
    target.returnLevelButton = finder.castView(view, R.id.accomplish_return_level, "field 'returnLevelButton'");
    view = finder.findRequiredView(source, R.id.accomplish_next_task, "field 'nextTaskButton'");
    target.nextTaskButton = finder.castView(view, R.id.accomplish_next_task, "field 'nextTaskButton'");
  }

  /**
   * Must mirror bind field for field. A field added there needs its own null assignment here, or
   * the activity keeps a reference to the old view.
   */
  @Override public void unbind(T target) {
    target.wrapper = null;
    target.topLayout = null;
    target.progressBar = null;
    target.taskPercent = null;
    target.viewPager = null;
    target.accomplishLayout = null;
    target.accomplishRatingBar = null;
    target.returnLevelButton = null;
    target.nextTaskButton = null;
  }
}
