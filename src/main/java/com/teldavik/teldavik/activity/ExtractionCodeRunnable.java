/*
 * Wraps an ExtractionCodeActivity$1 in a Runnable that calls its showConnectionError, so the error
 * can be shown wherever the Runnable is posted.
 */
package com.teldavik.teldavik.activity;

final class ExtractionCodeRunnable implements Runnable {
  private final ExtractionCodeActivity$1 helper;

  private ExtractionCodeRunnable(ExtractionCodeActivity$1 helper) {
    this.helper = helper;
  }

  public static Runnable create(ExtractionCodeActivity$1 helper) {
    return new ExtractionCodeRunnable(helper);
  }

  @Override public void run() {
    helper.showConnectionError();
  }
}
