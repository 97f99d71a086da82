/*
 * Forwards each dialog click to the captured FeedbackActivity's onPictureSourceChosen. It passes
 * the dialog and the index of the pressed item or button, so the activity handles the choice.
 */
package com.teldavik.teldavik.activity;

import android.content.DialogInterface;

final class FeedbackPictureDialogOkListener implements DialogInterface.OnClickListener {
  private final FeedbackActivity activity;

  private FeedbackPictureDialogOkListener(FeedbackActivity activity) {
    this.activity = activity;
  }

  public static DialogInterface.OnClickListener create(FeedbackActivity activity) {
    return new FeedbackPictureDialogOkListener(activity);
  }

  @Override public void onClick(DialogInterface dialog, int which) {
    activity.onPictureSourceChosen(dialog, which);
  }
}
