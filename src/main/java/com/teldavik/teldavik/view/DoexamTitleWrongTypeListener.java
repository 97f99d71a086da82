/*
 * Dialog button listener that hands each click, with its dialog and button index, to
 * onWrongTypeSelected on the DoexamTitleView it holds.
 */
package com.teldavik.teldavik.view;

import android.content.DialogInterface;

// Lambda
final class DoexamTitleWrongTypeListener implements DialogInterface.OnClickListener {
  private final DoexamTitleView controller;

  private DoexamTitleWrongTypeListener(DoexamTitleView controller) {
    this.controller = controller;
  }

  /**
   * A new listener is built per call; none are shared between views.
   */
  public static DialogInterface.OnClickListener create(DoexamTitleView controller) {
    return new DoexamTitleWrongTypeListener(controller);
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    controller.onWrongTypeSelected(dialog, which);
  }
}
