package com.teldavik.teldavik.activity;

import android.view.View;

/**
 * Forwards each click, with its view, to onLandMicOkClick on the activity given to the factory.
 */
final class JoinLivingClickListener4 implements android.view.View.OnClickListener {
  private final com.teldavik.teldavik.activity.LivingClassActivity activity;

  private JoinLivingClickListener4(
    com.teldavik.teldavik.activity.LivingClassActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener lambdaFactory$(LivingClassActivity activity) {
    return new JoinLivingClickListener4(activity);
  }

  @Override
  public void onClick(android.view.View view) {
    activity.onLandMicOkClick(view);
  }
}
