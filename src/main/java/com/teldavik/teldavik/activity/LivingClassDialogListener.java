package com.teldavik.teldavik.activity;

import android.content.DialogInterface;

/**
 * Forwards the dialog and button index to the activity's onSoDownloadConfirmed handler, paired with the
 * cancel listener.
 */
final class LivingClassDialogListener implements DialogInterface.OnClickListener {
  private final LivingClassActivity activity;

  private LivingClassDialogListener(LivingClassActivity activity) {
    this.activity = activity;
  }

  public static DialogInterface.OnClickListener create(LivingClassActivity activity) {
    return new LivingClassDialogListener(activity);
  }

  @Override public void onClick(DialogInterface dialog, int which) {
    activity.onSoDownloadConfirmed(dialog, which);
  }
}
