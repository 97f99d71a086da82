/*
 * Ties a dialog button to one view. On click, the activity's onDeleteConfirmed receives the view
 * captured at creation plus the dialog and button index, so one activity method serves deletions
 * for any view.
 */
package com.teldavik.teldavik.activity;

import android.content.DialogInterface;
import android.view.View;

final class FeedbackDeleteListener implements DialogInterface.OnClickListener {
  private final FeedbackActivity activity;
  private final View view;

  private FeedbackDeleteListener(FeedbackActivity activity, View view) {
    this.activity = activity;
    this.view = view;
  }

  public static DialogInterface.OnClickListener create(FeedbackActivity activity, View view) {
    return new FeedbackDeleteListener(activity, view);
  }

  @Override public void onClick(DialogInterface dialog, int which) {
    activity.onDeleteConfirmed(view, dialog, which);
  }
}
