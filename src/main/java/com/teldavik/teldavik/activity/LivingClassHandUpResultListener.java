package com.teldavik.teldavik.activity;

import com.gensee.taskret.OnTaskRet;

/**
 * Forwards the task result, id and description unchanged to the activity's onHandUpResult
 * handler.
 */
final class LivingClassHandUpResultListener implements OnTaskRet {
  private final LivingClassActivity activity;

  private LivingClassHandUpResultListener(LivingClassActivity activity) {
    this.activity = activity;
  }

  public static OnTaskRet create(LivingClassActivity activity) {
    return new LivingClassHandUpResultListener(activity);
  }

  @Override public void onTaskRet(boolean ret, int id, String desc) {
    activity.onHandUpResult(ret, id, desc);
  }
}
