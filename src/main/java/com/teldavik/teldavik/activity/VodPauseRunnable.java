/*
 * Runnable that calls updatePauseUi on the LivingClassActivity.VodPlayListener given to create.
 */
package com.teldavik.teldavik.activity;

final class VodPauseRunnable implements Runnable {
    private final LivingClassActivity.VodPlayListener owner;

    private VodPauseRunnable(LivingClassActivity.VodPlayListener owner) {
        this.owner = owner;
    }

    public static Runnable create(LivingClassActivity.VodPlayListener owner) {
        return new VodPauseRunnable(owner);
    }

    @Override
    public void run() {
        // No data is captured, so every run makes the same call.
        owner.updatePauseUi();
    }
}
