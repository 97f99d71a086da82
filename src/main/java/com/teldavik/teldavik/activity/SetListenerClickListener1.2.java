package com.teldavik.teldavik.activity;

/**
 * Sends clicks to LivingVideoActivity.onSetListenerClick1 and holds the activity for the
 * listener's lifetime.
 */
final class SetListenerClickListener1 implements android.view.View.OnClickListener {
  private final LivingVideoActivity activity;

  private SetListenerClickListener1(LivingVideoActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(android.view.View p0) {
    activity.onSetListenerClick1(p0);
  }

  /**
   * Only way to get an instance, because the constructor is private.
   */
  public static android.view.View.OnClickListener create(LivingVideoActivity arg0) {
    return new SetListenerClickListener1(arg0);
  }
}
