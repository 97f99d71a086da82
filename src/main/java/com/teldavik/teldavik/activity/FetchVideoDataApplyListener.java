/*
 * Success handler for SwipingVideoActivity data fetches that hands the result String to the
 * container's prependLeft; FetchVideoDataStoreListener is its counterpart that calls appendRight.
 */
package com.teldavik.teldavik.activity;

final class FetchVideoDataApplyListener implements SwipingVideoActivity.FetchDataSuccessHandler {
    private final SwipingVideoActivity.VideoDataContainer container;

    private FetchVideoDataApplyListener(SwipingVideoActivity.VideoDataContainer container) {
        this.container = container;
    }

    /**
     * The String goes through unchanged, with no null or empty check here.
     */
    @Override
    public void onSuccess(String result) {
        this.container.prependLeft(result);
    }

    public static SwipingVideoActivity.FetchDataSuccessHandler create(SwipingVideoActivity.VideoDataContainer container) {
        return new FetchVideoDataApplyListener(container);
    }
}
