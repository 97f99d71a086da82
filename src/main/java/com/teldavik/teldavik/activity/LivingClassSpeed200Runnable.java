package com.teldavik.teldavik.activity;

/**
 * Runs the activity's applySpeed200 handler when executed, for posting to a handler.
 */
final class LivingClassSpeed200Runnable implements Runnable {
  private final LivingClassActivity activity;

  private LivingClassSpeed200Runnable(LivingClassActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(LivingClassActivity activity) {
    return new LivingClassSpeed200Runnable(activity);
  }

  @Override public void run() {
    activity.applySpeed200();
  }
}
