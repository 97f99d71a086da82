/*
 * Passes each click on a dialog, with its button index, to AboutActivity's static
 * onVersionDialogOk; one stateless instance is shared by all callers.
 */
package com.teldavik.teldavik.activity;

import android.content.DialogInterface;

final class AboutClickListener implements DialogInterface.OnClickListener {
  private AboutClickListener() {}

  private static final AboutClickListener instance = new AboutClickListener();

  public static DialogInterface.OnClickListener getInstance() {
    return instance;
  }

  @Override public void onClick(DialogInterface dialog, int which) {
    AboutActivity.onVersionDialogOk(dialog, which);
  }
}
