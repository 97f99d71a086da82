package com.teldavik.teldavik.activity;

/**
 * Captures the flag at creation and passes it to the activity's onHandUpGrantedLand handler.
 */
final class LivingClassHandUpGrantedLandRunnable implements Runnable {
  private final LivingClassActivity activity;
  private final boolean flag;

  private LivingClassHandUpGrantedLandRunnable(LivingClassActivity activity, boolean flag) {
    this.activity = activity;
    this.flag = flag;
  }

  public static Runnable create(LivingClassActivity activity, boolean flag) {
    return new LivingClassHandUpGrantedLandRunnable(activity, flag);
  }

  @Override public void run() {
    activity.onHandUpGrantedLand(flag);
  }
}
