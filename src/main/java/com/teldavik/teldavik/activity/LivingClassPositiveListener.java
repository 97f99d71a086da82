/*
 * Forwards a dialog click, with the dialog and button index, to the captured LivingPlayListener's
 * finishOnDialog. LivingClassNegativeListener differs only in calling finishOnDialog2 instead.
 */
package com.teldavik.teldavik.activity;

import android.content.DialogInterface;

final class LivingClassPositiveListener implements DialogInterface.OnClickListener {
  private final LivingClassActivity.LivingPlayListener handler;

  private LivingClassPositiveListener(LivingClassActivity.LivingPlayListener handler) {
    this.handler = handler;
  }

  public static DialogInterface.OnClickListener create(LivingClassActivity.LivingPlayListener handler) {
    return new LivingClassPositiveListener(handler);
  }

  @Override public void onClick(DialogInterface dialog, int which) {
    handler.finishOnDialog(dialog, which);
  }
}
