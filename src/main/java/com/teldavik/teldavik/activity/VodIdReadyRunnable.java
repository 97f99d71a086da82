/*
 * Defers a VOD id: create captures a LivingClassActivity.VodSiteListener and a String, and run
 * calls onVodIdReady with it.
 */
package com.teldavik.teldavik.activity;

final class VodIdReadyRunnable implements Runnable {
    private final LivingClassActivity.VodSiteListener owner;
    private final String text;

    private VodIdReadyRunnable(LivingClassActivity.VodSiteListener owner, String text) {
        this.owner = owner;
        // Passed on as is, null included; any null handling belongs to onVodIdReady.
        this.text = text;
    }

    public static Runnable create(LivingClassActivity.VodSiteListener owner, String text) {
        return new VodIdReadyRunnable(owner, text);
    }

    @Override
    public void run() {
        owner.onVodIdReady(text);
    }
}
