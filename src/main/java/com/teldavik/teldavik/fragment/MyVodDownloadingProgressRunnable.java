/*
 * Wraps a DownloadCallback's refreshProgress as a Runnable, so a progress refresh can be posted
 * and run later, apart from list refreshes.
 */
package com.teldavik.teldavik.fragment;

final class MyVodDownloadingProgressRunnable implements Runnable {
  private final MyVodDownloadingFragment.DownloadCallback owner;
  private MyVodDownloadingProgressRunnable(MyVodDownloadingFragment.DownloadCallback owner) {
    this.owner = owner;
  }
  public static Runnable create(MyVodDownloadingFragment.DownloadCallback owner) {
    return new MyVodDownloadingProgressRunnable(owner);
  }
  @Override public void run() {
    owner.refreshProgress();
  }
}
