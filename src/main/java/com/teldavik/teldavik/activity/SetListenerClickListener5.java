package com.teldavik.teldavik.activity;

/**
 * Sends clicks to LivingVideoActivity.onSetListenerClick5 and holds the activity for the
 * listener's lifetime.
 */
final class SetListenerClickListener5 implements android.view.View.OnClickListener {
  private final LivingVideoActivity activity;

  private SetListenerClickListener5(LivingVideoActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(android.view.View p0) {
    activity.onSetListenerClick5(p0);
  }

  /**
   * Only way to get an instance, because the constructor is private.
   */
  public static android.view.View.OnClickListener create(LivingVideoActivity arg0) {
    return new SetListenerClickListener5(arg0);
  }
}
