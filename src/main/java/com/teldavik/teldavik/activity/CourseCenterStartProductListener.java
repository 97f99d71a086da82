/*
 * Binds one Product to a center-start click on the media page: the click calls showPurchaseDialog
 * on CourseActivity$1 with that product, and its boolean goes back to the page unchanged.
 */
package com.teldavik.teldavik.activity;

import com.teldavik.teldavik.model.pay.Product;
import com.teldavik.teldavik.page.media.MediaPage;

final class CourseCenterStartProductListener implements MediaPage.OnCenterStartClickListener {
    private final CourseActivity$1 owner;
    /**
     * Set at creation, so every click on this listener offers the same product.
     */
    private final Product product;

    private CourseCenterStartProductListener(CourseActivity$1 courseActivity$1, Product product) {
        this.owner = courseActivity$1;
        this.product = product;
    }

    public static MediaPage.OnCenterStartClickListener create(CourseActivity$1 courseActivity$1, Product product) {
        return new CourseCenterStartProductListener(courseActivity$1, product);
    }

    @Override
    public boolean onCenterStartClick() {
        return this.owner.showPurchaseDialog(this.product);
    }
}
