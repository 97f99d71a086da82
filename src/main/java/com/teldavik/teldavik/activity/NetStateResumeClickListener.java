/*
 * Dialog click listener for one LivingClassActivity.NetStateReceiver; each click calls that
 * receiver's resumeVodOnDialog with the dialog and button index.
 */
package com.teldavik.teldavik.activity;

import android.content.DialogInterface;

final class NetStateResumeClickListener implements DialogInterface.OnClickListener {
    /**
     * Set once in the private constructor, so create is the only way to bind a receiver.
     */
    private final LivingClassActivity.NetStateReceiver receiver;

    private NetStateResumeClickListener(LivingClassActivity.NetStateReceiver receiver) {
        this.receiver = receiver;
    }

    public static DialogInterface.OnClickListener create(LivingClassActivity.NetStateReceiver receiver) {
        return new NetStateResumeClickListener(receiver);
    }

    @Override
    public void onClick(DialogInterface di, int i) {
        receiver.resumeVodOnDialog(di, i);
    }
}
