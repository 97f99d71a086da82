/*
 * Defers a leave result: create captures a LivingPlayListener and an int, and run passes that int
 * to handleLeaveResult.
 */
package com.teldavik.teldavik.activity;

final class LivingLeaveResultRunnable implements Runnable {
    private final LivingClassActivity.LivingPlayListener owner;
    /**
     * Fixed at construction, so the value seen when the runnable was built is the one delivered.
     */
    private final int position;

    private LivingLeaveResultRunnable(LivingClassActivity.LivingPlayListener owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    public static Runnable create(LivingClassActivity.LivingPlayListener owner, int position) {
        return new LivingLeaveResultRunnable(owner, position);
    }

    @Override
    public void run() {
        owner.handleLeaveResult(position);
    }
}
