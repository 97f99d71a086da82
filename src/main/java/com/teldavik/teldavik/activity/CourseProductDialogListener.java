package com.teldavik.teldavik.activity;

import android.content.DialogInterface;

import com.teldavik.teldavik.model.pay.Product;

/**
 * Keeps the Product the dialog was built for, because the click callback itself carries only the
 * dialog and button index.
 */
final class CourseProductDialogListener implements DialogInterface.OnClickListener {
    private final CourseActivity$1 owner;
    private final Product product;

    private CourseProductDialogListener(CourseActivity$1 courseActivity$1, Product product) {
        this.owner = courseActivity$1;
        this.product = product;
    }

    public static DialogInterface.OnClickListener create(CourseActivity$1 courseActivity$1, Product product) {
        return new CourseProductDialogListener(courseActivity$1, product);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.owner.onPurchaseConfirmed(this.product, dialogInterface, i);
    }
}
