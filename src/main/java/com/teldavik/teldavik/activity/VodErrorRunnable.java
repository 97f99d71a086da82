/*
 * Defers a VOD error code: create captures a LivingClassActivity.VodSiteListener and an int, and
 * run passes it to handleVodError.
 */
package com.teldavik.teldavik.activity;

final class VodErrorRunnable implements Runnable {
    private final LivingClassActivity.VodSiteListener owner;
    private final int index;

    private VodErrorRunnable(LivingClassActivity.VodSiteListener owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    public static Runnable create(LivingClassActivity.VodSiteListener owner, int index) {
        return new VodErrorRunnable(owner, index);
    }

    @Override
    public void run() {
        // The value is forwarded as is, with no range check here.
        owner.handleVodError(index);
    }
}
