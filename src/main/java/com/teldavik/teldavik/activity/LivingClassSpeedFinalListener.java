/*
 * Task-result callback that passes the success flag, id and description unchanged to the
 * activity's onSpeedNormalSet, which handles the outcome.
 */
package com.teldavik.teldavik.activity;

import com.gensee.taskret.OnTaskRet;

final class LivingClassSpeedFinalListener implements OnTaskRet {
  private final LivingClassActivity activity;

  private LivingClassSpeedFinalListener(LivingClassActivity activity) {
    this.activity = activity;
  }

  public static OnTaskRet create(LivingClassActivity activity) {
    return new LivingClassSpeedFinalListener(activity);
  }

  @Override public void onTaskRet(boolean ret, int id, String desc) {
    activity.onSpeedNormalSet(ret, id, desc);
  }
}
