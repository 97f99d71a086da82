/*
 * Sends each dialog click, with the dialog and button index, to FeedbackActivity's static
 * ignorePictureLimitClick. A single stateless instance is shared by all callers.
 */
package com.teldavik.teldavik.activity;

import android.content.DialogInterface;

final class FeedbackPictureDialogListener implements DialogInterface.OnClickListener {
  private FeedbackPictureDialogListener() {
  }

  private static final FeedbackPictureDialogListener instance = new FeedbackPictureDialogListener();

  public static DialogInterface.OnClickListener getInstance() {
    return instance;
  }

  @Override public void onClick(DialogInterface dialog, int which) {
    FeedbackActivity.ignorePictureLimitClick(dialog, which);
  }

}
