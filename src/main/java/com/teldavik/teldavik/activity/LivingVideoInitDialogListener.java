package com.teldavik.teldavik.activity;

import android.content.DialogInterface;

/**
 * There is a single shared instance because it captures nothing. Clicks are forwarded to the
 * static onVideoInfoFailedDialogOk.
 */
final class LivingVideoInitDialogListener implements DialogInterface.OnClickListener {
    private static final LivingVideoInitDialogListener INSTANCE = new LivingVideoInitDialogListener();

    private LivingVideoInitDialogListener() {
    }

    public static DialogInterface.OnClickListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onClick(DialogInterface di, int i) {
        LivingVideoActivity.onVideoInfoFailedDialogOk(di, i);
    }
}
