package com.teldavik.teldavik.activity;

/**
 * Runs the activity's applySpeed150 handler when executed, for posting to a handler.
 */
final class LivingClassSpeedDelayRunnable implements Runnable {
  private final LivingClassActivity activity;

  private LivingClassSpeedDelayRunnable(LivingClassActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(LivingClassActivity activity) {
    return new LivingClassSpeedDelayRunnable(activity);
  }

  @Override public void run() {
    activity.applySpeed150();
  }
}
