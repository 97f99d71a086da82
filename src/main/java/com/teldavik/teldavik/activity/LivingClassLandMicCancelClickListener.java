package com.teldavik.teldavik.activity;

import android.view.View;

/**
 * Forwards each click, with its view, to onLandMicCancelClick on the activity given to the factory.
 */
final class LivingClassLandMicCancelClickListener implements android.view.View.OnClickListener {
  private final com.teldavik.teldavik.activity.LivingClassActivity activity;

  private LivingClassLandMicCancelClickListener(
    com.teldavik.teldavik.activity.LivingClassActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(LivingClassActivity activity) {
    return new LivingClassLandMicCancelClickListener(activity);
  }

  @Override
  public void onClick(android.view.View view) {
    activity.onLandMicCancelClick(view);
  }
}
