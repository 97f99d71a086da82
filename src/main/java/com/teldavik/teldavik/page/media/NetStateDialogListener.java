/*
 * Hands a dialog button click, with the dialog and button index, to onContinueClick on the
 * NetStateReceiver passed to create; the private constructor makes create the only way to build
 * one.
 */
package com.teldavik.teldavik.page.media;

import android.content.DialogInterface;

final class NetStateDialogListener implements DialogInterface.OnClickListener {
    private final MediaPage.NetStateReceiver receiver;

    private NetStateDialogListener(MediaPage.NetStateReceiver receiver) {
        this.receiver = receiver;
    }

    public static DialogInterface.OnClickListener create(MediaPage.NetStateReceiver receiver) {
        return new NetStateDialogListener(receiver);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        receiver.onContinueClick(dialog, which);
    }
}
