package com.teldavik.teldavik.activity;

import android.content.DialogInterface;

/**
 * Captures nothing, so one static INSTANCE is reused. Clicks go to the static onCancelDialogClick on
 * LivingVideoProductPriceCallback.
 */
final class LivingVideoTenStaticDialogListener implements DialogInterface.OnClickListener {
    private static final LivingVideoTenStaticDialogListener INSTANCE = new LivingVideoTenStaticDialogListener();

    private LivingVideoTenStaticDialogListener() {
    }

    public static DialogInterface.OnClickListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onClick(DialogInterface di, int i) {
        LivingVideoProductPriceCallback.onCancelDialogClick(di, i);
    }
}
