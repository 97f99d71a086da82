/*
 * Lets a dialog button reach MediaPage without an anonymous class; create is the only way to get
 * one, and each instance keeps its page and passes the dialog and button index along unchanged.
 */
package com.teldavik.teldavik.page.media;

import android.content.DialogInterface;

/**
 * Forwards dialog clicks to onContinuePlayClick on the MediaPage given at creation.
 */
final class MediaPageDialogListener implements DialogInterface.OnClickListener {
    private final MediaPage page;

    private MediaPageDialogListener(MediaPage page) {
        this.page = page;
    }

    public static DialogInterface.OnClickListener create(MediaPage page) {
        return new MediaPageDialogListener(page);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        page.onContinuePlayClick(dialog, which);
    }
}
