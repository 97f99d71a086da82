/*
 * Routes a click to the activity's onRequestOrderViewClick with the clicked view; instances come
 * only from create, because the constructor is private.
 */
package com.teldavik.teldavik.activity;

final class RequestOrderClickListener implements android.view.View.OnClickListener {
  private final LivingVideoActivity activity;

  private RequestOrderClickListener(LivingVideoActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(android.view.View p0) {
    activity.onRequestOrderViewClick(p0);
  }

  public static android.view.View.OnClickListener create(LivingVideoActivity arg0) {
    return new RequestOrderClickListener(arg0);
  }
}
