/*
 * Runnable that calls updateResumeUi on the LivingClassActivity.VodPlayListener given to create.
 */
package com.teldavik.teldavik.activity;

final class VodResumeRunnable implements Runnable {
    private final LivingClassActivity.VodPlayListener owner;

    private VodResumeRunnable(LivingClassActivity.VodPlayListener owner) {
        this.owner = owner;
    }

    public static Runnable create(LivingClassActivity.VodPlayListener owner) {
        return new VodResumeRunnable(owner);
    }

    @Override
    public void run() {
        // No data is captured, so every run makes the same call.
        owner.updateResumeUi();
    }
}
