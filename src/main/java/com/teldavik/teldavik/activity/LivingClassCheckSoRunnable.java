/*
 * Defers a call to the activity's executeSoDownload. The Runnable only stores the activity, and
 * the call happens when something runs it.
 */
package com.teldavik.teldavik.activity;

final class LivingClassCheckSoRunnable implements Runnable {
  private final LivingClassActivity activity;

  private LivingClassCheckSoRunnable(LivingClassActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(LivingClassActivity activity) {
    return new LivingClassCheckSoRunnable(activity);
  }

  @Override public void run() {
    activity.executeSoDownload();
  }
}
