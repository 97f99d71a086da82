/*
 * Dialog click listener bound to one LivingVideoActivity.NetChangeReceiver; onClick passes the
 * dialog and button index to that receiver's resumePlayback.
 */
package com.teldavik.teldavik.activity;

import android.content.DialogInterface;

final class NetChangeReceiverDialogListener implements DialogInterface.OnClickListener {
    /**
     * Fixed at creation, so each receiver needs its own listener from create.
     */
    private final LivingVideoActivity.NetChangeReceiver receiver;

    private NetChangeReceiverDialogListener(LivingVideoActivity.NetChangeReceiver receiver) {
        this.receiver = receiver;
    }

    public static DialogInterface.OnClickListener create(LivingVideoActivity.NetChangeReceiver receiver) {
        return new NetChangeReceiverDialogListener(receiver);
    }

    @Override
    public void onClick(DialogInterface di, int i) {
        receiver.resumePlayback(di, i);
    }
}
