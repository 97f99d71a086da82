/*
 * Dialog button listener that hands each click, with its dialog and button index, to
 * onUpdateImageDeclined on the DoexamTitleView it holds.
 */
package com.teldavik.teldavik.view;

import android.content.DialogInterface;

// Lambda
final class DoexamTitleUpdateImageOtherListener implements DialogInterface.OnClickListener {
  private final DoexamTitleView controller;

  private DoexamTitleUpdateImageOtherListener(DoexamTitleView controller) {
    this.controller = controller;
  }

  /**
   * A new listener is built per call; none are shared between views.
   */
  public static DialogInterface.OnClickListener create(DoexamTitleView controller) {
    return new DoexamTitleUpdateImageOtherListener(controller);
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    controller.onUpdateImageDeclined(dialog, which);
  }
}
