/*
 * Runnable that calls the captured LivingPlayListener's showLoading when run, so the loading
 * display can be posted rather than shown inline.
 */
package com.teldavik.teldavik.activity;

final class LivingClassHandlerRunnable implements Runnable {
  private final LivingClassActivity.LivingPlayListener handler;

  private LivingClassHandlerRunnable(LivingClassActivity.LivingPlayListener handler) {
    this.handler = handler;
  }

  public static Runnable create(LivingClassActivity.LivingPlayListener handler) {
    return new LivingClassHandlerRunnable(handler);
  }

  @Override public void run() {
    handler.showLoading();
  }
}
