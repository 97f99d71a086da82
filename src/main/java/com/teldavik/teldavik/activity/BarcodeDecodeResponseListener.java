package com.teldavik.teldavik.activity;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Holds only a Context, and calls the static onUnsupportedTypeConfirmed with it plus the clicked
 * dialog and button index.
 */
final class BarcodeDecodeResponseListener implements DialogInterface.OnClickListener {
    private final Context context;

    private BarcodeDecodeResponseListener(Context context) {
        this.context = context;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int index) {
        BarcodeScanActivity.onUnsupportedTypeConfirmed(this.context, dialogInterface, index);
    }

    public static DialogInterface.OnClickListener create(Context context) {
        return new BarcodeDecodeResponseListener(context);
    }
}
