package com.teldavik.teldavik.activity;

import android.content.DialogInterface;

/**
 * One shared instance is enough because nothing is stored. Clicks go to the static
 * doNothing on VodDownLoadActivity.
 */
final class VodDownLoadNoOpDialogListener implements DialogInterface.OnClickListener {
    private static final VodDownLoadNoOpDialogListener INSTANCE = new VodDownLoadNoOpDialogListener();

    private VodDownLoadNoOpDialogListener() {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        VodDownLoadActivity.doNothing(dialogInterface, i);
    }

    public static DialogInterface.OnClickListener getInstance() {
        return INSTANCE;
    }
}
