package com.teldavik.teldavik.activity;

import android.content.DialogInterface;

/**
 * Picture picker dialog clicks are forwarded, with the button index, to
 * onPictureSourceSelected on the edit post activity.
 */
final class YEditPostPictureDialogListener implements DialogInterface.OnClickListener {
    private final Y_EditPostActivity activity;

    private YEditPostPictureDialogListener(Y_EditPostActivity y_EditPostActivity) {
        this.activity = y_EditPostActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int index) {
        this.activity.onPictureSourceSelected(dialogInterface, index);
    }

    public static DialogInterface.OnClickListener create(Y_EditPostActivity y_EditPostActivity) {
        return new YEditPostPictureDialogListener(y_EditPostActivity);
    }
}
