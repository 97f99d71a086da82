/*
 * Forwards dialog clicks to one MeDetailActivity: create binds the activity, and onClick passes
 * the dialog and button index to _lambda$onClick$320.
 */
package com.teldavik.teldavik.activity;

import android.content.DialogInterface;

final class MeDetailDialogListener implements DialogInterface.OnClickListener {
    private final MeDetailActivity activity;

    private MeDetailDialogListener(MeDetailActivity activity) {
        this.activity = activity;
    }

    public static DialogInterface.OnClickListener create(MeDetailActivity activity) {
        return new MeDetailDialogListener(activity);
    }

    @Override
    public void onClick(DialogInterface di, int i) {
        // The button index is passed unchanged; no filtering is done here.
        activity._lambda$onClick$320(di, i);
    }
}
