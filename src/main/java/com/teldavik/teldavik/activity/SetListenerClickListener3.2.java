package com.teldavik.teldavik.activity;

/**
 * Sends clicks to LivingVideoActivity.onSetListenerClick3 and holds the activity for the
 * listener's lifetime.
 */
final class SetListenerClickListener3 implements android.view.View.OnClickListener {
  private final LivingVideoActivity activity;

  private SetListenerClickListener3(LivingVideoActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(android.view.View p0) {
    activity.onSetListenerClick3(p0);
  }

  /**
   * Only way to get an instance, because the constructor is private.
   */
  public static android.view.View.OnClickListener create(LivingVideoActivity arg0) {
    return new SetListenerClickListener3(arg0);
  }
}
