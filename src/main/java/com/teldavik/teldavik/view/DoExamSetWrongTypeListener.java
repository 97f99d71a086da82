/*
 * Dialog button listener that hands each click, with its dialog and button index, to
 * onWrongTypeSelected on the DoExamSetView it holds.
 */
package com.teldavik.teldavik.view;

import android.content.DialogInterface;

// Lambda
final class DoExamSetWrongTypeListener implements DialogInterface.OnClickListener {
  private final DoExamSetView controller;

  private DoExamSetWrongTypeListener(DoExamSetView controller) {
    this.controller = controller;
  }

  /**
   * A new listener is built per call; none are shared between views.
   */
  public static DialogInterface.OnClickListener create(DoExamSetView controller) {
    return new DoExamSetWrongTypeListener(controller);
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    controller.onWrongTypeSelected(dialog, which);
  }
}
