package com.teldavik.teldavik.activity;

import android.content.DialogInterface;

/**
 * Forwards dialog clicks, with the button index, to onScoreConfirmed on the activity passed to
 * create.
 */
final class EaxmCardDialogListener implements DialogInterface.OnClickListener {
    private final EaxmCardAcivity activity;

    private EaxmCardDialogListener(EaxmCardAcivity eaxmCardAcivity) {
        this.activity = eaxmCardAcivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int index) {
        this.activity.onScoreConfirmed(dialogInterface, index);
    }

    public static DialogInterface.OnClickListener create(EaxmCardAcivity eaxmCardAcivity) {
        return new EaxmCardDialogListener(eaxmCardAcivity);
    }
}
