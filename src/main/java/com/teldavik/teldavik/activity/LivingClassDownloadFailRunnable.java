/*
 * Wraps a LivingClassActivity so that running the result calls onSoDownloadFailed. This lets the
 * failure handling be posted instead of called inline.
 */
package com.teldavik.teldavik.activity;

final class LivingClassDownloadFailRunnable implements Runnable {
  private final LivingClassActivity activity;

  private LivingClassDownloadFailRunnable(LivingClassActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(LivingClassActivity activity) {
    return new LivingClassDownloadFailRunnable(activity);
  }

  @Override public void run() {
    activity.onSoDownloadFailed();
  }
}
