/*
 * Keeps no state, so a single shared instance from getInstance forwards every click to the static
 * NetStateReceiver.onStopClick with the dialog and button index.
 */
package com.teldavik.teldavik.page.media;

import android.content.DialogInterface;

final class NetStateStaticDialogListener implements DialogInterface.OnClickListener {
    private static final NetStateStaticDialogListener instance = new NetStateStaticDialogListener();

    private NetStateStaticDialogListener() {
    }

    public static DialogInterface.OnClickListener getInstance() {
        return instance;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MediaPage.NetStateReceiver.onStopClick(dialog, which);
    }
}
