package com.teldavik.teldavik.activity;

import com.gensee.taskret.OnTaskRet;

/**
 * Forwards the task result, id and description to a second switchSpeed handler on the activity.
 */
final class LivingClassSpeedRetryListener implements OnTaskRet {
  private final LivingClassActivity activity;

  private LivingClassSpeedRetryListener(LivingClassActivity activity) {
    this.activity = activity;
  }

  public static OnTaskRet create(LivingClassActivity activity) {
    return new LivingClassSpeedRetryListener(activity);
  }

  @Override public void onTaskRet(boolean ret, int id, String desc) {
    activity.onSpeed200Set(ret, id, desc);
  }
}
