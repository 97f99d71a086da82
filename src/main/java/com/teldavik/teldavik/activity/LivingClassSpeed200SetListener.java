/*
 * Task-result callback that passes the success flag, id and description unchanged to the
 * activity's onSpeed200Set, which handles the outcome.
 */
package com.teldavik.teldavik.activity;

import com.gensee.taskret.OnTaskRet;

final class LivingClassSpeed200SetListener implements OnTaskRet {
  private final LivingClassActivity activity;

  private LivingClassSpeed200SetListener(LivingClassActivity activity) {
    this.activity = activity;
  }

  public static OnTaskRet create(LivingClassActivity activity) {
    return new LivingClassSpeed200SetListener(activity);
  }

  @Override public void onTaskRet(boolean ret, int id, String desc) {
    activity.onSpeed200Set(ret, id, desc);
  }
}
