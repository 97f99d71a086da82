/*
 * Connects a dialog button to MainActivity.VersionCheck: create binds the check object and a
 * VersionResponse, and each click calls onUpgradeClicked with that response, the dialog and the
 * button index.
 */
package com.teldavik.teldavik.activity;

import android.content.DialogInterface;

import com.teldavik.teldavik.model.version.VersionResponse;

final class MainUpgradeDialogListener implements DialogInterface.OnClickListener {
    private final MainActivity.VersionCheck owner;
    /**
     * The response is held by reference, so onUpgradeClicked sees the same object that create
     * received.
     */
    private final VersionResponse response;

    private MainUpgradeDialogListener(MainActivity.VersionCheck owner, VersionResponse response) {
        this.owner = owner;
        this.response = response;
    }

    public static DialogInterface.OnClickListener create(MainActivity.VersionCheck owner, VersionResponse response) {
        return new MainUpgradeDialogListener(owner, response);
    }

    @Override
    public void onClick(DialogInterface di, int i) {
        owner.onUpgradeClicked(response, di, i);
    }
}
