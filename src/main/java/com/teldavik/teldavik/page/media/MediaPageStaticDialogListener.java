package com.teldavik.teldavik.page.media;

import android.content.DialogInterface;

/**
 * Holds no state, so one shared instance forwards every click to MediaPage.onCancelWatchClick.
 */
final class MediaPageStaticDialogListener implements DialogInterface.OnClickListener {
    private static final MediaPageStaticDialogListener instance = new MediaPageStaticDialogListener();

    private MediaPageStaticDialogListener() {
    }

    public static DialogInterface.OnClickListener getInstance() {
        return instance;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MediaPage.onCancelWatchClick(dialog, which);
    }
}
