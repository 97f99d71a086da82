/*
 * Runnable that calls startVideoUi on the LivingClassActivity.VodPlayListener given to create,
 * carrying no other data.
 */
package com.teldavik.teldavik.activity;

final class VodStartVideoRunnable implements Runnable {
    private final LivingClassActivity.VodPlayListener owner;

    private VodStartVideoRunnable(LivingClassActivity.VodPlayListener owner) {
        this.owner = owner;
    }

    public static Runnable create(LivingClassActivity.VodPlayListener owner) {
        return new VodStartVideoRunnable(owner);
    }

    @Override
    public void run() {
        // Each run makes one call, so running it twice calls startVideoUi twice.
        owner.startVideoUi();
    }
}
