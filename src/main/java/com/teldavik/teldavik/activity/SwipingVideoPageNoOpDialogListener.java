/*
 * One shared, stateless dialog click handler; every click and its button index are passed to the
 * static SwipingVideoActivity$SwipingVideoPage$2.handleDialogClick.
 */
package com.teldavik.teldavik.activity;

import android.content.DialogInterface;

final class SwipingVideoPageNoOpDialogListener implements DialogInterface.OnClickListener {
    private static final SwipingVideoPageNoOpDialogListener INSTANCE = new SwipingVideoPageNoOpDialogListener();

    private SwipingVideoPageNoOpDialogListener() {
    }

    /**
     * Always returns the single INSTANCE, so all dialogs using it share one object.
     */
    public static DialogInterface.OnClickListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        SwipingVideoActivity$SwipingVideoPage$2.handleDialogClick(dialogInterface, i);
    }
}
