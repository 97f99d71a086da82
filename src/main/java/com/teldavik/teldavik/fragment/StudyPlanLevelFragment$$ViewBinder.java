/*
 * Connects each view-holding field of StudyPlanLevelFragment to a view looked up under a source
 * object, and later clears those fields. bind runs sixteen lookup-then-cast pairs, one per field,
 * and unbind sets the same sixteen fields back to null. The fragment calls ButterKnife.bind(this,
 * rootView) in onCreateView, so source is the freshly inflated root view. The fragment's setup
 * methods may touch these fields only between bind and unbind.
 */
package com.teldavik.teldavik.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.teldavik.teldavik.R;

/**
 * The type bound T lets this binder also serve subclasses of StudyPlanLevelFragment, since it
 * writes only fields declared there.
 */
public class StudyPlanLevelFragment$$ViewBinder<T extends StudyPlanLevelFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field is filled by findRequiredView and then castView; the quoted text names the field in
   * the error ButterKnife raises when the id is absent or the view has the wrong type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The one local view is reused for every lookup, and each value is stored in its field before
    // the next lookup overwrites it.
    view = finder.findRequiredView(source, R.id.extend_study_plan, "field 'extend_study_plan'");
    target.extend_study_plan = finder.castView(view, R.id.extend_study_plan, "field 'extend_study_plan'");
    view = finder.findRequiredView(source, R.id.study_plan_accomplish_image, "field 'accomplishImage'");
    target.accomplishImage = finder.castView(view, R.id.study_plan_accomplish_image, "field 'accomplishImage'");
    view = finder.findRequiredView(source, R.id.study_plan_normal_layout, "field 'normalLayout'");
    target.normalLayout = finder.castView(view, R.id.study_plan_normal_layout, "field 'normalLayout'");
    view = finder.findRequiredView(source, R.id.top_layout_image, "field 'topImage'");
    target.topImage = finder.castView(view, R.id.top_layout_image, "field 'topImage'");
    view = finder.findRequiredView(source, R.id.top_layout_title, "field 'titleText'");
    target.titleText = finder.castView(view, R.id.top_layout_title, "field 'titleText'");
    view = finder.findRequiredView(source, R.id.top_layout_rank_bar, "field 'ratingBar'");
    target.ratingBar = finder.castView(view, R.id.top_layout_rank_bar, "field 'ratingBar'");
    view = finder.findRequiredView(source, R.id.content_layout_last_tip, "field 'lastTipText'");
    target.lastTipText = finder.castView(view, R.id.content_layout_last_tip, "field 'lastTipText'");
    view = finder.findRequiredView(source, R.id.content_layout_wrapper, "field 'contentWrapper'");
    target.contentWrapper = finder.castView(view, R.id.content_layout_wrapper, "field 'contentWrapper'");
    view = finder.findRequiredView(source, R.id.content_layout_title, "field 'contentTitleText'");
    target.contentTitleText = finder.castView(view, R.id.content_layout_title, "field 'contentTitleText'");
    view = finder.findRequiredView(source, R.id.content_layout_content, "field 'contentDescText'");
    target.contentDescText = finder.castView(view, R.id.content_layout_content, "field 'contentDescText'");
    view = finder.findRequiredView(source, R.id.content_layout_time, "field 'timeText'");
    target.timeText = finder.castView(view, R.id.content_layout_time, "field 'timeText'");
    view = finder.findRequiredView(source, R.id.bottom_layout, "field 'bottomLayout'");
    target.bottomLayout = finder.castView(view, R.id.bottom_layout, "field 'bottomLayout'");
    // The field is declared as ImageView, so the view under this id must be an ImageView or a
    // subclass for the cast to succeed.
    view = finder.findRequiredView(source, R.id.enter_floating_button, "field 'button'");
    target.button = finder.castView(view, R.id.enter_floating_button, "field 'button'");
    view = finder.findRequiredView(source, R.id.bottom_layout_done_count, "field 'doneCountText'");
    target.doneCountText = finder.castView(view, R.id.bottom_layout_done_count, "field 'doneCountText'");
    view = finder.findRequiredView(source, R.id.bottom_layout_progress, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.bottom_layout_progress, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.bottom_layout_all_count, "field 'amountText'");
    target.amountText = finder.castView(view, R.id.bottom_layout_all_count, "field 'amountText'");
  }

  /**
   * After this runs, every bound field is null, and any later setupView-style call on the same
   * target would fail with a NullPointerException.
   */
  @Override public void unbind(T target) {
    target.extend_study_plan = null;
    target.accomplishImage = null;
    target.normalLayout = null;
    target.topImage = null;
    target.titleText = null;
    target.ratingBar = null;
    target.lastTipText = null;
    target.contentWrapper = null;
    target.contentTitleText = null;
    target.contentDescText = null;
    target.timeText = null;
    target.bottomLayout = null;
    target.button = null;
    target.doneCountText = null;
    target.progressBar = null;
    target.amountText = null;
  }
}
