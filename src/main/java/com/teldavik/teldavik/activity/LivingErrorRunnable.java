/*
 * Packages an int for later delivery: each run makes one call to handleError on the captured
 * LivingPlayListener.
 */
package com.teldavik.teldavik.activity;

final class LivingErrorRunnable implements Runnable {
    private final LivingClassActivity.LivingPlayListener owner;
    private final int index;

    private LivingErrorRunnable(LivingClassActivity.LivingPlayListener owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    public static Runnable create(LivingClassActivity.LivingPlayListener owner, int index) {
        return new LivingErrorRunnable(owner, index);
    }

    @Override
    public void run() {
        // The captured value is forwarded without any range check.
        owner.handleError(index);
    }
}
