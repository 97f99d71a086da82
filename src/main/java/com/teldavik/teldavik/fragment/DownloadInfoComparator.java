/*
 * Adapts MyVodDownloadedFragment.compareDownloadInfo to a raw Comparator through one shared,
 * stateless instance. Both arguments must be DownloadInfo, or the casts throw ClassCastException.
 */
package com.teldavik.teldavik.fragment;

import com.teldavik.teldavik.greendao.DownloadInfo;

import java.util.Comparator;

final class DownloadInfoComparator implements Comparator {
  private static final DownloadInfoComparator INSTANCE = new DownloadInfoComparator();
  private DownloadInfoComparator() {
  }
  public static Comparator getInstance() {
    return INSTANCE;
  }
  @Override public int compare(Object first, Object second) {
    return MyVodDownloadedFragment.compareDownloadInfo((DownloadInfo) first, (DownloadInfo) second);
  }
}
