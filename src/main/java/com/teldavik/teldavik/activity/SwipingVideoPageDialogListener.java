/*
 * Field-free dialog click handler shared as one instance; each click, with its dialog and button
 * index, goes to the static SwipingVideoActivity.SwipingVideoPage.ignoreDialogClick.
 */
package com.teldavik.teldavik.activity;

import android.content.DialogInterface;

final class SwipingVideoPageDialogListener implements DialogInterface.OnClickListener {
    private static final SwipingVideoPageDialogListener INSTANCE = new SwipingVideoPageDialogListener();

    private SwipingVideoPageDialogListener() {
    }

    /**
     * Same INSTANCE on every call.
     */
    public static DialogInterface.OnClickListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        SwipingVideoActivity.SwipingVideoPage.ignoreDialogClick(dialogInterface, i);
    }
}
