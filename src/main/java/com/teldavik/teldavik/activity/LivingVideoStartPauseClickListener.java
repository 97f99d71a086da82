package com.teldavik.teldavik.activity;

import android.view.View;

/**
 * Forwards each click, with its view, to onStartPauseClick on the activity given to the factory.
 */
final class LivingVideoStartPauseClickListener implements android.view.View.OnClickListener {
  private final LivingVideoActivity activity;

  private LivingVideoStartPauseClickListener(
    LivingVideoActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(LivingVideoActivity activity) {
    return new LivingVideoStartPauseClickListener(activity);
  }

  @Override
  public void onClick(android.view.View view) {
    activity.onStartPauseClick(view);
  }
}
