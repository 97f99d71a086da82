/*
 * Adapts the MicButton mode-change callback to the activity. Each new mode int is passed straight
 * to updateLandMicState, with no filtering or change of the value.
 */
package com.teldavik.teldavik.activity;

import com.teldavik.genres.view.MicButton;

final class LivingClassModeChangedListener implements MicButton.OnModeChangedListener {
  private final LivingClassActivity activity;

  private LivingClassModeChangedListener(LivingClassActivity activity) {
    this.activity = activity;
  }

  public static MicButton.OnModeChangedListener create(LivingClassActivity activity) {
    return new LivingClassModeChangedListener(activity);
  }

  @Override public void onModeChanged(int mode) {
    activity.updateLandMicState(mode);
  }
}
