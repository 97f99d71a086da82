package com.teldavik.teldavik.activity;

import android.content.DialogInterface;

/**
 * The position is fixed at creation. On every click it is sent first, ahead of the dialog and
 * button index, to removePicture.
 */
final class YPostPictureItemDialogListener implements DialogInterface.OnClickListener {
    private final Y_PostActivity.PictureAdapter adapter;
    private final int position;

    private YPostPictureItemDialogListener(Y_PostActivity.PictureAdapter pictureAdapter, int index) {
        this.adapter = pictureAdapter;
        this.position = index;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int index) {
        this.adapter.removePicture(this.position, dialogInterface, index);
    }

    public static DialogInterface.OnClickListener create(Y_PostActivity.PictureAdapter pictureAdapter, int index) {
        return new YPostPictureItemDialogListener(pictureAdapter, index);
    }
}
