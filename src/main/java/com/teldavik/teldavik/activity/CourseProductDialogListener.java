/*
 * Ties a dialog button to a purchase: any click, whatever button index it carries, calls
 * jumpToPurchase on CourseActivity with the Product captured at creation.
 */
package com.teldavik.teldavik.activity;

import android.content.DialogInterface;

import com.teldavik.teldavik.model.pay.Product;

final class CourseProductDialogListener implements DialogInterface.OnClickListener {
    private final CourseActivity owner;
    private final Product product;

    private CourseProductDialogListener(CourseActivity courseActivity, Product product) {
        this.owner = courseActivity;
        this.product = product;
    }

    public static DialogInterface.OnClickListener create(CourseActivity courseActivity, Product product) {
        return new CourseProductDialogListener(courseActivity, product);
    }

    /**
     * The dialog and index are ignored; only the stored product is passed on.
     */
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.owner.jumpToPurchase(this.product);
    }
}
