/*
 * Captures a LivingPlayListener and an int, and on run passes that int to updateVolume. The value
 * used is the one fixed when the Runnable was made.
 */
package com.teldavik.teldavik.activity;

final class LivingClassVolumeRunnable implements Runnable {
  private final LivingClassActivity.LivingPlayListener helper;
  private final int index;

  private LivingClassVolumeRunnable(LivingClassActivity.LivingPlayListener helper, int index) {
    this.helper = helper;
    this.index = index;
  }

  public static Runnable create(LivingClassActivity.LivingPlayListener helper, int index) {
    return new LivingClassVolumeRunnable(helper, index);
  }

  @Override public void run() {
    helper.updateVolume(index);
  }
}
