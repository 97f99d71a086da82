/*
 * Routes each click on the attached view, with that view, to onSetListenerClick4 of the activity
 * passed to create. The activity is held for the listener's lifetime.
 */
package com.teldavik.teldavik.activity;

import android.view.View;

final class SetListenerClickListener4 implements android.view.View.OnClickListener {
  private final LivingVideoActivity activity;

  private SetListenerClickListener4(
    LivingVideoActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(LivingVideoActivity activity) {
    return new SetListenerClickListener4(activity);
  }

  @Override
  public void onClick(android.view.View view) {
    activity.onSetListenerClick4(view);
  }
}
