/*
 * Dialog button listener that forwards each click to the static DoExamSetView.onWrongTypeDefault,
 * so it needs no view reference.
 */
package com.teldavik.teldavik.view;

import android.content.DialogInterface;

// Lambda
final class DoExamSetWrongTypeDefaultListener implements DialogInterface.OnClickListener {
  /**
   * It holds no state, so create hands out this one shared instance every time.
   */
  private static final DoExamSetWrongTypeDefaultListener instance = new DoExamSetWrongTypeDefaultListener();

  private DoExamSetWrongTypeDefaultListener() {
  }

  public static DialogInterface.OnClickListener create() {
    return instance;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    DoExamSetView.onWrongTypeDefault(dialog, which);
  }
}
