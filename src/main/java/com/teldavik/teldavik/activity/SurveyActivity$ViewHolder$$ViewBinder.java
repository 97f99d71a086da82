/*
 * Fills the score, desc and image fields of a SurveyActivity.ViewHolder by finding each required
 * view by resource id in the row view and casting it to the field's type. unbind sets all three
 * back to null.
 */
package com.teldavik.teldavik.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.teldavik.teldavik.R;

public class SurveyActivity$ViewHolder$$ViewBinder<T extends SurveyActivity.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.survey_score, "field 'score'");
    target.score = finder.castView(view, R.id.survey_score, "field 'score'");
    // The desc field is bound to the survey_desp id. The quoted text names the field being bound.
    view = finder.findRequiredView(source, R.id.survey_desp, "field 'desc'");
    target.desc = finder.castView(view, R.id.survey_desp, "field 'desc'");
    view = finder.findRequiredView(source, R.id.survey_image, "field 'image'");
    target.image = finder.castView(view, R.id.survey_image, "field 'image'");
  }

  @Override public void unbind(T target) {
    target.score = null;
    target.desc = null;
    target.image = null;
  }
}
