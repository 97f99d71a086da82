/*
 * Runnable bound to one NewVideoActivity; running it calls that activity's requestCollection.
 */
package com.teldavik.teldavik.activity;

final class NewVideoCollectionRunnable implements Runnable {
    private final NewVideoActivity activity;

    private NewVideoCollectionRunnable(NewVideoActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(NewVideoActivity activity) {
        return new NewVideoCollectionRunnable(activity);
    }

    @Override
    public void run() {
        // Each run issues one call, so repeated runs repeat the request.
        activity.requestCollection();
    }
}
