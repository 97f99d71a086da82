package com.teldavik.teldavik.activity;

import com.gensee.taskret.OnTaskRet;

/**
 * Forwards the task result, id and description unchanged to the activity's onHandUpResultLand
 * handler.
 */
final class LivingClassTaskRetListener implements OnTaskRet {
  private final LivingClassActivity activity;

  private LivingClassTaskRetListener(LivingClassActivity activity) {
    this.activity = activity;
  }

  public static OnTaskRet create(LivingClassActivity activity) {
    return new LivingClassTaskRetListener(activity);
  }

  @Override public void onTaskRet(boolean ret, int id, String desc) {
    activity.onHandUpResultLand(ret, id, desc);
  }
}
