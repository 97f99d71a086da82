/*
 * Defers a progress update: create captures a LivingClassActivity.VodPlayListener and an int, and
 * run passes it to seekProgressUi.
 */
package com.teldavik.teldavik.activity;

final class VodSeekProgressRunnable implements Runnable {
    private final LivingClassActivity.VodPlayListener owner;
    /**
     * Final, so the value sent is the one captured at creation, not the current playback position.
     */
    private final int index;

    private VodSeekProgressRunnable(LivingClassActivity.VodPlayListener owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    public static Runnable create(LivingClassActivity.VodPlayListener owner, int index) {
        return new VodSeekProgressRunnable(owner, index);
    }

    @Override
    public void run() {
        owner.seekProgressUi(index);
    }
}
