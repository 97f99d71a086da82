/*
 * Stateless dialog listener reused through one static INSTANCE; each click goes to the static
 * LivingVideoActivity.NetChangeReceiver.ignoreClick.
 */
package com.teldavik.teldavik.activity;

import android.content.DialogInterface;

final class NetChangeReceiverStaticDialogListener implements DialogInterface.OnClickListener {
    /**
     * Created at class load, and getInstance returns this same object every time.
     */
    private static final NetChangeReceiverStaticDialogListener INSTANCE = new NetChangeReceiverStaticDialogListener();

    private NetChangeReceiverStaticDialogListener() {
    }

    public static DialogInterface.OnClickListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onClick(DialogInterface di, int i) {
        LivingVideoActivity.NetChangeReceiver.ignoreClick(di, i);
    }
}
