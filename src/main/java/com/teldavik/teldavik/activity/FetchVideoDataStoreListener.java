/*
 * Success handler for SwipingVideoActivity data fetches that passes the result to the container's
 * appendRight; FetchVideoDataApplyListener is its counterpart that calls prependLeft.
 */
package com.teldavik.teldavik.activity;

final class FetchVideoDataStoreListener implements SwipingVideoActivity.FetchDataSuccessHandler {
    private final SwipingVideoActivity.VideoDataContainer container;

    private FetchVideoDataStoreListener(SwipingVideoActivity.VideoDataContainer container) {
        this.container = container;
    }

    /**
     * No check on the result here; null or empty strings reach appendRight as they are.
     */
    @Override
    public void onSuccess(String result) {
        this.container.appendRight(result);
    }

    public static SwipingVideoActivity.FetchDataSuccessHandler create(SwipingVideoActivity.VideoDataContainer container) {
        return new FetchVideoDataStoreListener(container);
    }
}
