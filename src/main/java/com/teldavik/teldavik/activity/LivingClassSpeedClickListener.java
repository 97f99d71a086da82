package com.teldavik.teldavik.activity;

import android.view.View;

/**
 * Forwards each click, with its view, to onSpeedClick on the activity given to the factory.
 */
final class LivingClassSpeedClickListener implements android.view.View.OnClickListener {
  private final com.teldavik.teldavik.activity.LivingClassActivity activity;

  private LivingClassSpeedClickListener(
    com.teldavik.teldavik.activity.LivingClassActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(LivingClassActivity activity) {
    return new LivingClassSpeedClickListener(activity);
  }

  @Override
  public void onClick(android.view.View view) {
    activity.onSpeedClick(view);
  }
}
