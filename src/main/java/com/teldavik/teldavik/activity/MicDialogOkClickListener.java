/*
 * Ties one dialog to a click listener whose clicks pass that dialog and the clicked view to the
 * static onDialogOkClick on the activity class.
 */
package com.teldavik.teldavik.activity;

import android.support.v7.app.AlertDialog;
import android.view.View;

final class MicDialogOkClickListener implements android.view.View.OnClickListener {
  private final android.support.v7.app.AlertDialog dialog;

  private MicDialogOkClickListener(
    android.support.v7.app.AlertDialog dialog) {
    this.dialog = dialog;
  }

  /**
   * Returns a fresh listener on each call.
   */
  public static View.OnClickListener lambdaFactory$(AlertDialog dialog) {
    return new MicDialogOkClickListener(dialog);
  }

  @Override
  public void onClick(android.view.View view) {
    com.teldavik.teldavik.activity.LivingClassActivity.onDialogOkClick(dialog, view);
  }
}
