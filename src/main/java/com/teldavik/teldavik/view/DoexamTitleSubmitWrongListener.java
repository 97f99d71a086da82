/*
 * Dialog button listener that passes each click, with its dialog and button index unchanged, to
 * onSubmitWrongConfirmed on the DoexamTitleView it was built for.
 */
package com.teldavik.teldavik.view;

import android.content.DialogInterface;

// Lambda
final class DoexamTitleSubmitWrongListener implements DialogInterface.OnClickListener {
  private final DoexamTitleView controller;

  private DoexamTitleSubmitWrongListener(DoexamTitleView controller) {
    this.controller = controller;
  }

  /**
   * Each call wraps the given view in a new listener.
   */
  public static DialogInterface.OnClickListener create(DoexamTitleView controller) {
    return new DoexamTitleSubmitWrongListener(controller);
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    controller.onSubmitWrongConfirmed(dialog, which);
  }
}
