/*
 * Dialog button listener that forwards each click to the static
 * DoexamTitleView.onWrongTypeDefaultSelected, so it needs no view reference.
 */
package com.teldavik.teldavik.view;

import android.content.DialogInterface;

// Lambda
final class DoexamTitleWrongTypeDefaultListener implements DialogInterface.OnClickListener {
  /**
   * It holds no state, so create hands out this one shared instance every time.
   */
  private static final DoexamTitleWrongTypeDefaultListener instance = new DoexamTitleWrongTypeDefaultListener();

  private DoexamTitleWrongTypeDefaultListener() {
  }

  public static DialogInterface.OnClickListener create() {
    return instance;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    DoexamTitleView.onWrongTypeDefaultSelected(dialog, which);
  }
}
