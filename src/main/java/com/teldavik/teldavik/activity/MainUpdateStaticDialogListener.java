/*
 * Stateless dialog click listener shared through one static INSTANCE, passing each click to the
 * static MainActivity.VersionCheck.onIgnoreClicked.
 */
package com.teldavik.teldavik.activity;

import android.content.DialogInterface;

final class MainUpdateStaticDialogListener implements DialogInterface.OnClickListener {
    /**
     * Built eagerly when the class loads, and getInstance returns this same object every time.
     */
    private static final MainUpdateStaticDialogListener INSTANCE = new MainUpdateStaticDialogListener();

    private MainUpdateStaticDialogListener() {
    }

    public static DialogInterface.OnClickListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onClick(DialogInterface di, int i) {
        MainActivity.VersionCheck.onIgnoreClicked(di, i);
    }
}
