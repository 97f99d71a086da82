package com.teldavik.teldavik.activity;

/**
 * Captures the flag at creation and passes it to the activity's onHandUpGranted handler.
 */
final class LivingClassStateRunnable implements Runnable {
  private final LivingClassActivity activity;
  private final boolean flag;

  private LivingClassStateRunnable(LivingClassActivity activity, boolean flag) {
    this.activity = activity;
    this.flag = flag;
  }

  public static Runnable create(LivingClassActivity activity, boolean flag) {
    return new LivingClassStateRunnable(activity, flag);
  }

  @Override public void run() {
    activity.onHandUpGranted(flag);
  }
}
