/*
 * Task-result callback that passes the success flag, id and description unchanged to the
 * activity's onSpeed150Set, which handles the outcome.
 */
package com.teldavik.teldavik.activity;

import com.gensee.taskret.OnTaskRet;

final class LivingClassSpeed150SetListener implements OnTaskRet {
  private final LivingClassActivity activity;

  private LivingClassSpeed150SetListener(LivingClassActivity activity) {
    this.activity = activity;
  }

  public static OnTaskRet create(LivingClassActivity activity) {
    return new LivingClassSpeed150SetListener(activity);
  }

  @Override public void onTaskRet(boolean ret, int id, String desc) {
    activity.onSpeed150Set(ret, id, desc);
  }
}
