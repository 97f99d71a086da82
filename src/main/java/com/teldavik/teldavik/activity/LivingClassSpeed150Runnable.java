package com.teldavik.teldavik.activity;

/**
 * Runs the activity's applySpeed150 handler when executed, for posting to a handler.
 */
final class LivingClassSpeed150Runnable implements Runnable {
  private final LivingClassActivity activity;

  private LivingClassSpeed150Runnable(LivingClassActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(LivingClassActivity activity) {
    return new LivingClassSpeed150Runnable(activity);
  }

  @Override public void run() {
    activity.applySpeed150();
  }
}
