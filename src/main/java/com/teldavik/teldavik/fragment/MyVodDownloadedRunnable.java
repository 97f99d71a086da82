package com.teldavik.teldavik.fragment;

/**
 * Lets getData be posted and run later on whichever thread runs it.
 */
final class MyVodDownloadedRunnable implements Runnable {
  private final MyVodDownloadedFragment fragment;
  private MyVodDownloadedRunnable(MyVodDownloadedFragment fragment) {
    this.fragment = fragment;
  }
  public static Runnable create(MyVodDownloadedFragment fragment) {
    return new MyVodDownloadedRunnable(fragment);
  }
  @Override public void run() {
    fragment.getData();
  }
}
