package com.teldavik.teldavik.activity;

import android.content.DialogInterface;

/**
 * Remembers the adapter position given at creation. Every click passes that fixed position, then
 * the dialog and button index, to removePicture.
 */
final class YEditPostPictureItemDialogListener implements DialogInterface.OnClickListener {
    private final Y_EditPostActivity.PictureAdapter adapter;
    private final int position;

    private YEditPostPictureItemDialogListener(Y_EditPostActivity.PictureAdapter pictureAdapter, int index) {
        this.adapter = pictureAdapter;
        this.position = index;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int index) {
        this.adapter.removePicture(this.position, dialogInterface, index);
    }

    public static DialogInterface.OnClickListener create(Y_EditPostActivity.PictureAdapter pictureAdapter, int index) {
        return new YEditPostPictureItemDialogListener(pictureAdapter, index);
    }
}
