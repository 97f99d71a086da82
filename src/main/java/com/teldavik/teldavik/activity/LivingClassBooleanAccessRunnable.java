/*
 * Defers a caching-state change: create captures a LivingPlayListener and a flag, and run calls
 * setCachingState with that flag.
 */
package com.teldavik.teldavik.activity;

final class LivingClassBooleanAccessRunnable implements Runnable {
    private final LivingClassActivity.LivingPlayListener owner;
    /**
     * Final and set at creation, so a queued instance applies the value it was built with, not any
     * later one.
     */
    private final boolean enabled;

    private LivingClassBooleanAccessRunnable(LivingClassActivity.LivingPlayListener owner, boolean enabled) {
        this.owner = owner;
        this.enabled = enabled;
    }

    public static Runnable create(LivingClassActivity.LivingPlayListener owner, boolean enabled) {
        return new LivingClassBooleanAccessRunnable(owner, enabled);
    }

    @Override
    public void run() {
        owner.setCachingState(enabled);
    }
}
