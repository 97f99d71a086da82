/*
 * Captures a LivingPlayListener and an int index, and on run passes that index to
 * handleJoinResult. The value handled is the one fixed when the Runnable was created.
 */
package com.teldavik.teldavik.activity;

final class LivingClassIndexRunnable implements Runnable {
  private final LivingClassActivity.LivingPlayListener helper;
  private final int index;

  private LivingClassIndexRunnable(LivingClassActivity.LivingPlayListener helper, int index) {
    this.helper = helper;
    this.index = index;
  }

  public static Runnable create(LivingClassActivity.LivingPlayListener helper, int index) {
    return new LivingClassIndexRunnable(helper, index);
  }

  @Override public void run() {
    helper.handleJoinResult(index);
  }
}
