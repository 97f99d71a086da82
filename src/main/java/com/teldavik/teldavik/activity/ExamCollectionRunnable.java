/*
 * Adapts an ExamSpecialAdapter into a Runnable that calls its refreshAll when run, so the refresh
 * can be queued rather than done inline.
 */
package com.teldavik.teldavik.activity;

final class ExamCollectionRunnable implements Runnable {
  private final ExamCollectionActivity.ExamSpecialAdapter helper;

  private ExamCollectionRunnable(ExamCollectionActivity.ExamSpecialAdapter helper) {
    this.helper = helper;
  }

  public static Runnable create(ExamCollectionActivity.ExamSpecialAdapter helper) {
    return new ExamCollectionRunnable(helper);
  }

  @Override public void run() {
    helper.refreshAll();
  }
}
