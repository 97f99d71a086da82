package com.teldavik.teldavik.activity;

/**
 * Holds the activity until run, then hands it to openSecondaryFromActivity on its
 * LivingPlayListener.
 */
final class LivingActivityAccessRunnable implements Runnable {
    private final LivingClassActivity activity;

    private LivingActivityAccessRunnable(LivingClassActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(LivingClassActivity activity) {
        return new LivingActivityAccessRunnable(activity);
    }

    @Override
    public void run() {
        activity.livingListener.openSecondaryFromActivity(activity);
    }
}
