/*
 * Dialog click handler that carries one ProductResult: each click calls handleProductDialogClick
 * on SwipingVideoActivity$SwipingVideoPage$2 with that result first, then the dialog and the
 * pressed button index.
 */
package com.teldavik.teldavik.activity;

import android.content.DialogInterface;

import com.teldavik.teldavik.model.pay.ProductResult;

final class SwipingVideoProductDialogListener implements DialogInterface.OnClickListener {
    private final SwipingVideoActivity$SwipingVideoPage$2 owner;
    /**
     * Set once at creation and never changed, so every click on this dialog refers to the same
     * result.
     */
    private final ProductResult result;

    private SwipingVideoProductDialogListener(SwipingVideoActivity$SwipingVideoPage$2 swipingVideoActivity$SwipingVideoPage$2, ProductResult productResult) {
        this.owner = swipingVideoActivity$SwipingVideoPage$2;
        this.result = productResult;
    }

    public static DialogInterface.OnClickListener create(SwipingVideoActivity$SwipingVideoPage$2 swipingVideoActivity$SwipingVideoPage$2, ProductResult productResult) {
        return new SwipingVideoProductDialogListener(swipingVideoActivity$SwipingVideoPage$2, productResult);
    }

    /**
     * The button index is passed on without any check here, so telling buttons apart is left to
     * handleProductDialogClick.
     */
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.owner.handleProductDialogClick(this.result, dialogInterface, i);
    }
}
