/*
 * Turns a SwipeRefreshLayout pull gesture into a call to HomeFragment.refresh(); callers get the
 * listener from create(), typed only as the refresh-listener interface.
 */
package com.teldavik.teldavik.fragment.main;

import android.support.v4.widget.SwipeRefreshLayout;

final class HomeRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
  private final HomeFragment homeFragment;

  private HomeRefreshListener(HomeFragment homeFragment) {
    this.homeFragment = homeFragment;
  }

  public static SwipeRefreshLayout.OnRefreshListener create(HomeFragment homeFragment) {
    return new HomeRefreshListener(homeFragment);
  }

  @Override public void onRefresh() {
    homeFragment.refresh();
  }
}
