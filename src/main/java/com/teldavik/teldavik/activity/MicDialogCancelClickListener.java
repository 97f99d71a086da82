/*
 * Pairs a dialog with a click listener. Each click hands that same dialog and the clicked view to
 * a static method on the activity class, so the listener behaves the same wherever it is attached.
 */
package com.teldavik.teldavik.activity;

import android.support.v7.app.AlertDialog;
import android.view.View;

/**
 * Dismisses the dialog through the static dismissDialogOnClick.
 */
final class MicDialogCancelClickListener implements android.view.View.OnClickListener {
  private final com.teldavik.teldavik.activity.LivingClassActivity activity;

  private final android.support.v7.app.AlertDialog dialog;

  private MicDialogCancelClickListener(
    com.teldavik.teldavik.activity.LivingClassActivity activity,
    android.support.v7.app.AlertDialog dialog) {
    this.activity = activity;
    this.dialog = dialog;
  }

  /**
   * Each call returns a new listener bound to the given dialog.
   */
  public static View.OnClickListener create(LivingClassActivity activity, AlertDialog dialog) {
    return new MicDialogCancelClickListener(activity, dialog);
  }

  @Override
  public void onClick(android.view.View view) {
    LivingClassActivity.dismissDialogOnClick(dialog, view);
  }
}
