/*
 * Turns each frame of a ValueAnimator into a call to the activity's animateLayout. It passes the
 * TagFlowLayout fixed at creation along with the animator itself, so the activity reads the
 * current animated value on each update.
 */
package com.teldavik.teldavik.activity;

import android.animation.ValueAnimator;

import com.teldavik.teldavik.flowlayout.TagFlowLayout;

final class ExamSelectAnimationListener implements ValueAnimator.AnimatorUpdateListener {
  private final ExamSelectActivity activity;
  private final TagFlowLayout layout;

  private ExamSelectAnimationListener(ExamSelectActivity activity, TagFlowLayout layout) {
    this.activity = activity;
    this.layout = layout;
  }

  public static ValueAnimator.AnimatorUpdateListener create(ExamSelectActivity activity,
      TagFlowLayout layout) {
    return new ExamSelectAnimationListener(activity, layout);
  }

  @Override public void onAnimationUpdate(ValueAnimator animation) {
    activity.animateLayout(layout, animation);
  }
}
