/*
 * Dialog button listener that hands each click, with its dialog and button index, to
 * onUpdateImageConfirmed on the DoexamTitleView it holds.
 */
package com.teldavik.teldavik.view;

import android.content.DialogInterface;

// Lambda
final class DoexamTitleUpdateImageListener implements DialogInterface.OnClickListener {
  private final DoexamTitleView controller;

  private DoexamTitleUpdateImageListener(DoexamTitleView controller) {
    this.controller = controller;
  }

  /**
   * A new listener is built per call; none are shared between views.
   */
  public static DialogInterface.OnClickListener create(DoexamTitleView controller) {
    return new DoexamTitleUpdateImageListener(controller);
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    controller.onUpdateImageConfirmed(dialog, which);
  }
}
