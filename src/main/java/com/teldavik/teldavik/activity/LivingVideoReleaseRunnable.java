/*
 * Runnable bound to one LivingVideoActivity; running it calls that activity's releasePlayer.
 */
package com.teldavik.teldavik.activity;

final class LivingVideoReleaseRunnable implements Runnable {
    private final LivingVideoActivity activity;

    private LivingVideoReleaseRunnable(LivingVideoActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(LivingVideoActivity activity) {
        return new LivingVideoReleaseRunnable(activity);
    }

    @Override
    public void run() {
        // Each run repeats the call, so running it twice calls releasePlayer twice.
        activity.releasePlayer();
    }
}
