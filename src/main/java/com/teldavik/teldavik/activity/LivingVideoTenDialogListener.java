package com.teldavik.teldavik.activity;

import android.content.DialogInterface;

/**
 * Bound to one LivingVideoActivity$10 instance. Every click on the dialog goes to that owner's
 * handleDialogClick.
 */
final class LivingVideoTenDialogListener implements DialogInterface.OnClickListener {
    private final LivingVideoActivity$10 owner;

    private LivingVideoTenDialogListener(LivingVideoActivity$10 owner) {
        this.owner = owner;
    }

    public static DialogInterface.OnClickListener create(LivingVideoActivity$10 owner) {
        return new LivingVideoTenDialogListener(owner);
    }

    @Override
    public void onClick(DialogInterface di, int i) {
        owner.handleDialogClick(di, i);
    }
}
