package com.teldavik.teldavik.activity;

import android.content.DialogInterface;

/**
 * Forwards picture picker dialog clicks, with dialog and button index unchanged, to
 * onPictureSourceSelected on the post activity.
 */
final class YPostPictureDialogListener implements DialogInterface.OnClickListener {
    private final Y_PostActivity activity;

    private YPostPictureDialogListener(Y_PostActivity y_PostActivity) {
        this.activity = y_PostActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int index) {
        this.activity.onPictureSourceSelected(dialogInterface, index);
    }

    public static DialogInterface.OnClickListener create(Y_PostActivity y_PostActivity) {
        return new YPostPictureDialogListener(y_PostActivity);
    }
}
