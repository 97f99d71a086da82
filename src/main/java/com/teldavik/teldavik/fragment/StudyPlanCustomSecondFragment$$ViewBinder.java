/*
 * Looks up each of the nine views the fragment's layout must contain, casts it to the type of the
 * matching fragment field and assigns it there. unbind sets the same nine fields back to null. The
 * fragment may only use these fields after bind has run on its inflated view and before unbind
 * clears them.
 */
package com.teldavik.teldavik.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.teldavik.teldavik.R;

public class StudyPlanCustomSecondFragment$$ViewBinder<T extends StudyPlanCustomSecondFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, since each found view goes straight into its field.
    View view;
    // findRequiredView fails if the id is missing from source, and the quoted text names the field
    // in that error. castView then fits the view to the declared type of the field, here a
    // TextView.
    view = finder.findRequiredView(source, R.id.study_plan_custom_second_days_start, "field 'daysStart'");
    target.daysStart = finder.castView(view, R.id.study_plan_custom_second_days_start, "field 'daysStart'");
    view = finder.findRequiredView(source, R.id.study_plan_custom_second_days_end, "field 'daysEnd'");
    target.daysEnd = finder.castView(view, R.id.study_plan_custom_second_days_end, "field 'daysEnd'");
    view = finder.findRequiredView(source, R.id.study_plan_custom_second_days_seek, "field 'daysSeekBar'");
    target.daysSeekBar = finder.castView(view, R.id.study_plan_custom_second_days_seek, "field 'daysSeekBar'");
    view = finder.findRequiredView(source, R.id.study_plan_custom_second_hours_start, "field 'hoursStart'");
    target.hoursStart = finder.castView(view, R.id.study_plan_custom_second_hours_start, "field 'hoursStart'");
    view = finder.findRequiredView(source, R.id.study_plan_custom_second_hours_end, "field 'hoursEnd'");
    target.hoursEnd = finder.castView(view, R.id.study_plan_custom_second_hours_end, "field 'hoursEnd'");
    view = finder.findRequiredView(source, R.id.study_plan_custom_second_hours_seek, "field 'hoursSeekBar'");
    target.hoursSeekBar = finder.castView(view, R.id.study_plan_custom_second_hours_seek, "field 'hoursSeekBar'");
    // The three recommendation views are bound in the same way as the seek bar rows, one lookup
    // and one cast for each field.
    view = finder.findRequiredView(source, R.id.study_plan_custom_recommendation_card, "field 'recommendationCard'");
    target.recommendationCard = finder.castView(view, R.id.study_plan_custom_recommendation_card, "field 'recommendationCard'");
    view = finder.findRequiredView(source, R.id.study_plan_custom_recommendation_progress, "field 'recommendationProgress'");
    target.recommendationProgress = finder.castView(view, R.id.study_plan_custom_recommendation_progress, "field 'recommendationProgress'");
    view = finder.findRequiredView(source, R.id.study_plan_custom_recommendation_text, "field 'recommendationText'");
    target.recommendationText = finder.castView(view, R.id.study_plan_custom_recommendation_text, "field 'recommendationText'");
  }

  @Override
  public void unbind(T target) {
    // Every field set in bind is cleared here, so after unbind the fragment no longer holds
    // references to views of its destroyed layout.
    target.daysStart = null;
    target.daysEnd = null;
    target.daysSeekBar = null;
    target.hoursStart = null;
    target.hoursEnd = null;
    target.hoursSeekBar = null;
    target.recommendationCard = null;
    target.recommendationProgress = null;
    target.recommendationText = null;
  }
}
