/*
 * Forwards a dialog click, with the dialog and button index, to the captured LivingPlayListener's
 * finishOnDialog2. LivingClassPositiveListener does the same but calls finishOnDialog.
 */
package com.teldavik.teldavik.activity;

import android.content.DialogInterface;

final class LivingClassNegativeListener implements DialogInterface.OnClickListener {
  private final LivingClassActivity.LivingPlayListener handler;

  private LivingClassNegativeListener(LivingClassActivity.LivingPlayListener handler) {
    this.handler = handler;
  }

  public static DialogInterface.OnClickListener create(LivingClassActivity.LivingPlayListener handler) {
    return new LivingClassNegativeListener(handler);
  }

  @Override public void onClick(DialogInterface dialog, int which) {
    handler.finishOnDialog2(dialog, which);
  }
}
