/*
 * Runnable that calls hideLoading on the LivingClassActivity.VodPlayListener given to create,
 * carrying no other data.
 */
package com.teldavik.teldavik.activity;

final class VodHideLoadingRunnable implements Runnable {
    private final LivingClassActivity.VodPlayListener owner;

    private VodHideLoadingRunnable(LivingClassActivity.VodPlayListener owner) {
        this.owner = owner;
    }

    public static Runnable create(LivingClassActivity.VodPlayListener owner) {
        return new VodHideLoadingRunnable(owner);
    }

    @Override
    public void run() {
        // Each run makes one call, so running it twice calls hideLoading twice.
        owner.hideLoading();
    }
}
