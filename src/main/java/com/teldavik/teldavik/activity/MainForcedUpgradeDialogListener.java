package com.teldavik.teldavik.activity;

import android.content.DialogInterface;

import com.teldavik.teldavik.model.version.VersionResponse;

/**
 * Keeps the VersionResponse given at creation and passes it, together with the dialog and button
 * index, to onForcedUpgradeClicked.
 */
final class MainForcedUpgradeDialogListener implements DialogInterface.OnClickListener {
    private final MainActivity$8 owner;
    private final VersionResponse response;

    private MainForcedUpgradeDialogListener(MainActivity$8 owner, VersionResponse response) {
        this.owner = owner;
        this.response = response;
    }

    public static DialogInterface.OnClickListener create(MainActivity$8 owner, VersionResponse response) {
        return new MainForcedUpgradeDialogListener(owner, response);
    }

    @Override
    public void onClick(DialogInterface di, int i) {
        owner.onForcedUpgradeClicked(response, di, i);
    }
}
