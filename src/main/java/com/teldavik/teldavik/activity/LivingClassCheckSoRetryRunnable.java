/*
 * Runnable that calls the captured activity's showDownloadingMessage when run; creating it does
 * nothing until it is posted or run.
 */
package com.teldavik.teldavik.activity;

final class LivingClassCheckSoRetryRunnable implements Runnable {
  private final LivingClassActivity activity;

  private LivingClassCheckSoRetryRunnable(LivingClassActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(LivingClassActivity activity) {
    return new LivingClassCheckSoRetryRunnable(activity);
  }

  @Override public void run() {
    activity.showDownloadingMessage();
  }
}
