/*
 * Dialog button listener that passes each click, with its dialog and button index unchanged, to
 * onSubmitWrongConfirmed on the DoExamSetView it was built for.
 */
package com.teldavik.teldavik.view;

import android.content.DialogInterface;

// Lambda
final class DoExamSetSubmitWrongListener implements DialogInterface.OnClickListener {
  private final DoExamSetView controller;

  private DoExamSetSubmitWrongListener(DoExamSetView controller) {
    this.controller = controller;
  }

  /**
   * Each call wraps the given view in a new listener.
   */
  public static DialogInterface.OnClickListener create(DoExamSetView controller) {
    return new DoExamSetSubmitWrongListener(controller);
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    controller.onSubmitWrongConfirmed(dialog, which);
  }
}
