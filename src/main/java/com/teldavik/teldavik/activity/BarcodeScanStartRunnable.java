/*
 * Wraps the given scan activity in a Runnable whose run calls startAnima, so starting the
 * animation can be posted instead of done at once.
 */
package com.teldavik.teldavik.activity;

final class BarcodeScanStartRunnable implements Runnable {
  private final BarcodeScanActivity activity;

  private BarcodeScanStartRunnable(BarcodeScanActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(BarcodeScanActivity activity) {
    return new BarcodeScanStartRunnable(activity);
  }

  @Override public void run() {
    activity.startAnima();
  }
}
