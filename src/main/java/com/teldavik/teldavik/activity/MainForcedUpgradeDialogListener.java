/*
 * Links a dialog button to MainActivity.VersionCheck: create binds the check object and a
 * VersionResponse, and onClick calls onForcedUpgradeClicked with that response, the dialog and the
 * button index.
 */
package com.teldavik.teldavik.activity;

import android.content.DialogInterface;

import com.teldavik.teldavik.model.version.VersionResponse;

final class MainForcedUpgradeDialogListener implements DialogInterface.OnClickListener {
    private final MainActivity.VersionCheck owner;
    /**
     * The response is held by reference while the dialog lives; which of its fields are read is
     * decided in onForcedUpgradeClicked.
     */
    private final VersionResponse response;

    private MainForcedUpgradeDialogListener(MainActivity.VersionCheck owner, VersionResponse response) {
        this.owner = owner;
        this.response = response;
    }

    public static DialogInterface.OnClickListener create(MainActivity.VersionCheck owner, VersionResponse response) {
        return new MainForcedUpgradeDialogListener(owner, response);
    }

    @Override
    public void onClick(DialogInterface di, int i) {
        owner.onForcedUpgradeClicked(response, di, i);
    }
}
