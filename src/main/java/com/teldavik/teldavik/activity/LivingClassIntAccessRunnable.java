/*
 * Delivers an int to a LivingPlayListener later: each run calls handleJoinResult with the value
 * captured by create.
 */
package com.teldavik.teldavik.activity;

final class LivingClassIntAccessRunnable implements Runnable {
    private final LivingClassActivity.LivingPlayListener owner;
    /**
     * Final, so repeated runs of the same instance pass the same value.
     */
    private final int index;

    private LivingClassIntAccessRunnable(LivingClassActivity.LivingPlayListener owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    public static Runnable create(LivingClassActivity.LivingPlayListener owner, int index) {
        return new LivingClassIntAccessRunnable(owner, index);
    }

    @Override
    public void run() {
        owner.handleJoinResult(index);
    }
}
