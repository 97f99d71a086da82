package com.teldavik.teldavik.activity;

/**
 * Runs the activity's applySpeed200 handler when executed, for posting to a handler.
 */
final class LivingClassSpeedPendingRunnable implements Runnable {
  private final LivingClassActivity activity;

  private LivingClassSpeedPendingRunnable(LivingClassActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(LivingClassActivity activity) {
    return new LivingClassSpeedPendingRunnable(activity);
  }

  @Override public void run() {
    activity.applySpeed200();
  }
}
