package com.teldavik.teldavik.activity;

import android.view.View;

/**
 * Forwards each click, with its view, to onSpeedClick on the activity given to the factory.
 */
final class JoinVodClickListener4 implements android.view.View.OnClickListener {
  private final com.teldavik.teldavik.activity.LivingClassActivity activity;

  private JoinVodClickListener4(
    com.teldavik.teldavik.activity.LivingClassActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener lambdaFactory$(LivingClassActivity activity) {
    return new JoinVodClickListener4(activity);
  }

  @Override
  public void onClick(android.view.View view) {
    activity.onSpeedClick(view);
  }
}
