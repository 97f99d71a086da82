package com.teldavik.teldavik.activity;

import android.content.DialogInterface;

/**
 * One shared instance is enough because nothing is stored. Clicks go to the static
 * _lambda$null$494 on VodDownLoadActivity.
 */
final class VodDownLoadNoOpDialogListener implements DialogInterface.OnClickListener {
    private static final VodDownLoadNoOpDialogListener INSTANCE = new VodDownLoadNoOpDialogListener();

    private VodDownLoadNoOpDialogListener() {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        VodDownLoadActivity._lambda$null$494(dialogInterface, i);
    }

    public static DialogInterface.OnClickListener getInstance() {
        return INSTANCE;
    }
}
