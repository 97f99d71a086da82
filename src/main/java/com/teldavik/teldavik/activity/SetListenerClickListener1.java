package com.teldavik.teldavik.activity;

import android.view.View;

/**
 * Forwards each click, with its view, to onSetListenerClick1 on the activity given to the factory.
 */
final class SetListenerClickListener1 implements android.view.View.OnClickListener {
  private final LivingVideoActivity activity;

  private SetListenerClickListener1(
    LivingVideoActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(LivingVideoActivity activity) {
    return new SetListenerClickListener1(activity);
  }

  @Override
  public void onClick(android.view.View view) {
    activity.onSetListenerClick1(view);
  }
}
