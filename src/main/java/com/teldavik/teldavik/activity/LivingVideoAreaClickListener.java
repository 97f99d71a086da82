package com.teldavik.teldavik.activity;

/**
 * Sends clicks to LivingVideoActivity.onVideoAreaClick and holds the activity for the
 * listener's lifetime.
 */
final class LivingVideoAreaClickListener implements android.view.View.OnClickListener {
  private final LivingVideoActivity activity;

  private LivingVideoAreaClickListener(LivingVideoActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(android.view.View view) {
    activity.onVideoAreaClick(view);
  }

  /**
   * Only way to get an instance, because the constructor is private.
   */
  public static android.view.View.OnClickListener create(LivingVideoActivity activity) {
    return new LivingVideoAreaClickListener(activity);
  }
}
