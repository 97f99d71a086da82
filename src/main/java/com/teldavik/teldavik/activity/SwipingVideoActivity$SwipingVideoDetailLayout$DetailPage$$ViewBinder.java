/*
 * Fills a DetailPage's four text fields and its exam container from five required views under the
 * source, and clears all five on unbind.
 */
package com.teldavik.teldavik.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.teldavik.teldavik.R;

public class SwipingVideoActivity$SwipingVideoDetailLayout$DetailPage$$ViewBinder<T extends SwipingVideoActivity.SwipingVideoDetailLayout.DetailPage> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing id makes findRequiredView fail with the quoted field description; castView casts
    // to the field's type, TextView for the four texts and FrameLayout for the exam container.
    view = finder.findRequiredView(source, R.id.page_swiping_video_detail_title, "field 'titleText'");
    target.titleText = finder.castView(view, R.id.page_swiping_video_detail_title, "field 'titleText'");
    view = finder.findRequiredView(source, R.id.page_swiping_video_detail_owner, "field 'ownerText'");
    target.ownerText = finder.castView(view, R.id.page_swiping_video_detail_owner, "field 'ownerText'");
    view = finder.findRequiredView(source, R.id.page_swiping_video_detail_keywords, "field 'keywordsText'");
    target.keywordsText = finder.castView(view, R.id.page_swiping_video_detail_keywords, "field 'keywordsText'");
    view = finder.findRequiredView(source, R.id.page_swiping_video_detail_desc, "field 'descText'");
    target.descText = finder.castView(view, R.id.page_swiping_video_detail_desc, "field 'descText'");
    // The exam container's field is named after its view id, and the description string uses that
    // same name.
    view = finder.findRequiredView(source, R.id.page_swiping_video_detail_exam, "field 'page_swiping_video_detail_exam'");
    target.page_swiping_video_detail_exam = finder.castView(view, R.id.page_swiping_video_detail_exam, "field 'page_swiping_video_detail_exam'");
  }

  /**
   * Each field is set back to null, in the same order as in bind.
   */
  @Override public void unbind(T target) {
    target.titleText = null;
    target.ownerText = null;
    target.keywordsText = null;
    target.descText = null;
    target.page_swiping_video_detail_exam = null;
  }
}
