package com.teldavik.teldavik.activity;

import android.view.View;

/**
 * Forwards each click, with its view, to onBackClick on the activity given to the factory.
 */
final class LivingVideoBackClickListener implements android.view.View.OnClickListener {
  private final LivingVideoActivity activity;

  private LivingVideoBackClickListener(
    LivingVideoActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(LivingVideoActivity activity) {
    return new LivingVideoBackClickListener(activity);
  }

  @Override
  public void onClick(android.view.View view) {
    activity.onBackClick(view);
  }
}
