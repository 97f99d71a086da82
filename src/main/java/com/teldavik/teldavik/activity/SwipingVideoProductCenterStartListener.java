/*
 * Binds a ProductResult to a center-start click: when the media page reports the click,
 * handleCenterStartClick on SwipingVideoActivity$SwipingVideoPage$2 gets that stored result, and
 * its boolean goes back to the page as the click's answer.
 */
package com.teldavik.teldavik.activity;

import com.teldavik.teldavik.model.pay.ProductResult;
import com.teldavik.teldavik.page.media.MediaPage;

final class SwipingVideoProductCenterStartListener implements MediaPage.OnCenterStartClickListener {
    private final SwipingVideoActivity$SwipingVideoPage$2 owner;
    /**
     * Fixed at creation; handling a different result needs a new listener from create.
     */
    private final ProductResult result;

    private SwipingVideoProductCenterStartListener(SwipingVideoActivity$SwipingVideoPage$2 swipingVideoActivity$SwipingVideoPage$2, ProductResult productResult) {
        this.owner = swipingVideoActivity$SwipingVideoPage$2;
        this.result = productResult;
    }

    public static MediaPage.OnCenterStartClickListener create(SwipingVideoActivity$SwipingVideoPage$2 swipingVideoActivity$SwipingVideoPage$2, ProductResult productResult) {
        return new SwipingVideoProductCenterStartListener(swipingVideoActivity$SwipingVideoPage$2, productResult);
    }

    /**
     * No dialog or view state is passed, only the stored result.
     */
    @Override
    public boolean onCenterStartClick() {
        return this.owner.handleCenterStartClick(this.result);
    }
}
