/*
 * Defers a caching indicator change: create captures a LivingClassActivity.VodPlayListener and a
 * flag, and run calls showCaching with that flag.
 */
package com.teldavik.teldavik.activity;

final class VodCachingRunnable implements Runnable {
    private final LivingClassActivity.VodPlayListener owner;
    /**
     * Final, so a queued runnable applies the flag it was built with, not a later one.
     */
    private final boolean enabled;

    private VodCachingRunnable(LivingClassActivity.VodPlayListener owner, boolean enabled) {
        this.owner = owner;
        this.enabled = enabled;
    }

    public static Runnable create(LivingClassActivity.VodPlayListener owner, boolean enabled) {
        return new VodCachingRunnable(owner, enabled);
    }

    @Override
    public void run() {
        owner.showCaching(enabled);
    }
}
