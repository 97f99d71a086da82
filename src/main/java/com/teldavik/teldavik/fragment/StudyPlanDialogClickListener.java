package com.teldavik.teldavik.fragment;

import android.content.DialogInterface;

/**
 * Keeps the list position from creation, because the dialog callback only reports the dialog and
 * the button; all three go to onDialogItemSelected.
 */
final class StudyPlanDialogClickListener implements DialogInterface.OnClickListener {
  private final StudyPlanCustomFirstFragment fragment;
  private final int position;
  private StudyPlanDialogClickListener(StudyPlanCustomFirstFragment fragment, int position) {
    this.fragment = fragment;
    this.position = position;
  }
  public static DialogInterface.OnClickListener create(StudyPlanCustomFirstFragment fragment, int position) {
    return new StudyPlanDialogClickListener(fragment, position);
  }
  @Override public void onClick(DialogInterface dialog, int which) {
    fragment.onDialogItemSelected(position, dialog, which);
  }
}
