/*
 * Connects the nine view fields of a StudyPlanTaskActivity.TaskCard to the views inside one
 * inflated task card, and later clears them. bind looks up each view by resource id through the
 * Finder and casts it to the type of its field. unbind sets the same fields to null. The source is
 * the card view that TaskCard's constructor receives, so each card binds its own copy of these
 * views.
 */
package com.teldavik.teldavik.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.teldavik.teldavik.R;

public class StudyPlanTaskActivity$TaskCard$$ViewBinder<T extends StudyPlanTaskActivity.TaskCard> implements ButterKnife.ViewBinder<T> {
  /**
   * Each id is required, so a card layout that lacks any of them fails here. castView returns the
   * found view typed as the field it is assigned to, for example the CircleProgressIndicator for
   * indicator.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.task_card_title, "field 'titleText'");
    target.titleText = finder.castView(view, R.id.task_card_title, "field 'titleText'");
    view = finder.findRequiredView(source, R.id.task_card_sub_title, "field 'subTitleText'");
    target.subTitleText = finder.castView(view, R.id.task_card_sub_title, "field 'subTitleText'");
    view = finder.findRequiredView(source, R.id.task_card_content_text, "field 'contentText'");
    target.contentText = finder.castView(view, R.id.task_card_content_text, "field 'contentText'");
    view = finder.findRequiredView(source, R.id.task_card_image, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.task_card_image, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.task_card_button, "field 'button'");
    target.button = finder.castView(view, R.id.task_card_button, "field 'button'");
    view = finder.findRequiredView(source, R.id.task_card_time_text, "field 'timeText'");
    target.timeText = finder.castView(view, R.id.task_card_time_text, "field 'timeText'");
    view = finder.findRequiredView(source, R.id.task_card_complete_condition, "field 'completeText'");
    target.completeText = finder.castView(view, R.id.task_card_complete_condition, "field 'completeText'");
    view = finder.findRequiredView(source, R.id.task_card_floating_button, "field 'floatingButton'");
    target.floatingButton = finder.castView(view, R.id.task_card_floating_button, "field 'floatingButton'");
    view = finder.findRequiredView(source, R.id.task_card_indicator, "field 'indicator'");
    target.indicator = finder.castView(view, R.id.task_card_indicator, "field 'indicator'");
  }

  /**
   * Clears exactly the fields that bind set. A field added to bind needs a matching null
   * assignment here.
   */
  @Override public void unbind(T target) {
    target.titleText = null;
    target.subTitleText = null;
    target.contentText = null;
    target.imageView = null;
    target.button = null;
    target.timeText = null;
    target.completeText = null;
    target.floatingButton = null;
    target.indicator = null;
  }
}
