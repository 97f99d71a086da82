package com.teldavik.teldavik.activity;

import com.gensee.taskret.OnTaskRet;

/**
 * Forwards the task result, id and description unchanged to the activity's onHandUpResultLand
 * handler.
 */
final class LivingClassHandUpResultLandListener implements OnTaskRet {
  private final LivingClassActivity activity;

  private LivingClassHandUpResultLandListener(LivingClassActivity activity) {
    this.activity = activity;
  }

  public static OnTaskRet create(LivingClassActivity activity) {
    return new LivingClassHandUpResultLandListener(activity);
  }

  @Override public void onTaskRet(boolean ret, int id, String desc) {
    activity.onHandUpResultLand(ret, id, desc);
  }
}
