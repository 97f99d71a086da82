package com.teldavik.teldavik.activity;

import android.content.DialogInterface;

/**
 * Forwards the dialog and button index to the activity's finishOnSoDialog handler, paired with
 * LivingClassDialogListener.
 */
final class LivingClassDialogCancelListener implements DialogInterface.OnClickListener {
  private final LivingClassActivity activity;

  private LivingClassDialogCancelListener(LivingClassActivity activity) {
    this.activity = activity;
  }

  public static DialogInterface.OnClickListener create(LivingClassActivity activity) {
    return new LivingClassDialogCancelListener(activity);
  }

  @Override public void onClick(DialogInterface dialog, int which) {
    activity.finishOnSoDialog(dialog, which);
  }
}
