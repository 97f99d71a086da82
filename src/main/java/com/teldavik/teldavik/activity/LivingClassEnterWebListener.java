/*
 * Forwards each click on its dialog, with the dialog and button index, to the captured activity's
 * onEnterWebDialogClick. The listener keeps no state beyond that activity.
 */
package com.teldavik.teldavik.activity;

import android.content.DialogInterface;

final class LivingClassEnterWebListener implements DialogInterface.OnClickListener {
  private final LivingClassActivity activity;

  private LivingClassEnterWebListener(LivingClassActivity activity) {
    this.activity = activity;
  }

  public static DialogInterface.OnClickListener create(LivingClassActivity activity) {
    return new LivingClassEnterWebListener(activity);
  }

  @Override public void onClick(DialogInterface dialog, int which) {
    activity.onEnterWebDialogClick(dialog, which);
  }
}
