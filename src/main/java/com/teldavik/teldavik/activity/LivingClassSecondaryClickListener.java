/*
 * Bridges LivingClassSecondaryLayout's simulated-click callback to the activity, handing each
 * MotionEvent unchanged to onSimulateClickSecondary. This interface's method is onSimulateClick,
 * while the primary layout's is onClick.
 */
package com.teldavik.teldavik.activity;

import android.view.MotionEvent;

import com.teldavik.teldavik.view.LivingClassSecondaryLayout;

final class LivingClassSecondaryClickListener
    implements LivingClassSecondaryLayout.OnSimulateClickListener {
  private final LivingClassActivity activity;

  private LivingClassSecondaryClickListener(LivingClassActivity activity) {
    this.activity = activity;
  }

  public static LivingClassSecondaryLayout.OnSimulateClickListener create(LivingClassActivity activity) {
    return new LivingClassSecondaryClickListener(activity);
  }

  @Override public void onSimulateClick(MotionEvent event) {
    activity.onSimulateClickSecondary(event);
  }

}
