/*
 * Dialog click listener for one LivingClassActivity.VodSiteListener; each click calls that
 * listener's finishOnDialog with the dialog and button index.
 */
package com.teldavik.teldavik.activity;

import android.content.DialogInterface;

final class VodSiteFinishClickListener implements DialogInterface.OnClickListener {
    /**
     * Set once in the private constructor, so create is the only way to bind an owner.
     */
    private final LivingClassActivity.VodSiteListener owner;

    private VodSiteFinishClickListener(LivingClassActivity.VodSiteListener owner) {
        this.owner = owner;
    }

    public static DialogInterface.OnClickListener create(LivingClassActivity.VodSiteListener owner) {
        return new VodSiteFinishClickListener(owner);
    }

    @Override
    public void onClick(DialogInterface di, int i) {
        owner.finishOnDialog(di, i);
    }
}
