package com.teldavik.teldavik.activity;

import android.content.DialogInterface;

/**
 * Bound to one LivingVideoProductPriceCallback. Every click on the dialog goes to that owner's
 * onBuyDialogClick.
 */
final class LivingVideoTenDialogListener implements DialogInterface.OnClickListener {
    private final LivingVideoProductPriceCallback owner;

    private LivingVideoTenDialogListener(LivingVideoProductPriceCallback owner) {
        this.owner = owner;
    }

    public static DialogInterface.OnClickListener create(LivingVideoProductPriceCallback owner) {
        return new LivingVideoTenDialogListener(owner);
    }

    @Override
    public void onClick(DialogInterface di, int i) {
        owner.onBuyDialogClick(di, i);
    }
}
