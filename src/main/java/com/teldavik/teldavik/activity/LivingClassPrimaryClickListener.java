/*
 * Bridges the primary layout's simulated-click callback to the activity. Every MotionEvent given
 * to onClick goes unchanged to onSimulateClickPrimary, and no other work is done here.
 */
package com.teldavik.teldavik.activity;

import android.view.MotionEvent;

import com.teldavik.teldavik.view.LivingClassPrimaryLayout;

final class LivingClassPrimaryClickListener
    implements LivingClassPrimaryLayout.OnSimulateClickListener {
  private final LivingClassActivity activity;

  private LivingClassPrimaryClickListener(LivingClassActivity activity) {
    this.activity = activity;
  }

  public static LivingClassPrimaryLayout.OnSimulateClickListener create(LivingClassActivity activity) {
    return new LivingClassPrimaryClickListener(activity);
  }

  @Override public void onClick(MotionEvent event) {
    activity.onSimulateClickPrimary(event);
  }

}
