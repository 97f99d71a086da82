package com.teldavik.teldavik.activity;

/**
 * Sends clicks to LivingVideoActivity.onSetListenerClick2 and holds the activity for the
 * listener's lifetime.
 */
final class SetListenerClickListener2 implements android.view.View.OnClickListener {
  private final LivingVideoActivity activity;

  private SetListenerClickListener2(LivingVideoActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(android.view.View p0) {
    activity.onSetListenerClick2(p0);
  }

  /**
   * Only way to get an instance, because the constructor is private.
   */
  public static android.view.View.OnClickListener create(LivingVideoActivity arg0) {
    return new SetListenerClickListener2(arg0);
  }
}
