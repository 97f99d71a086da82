package com.teldavik.teldavik.activity;

import android.content.DialogInterface;

/**
 * Dialog clicks, with their button index, go to the activity's onAddressDialogConfirmed. There is one
 * listener per PayActivity.
 */
final class PayDialogClickListener implements DialogInterface.OnClickListener {
    private final PayActivity activity;

    private PayDialogClickListener(PayActivity activity) {
        this.activity = activity;
    }

    public static DialogInterface.OnClickListener create(PayActivity activity) {
        return new PayDialogClickListener(activity);
    }

    @Override
    public void onClick(DialogInterface di, int i) {
        activity.onAddressDialogConfirmed(di, i);
    }
}
