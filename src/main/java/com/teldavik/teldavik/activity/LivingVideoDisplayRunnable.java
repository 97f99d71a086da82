/*
 * Runnable that calls handleVideoDisplay on the LivingPlayListener given to create, carrying no
 * other data.
 */
package com.teldavik.teldavik.activity;

final class LivingVideoDisplayRunnable implements Runnable {
    private final LivingClassActivity.LivingPlayListener owner;

    private LivingVideoDisplayRunnable(LivingClassActivity.LivingPlayListener owner) {
        this.owner = owner;
    }

    public static Runnable create(LivingClassActivity.LivingPlayListener owner) {
        return new LivingVideoDisplayRunnable(owner);
    }

    @Override
    public void run() {
        // Each run makes one call, so posting it twice displays twice.
        owner.handleVideoDisplay();
    }
}
