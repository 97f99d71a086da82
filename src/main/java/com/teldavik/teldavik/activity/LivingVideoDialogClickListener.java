package com.teldavik.teldavik.activity;

import android.content.DialogInterface;

/**
 * Holds no state, so getInstance always returns the same object. Clicks go to the static
 * onReserveSuccessDialogOk.
 */
final class LivingVideoDialogClickListener implements DialogInterface.OnClickListener {
    private static final LivingVideoDialogClickListener INSTANCE = new LivingVideoDialogClickListener();

    private LivingVideoDialogClickListener() {
    }

    public static DialogInterface.OnClickListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onClick(DialogInterface di, int i) {
        LivingVideoActivity.onReserveSuccessDialogOk(di, i);
    }
}
