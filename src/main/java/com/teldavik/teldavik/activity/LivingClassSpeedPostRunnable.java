package com.teldavik.teldavik.activity;

/**
 * Runs the activity's applySpeedNormal handler when executed, for posting to a handler.
 */
final class LivingClassSpeedPostRunnable implements Runnable {
  private final LivingClassActivity activity;

  private LivingClassSpeedPostRunnable(LivingClassActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(LivingClassActivity activity) {
    return new LivingClassSpeedPostRunnable(activity);
  }

  @Override public void run() {
    activity.applySpeedNormal();
  }
}
