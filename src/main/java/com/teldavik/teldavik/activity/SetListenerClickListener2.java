package com.teldavik.teldavik.activity;

import android.view.View;

/**
 * Forwards each click, with its view, to onSetListenerClick2 on the activity given to the factory.
 */
final class SetListenerClickListener2 implements android.view.View.OnClickListener {
  private final LivingVideoActivity activity;

  private SetListenerClickListener2(
    LivingVideoActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(LivingVideoActivity activity) {
    return new SetListenerClickListener2(activity);
  }

  @Override
  public void onClick(android.view.View view) {
    activity.onSetListenerClick2(view);
  }
}
