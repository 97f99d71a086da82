/*
 * Dialog button listener that hands each click, with its dialog and button index, to
 * cancelUpdateImage on the DoExamSetView it holds.
 */
package com.teldavik.teldavik.view;

import android.content.DialogInterface;

// Lambda
final class DoExamSetUpdateImageOtherListener implements DialogInterface.OnClickListener {
  private final DoExamSetView controller;

  private DoExamSetUpdateImageOtherListener(DoExamSetView controller) {
    this.controller = controller;
  }

  /**
   * A new listener is built per call; none are shared between views.
   */
  public static DialogInterface.OnClickListener create(DoExamSetView controller) {
    return new DoExamSetUpdateImageOtherListener(controller);
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    controller.cancelUpdateImage(dialog, which);
  }
}
