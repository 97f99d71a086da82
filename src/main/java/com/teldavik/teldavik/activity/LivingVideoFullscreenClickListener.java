package com.teldavik.teldavik.activity;

import android.view.View;

/**
 * Forwards each click, with its view, to onFullscreenClick on the activity given to the factory.
 */
final class LivingVideoFullscreenClickListener implements android.view.View.OnClickListener {
  private final LivingVideoActivity activity;

  private LivingVideoFullscreenClickListener(
    LivingVideoActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(LivingVideoActivity activity) {
    return new LivingVideoFullscreenClickListener(activity);
  }

  @Override
  public void onClick(android.view.View view) {
    activity.onFullscreenClick(view);
  }
}
