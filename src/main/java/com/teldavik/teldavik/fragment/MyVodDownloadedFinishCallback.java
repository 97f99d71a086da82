/*
 * Bridges the VodDownBusiness finish callback to a fragment. The fragment is fixed when create is
 * called, and each finishBack call is forwarded to onDownloadFinished with no arguments.
 */
package com.teldavik.teldavik.fragment;

import com.teldavik.teldavik.api.VodDownBusiness;

final class MyVodDownloadedFinishCallback implements VodDownBusiness.PercentCallBackFinish {
  private final MyVodDownloadedFragment fragment;
  private MyVodDownloadedFinishCallback(MyVodDownloadedFragment fragment) {
    this.fragment = fragment;
  }
  public static VodDownBusiness.PercentCallBackFinish create(MyVodDownloadedFragment fragment) {
    return new MyVodDownloadedFinishCallback(fragment);
  }
  @Override public void finishBack() {
    fragment.onDownloadFinished();
  }
}
