/*
 * Wraps a DownloadCallback's refreshList as a Runnable, so a list refresh can be posted and run
 * later. The callback is fixed at create.
 */
package com.teldavik.teldavik.fragment;

final class MyVodDownloadingListRunnable implements Runnable {
  private final MyVodDownloadingFragment.DownloadCallback owner;
  private MyVodDownloadingListRunnable(MyVodDownloadingFragment.DownloadCallback owner) {
    this.owner = owner;
  }
  public static Runnable create(MyVodDownloadingFragment.DownloadCallback owner) {
    return new MyVodDownloadingListRunnable(owner);
  }
  @Override public void run() {
    owner.refreshList();
  }
}
