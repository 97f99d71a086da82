/*
 * Captures a LivingPlayListener and a boolean, and on run passes that boolean to setCachingState.
 * The value is fixed at creation, not read when the Runnable runs.
 */
package com.teldavik.teldavik.activity;

final class LivingClassFlagRunnable implements Runnable {
  private final LivingClassActivity.LivingPlayListener helper;
  private final boolean flag;

  private LivingClassFlagRunnable(LivingClassActivity.LivingPlayListener helper, boolean flag) {
    this.helper = helper;
    this.flag = flag;
  }

  public static Runnable create(LivingClassActivity.LivingPlayListener helper, boolean flag) {
    return new LivingClassFlagRunnable(helper, flag);
  }

  @Override public void run() {
    helper.setCachingState(flag);
  }
}
