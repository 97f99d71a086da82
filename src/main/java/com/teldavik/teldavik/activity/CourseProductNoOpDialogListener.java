/*
 * One shared, field-free click handler that hands each dialog click and its button index to the
 * static CourseActivity$1.onCancelClicked.
 */
package com.teldavik.teldavik.activity;

import android.content.DialogInterface;

final class CourseProductNoOpDialogListener implements DialogInterface.OnClickListener {
    private static final CourseProductNoOpDialogListener INSTANCE = new CourseProductNoOpDialogListener();

    private CourseProductNoOpDialogListener() {
    }

    /**
     * Always the same INSTANCE; no new object per dialog.
     */
    public static DialogInterface.OnClickListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        CourseActivity$1.onCancelClicked(dialogInterface, i);
    }
}
