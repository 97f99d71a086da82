/*
 * Wraps a LivingClassActivity in a Runnable that calls its onAllSoLoaded when run, so that step
 * can be posted rather than called directly.
 */
package com.teldavik.teldavik.activity;

final class LivingClassAllSoLoadedRunnable implements Runnable {
  private final LivingClassActivity activity;

  private LivingClassAllSoLoadedRunnable(LivingClassActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(LivingClassActivity activity) {
    return new LivingClassAllSoLoadedRunnable(activity);
  }

  @Override public void run() {
    activity.onAllSoLoaded();
  }
}
