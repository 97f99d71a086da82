package com.teldavik.teldavik.activity;

/**
 * Captures the flag at creation and passes it to the activity's onHandUpGrantedLand handler.
 */
final class LivingClassMuteRunnable implements Runnable {
  private final LivingClassActivity activity;
  private final boolean flag;

  private LivingClassMuteRunnable(LivingClassActivity activity, boolean flag) {
    this.activity = activity;
    this.flag = flag;
  }

  public static Runnable create(LivingClassActivity activity, boolean flag) {
    return new LivingClassMuteRunnable(activity, flag);
  }

  @Override public void run() {
    activity.onHandUpGrantedLand(flag);
  }
}
