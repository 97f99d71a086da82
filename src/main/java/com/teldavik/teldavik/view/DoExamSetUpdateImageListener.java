/*
 * Dialog button listener that hands each click, with its dialog and button index, to
 * confirmUpdateImage on the DoExamSetView it holds.
 */
package com.teldavik.teldavik.view;

import android.content.DialogInterface;

// Lambda
final class DoExamSetUpdateImageListener implements DialogInterface.OnClickListener {
  private final DoExamSetView controller;

  private DoExamSetUpdateImageListener(DoExamSetView controller) {
    this.controller = controller;
  }

  /**
   * A new listener is built per call; none are shared between views.
   */
  public static DialogInterface.OnClickListener create(DoExamSetView controller) {
    return new DoExamSetUpdateImageListener(controller);
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    controller.confirmUpdateImage(dialog, which);
  }
}
