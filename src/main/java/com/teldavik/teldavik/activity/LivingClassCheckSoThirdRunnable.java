/*
 * Runnable holding a LivingClassActivity whose run calls onSoDownloadNeeded, so the call happens
 * on whatever queue or thread executes it.
 */
package com.teldavik.teldavik.activity;

final class LivingClassCheckSoThirdRunnable implements Runnable {
  private final LivingClassActivity activity;

  private LivingClassCheckSoThirdRunnable(LivingClassActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(LivingClassActivity activity) {
    return new LivingClassCheckSoThirdRunnable(activity);
  }

  @Override public void run() {
    activity.onSoDownloadNeeded();
  }
}
