/*
 * Runnable that calls updatePlayStopUi on the LivingClassActivity.VodPlayListener given to create,
 * carrying no other data.
 */
package com.teldavik.teldavik.activity;

final class VodPlayStopRunnable implements Runnable {
    private final LivingClassActivity.VodPlayListener owner;

    private VodPlayStopRunnable(LivingClassActivity.VodPlayListener owner) {
        this.owner = owner;
    }

    public static Runnable create(LivingClassActivity.VodPlayListener owner) {
        return new VodPlayStopRunnable(owner);
    }

    @Override
    public void run() {
        // No data is captured, so every run makes the same call.
        owner.updatePlayStopUi();
    }
}
