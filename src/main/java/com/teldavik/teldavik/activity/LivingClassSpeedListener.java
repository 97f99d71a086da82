package com.teldavik.teldavik.activity;

import com.gensee.taskret.OnTaskRet;

/**
 * Forwards the task result, id and description to the activity's first switchSpeed handler.
 */
final class LivingClassSpeedListener implements OnTaskRet {
  private final LivingClassActivity activity;

  private LivingClassSpeedListener(LivingClassActivity activity) {
    this.activity = activity;
  }

  public static OnTaskRet create(LivingClassActivity activity) {
    return new LivingClassSpeedListener(activity);
  }

  @Override public void onTaskRet(boolean ret, int id, String desc) {
    activity.onSpeed150Set(ret, id, desc);
  }
}
