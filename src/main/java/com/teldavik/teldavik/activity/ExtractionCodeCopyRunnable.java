/*
 * Captures an ExtractionCodeActivity$1 and a code string, and on run passes that string to
 * handleResponse. This lets the response be handled wherever the Runnable is posted.
 */
package com.teldavik.teldavik.activity;

final class ExtractionCodeCopyRunnable implements Runnable {
  private final ExtractionCodeActivity$1 helper;
  private final String code;

  private ExtractionCodeCopyRunnable(ExtractionCodeActivity$1 helper, String code) {
    this.helper = helper;
    this.code = code;
  }

  public static Runnable create(ExtractionCodeActivity$1 helper, String code) {
    return new ExtractionCodeCopyRunnable(helper, code);
  }

  @Override public void run() {
    helper.handleResponse(code);
  }
}
