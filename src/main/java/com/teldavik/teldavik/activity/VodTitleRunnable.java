/*
 * Defers a title update: create captures a LivingClassActivity.VodSiteListener and a VodObject,
 * and run calls showVodTitle with that object.
 */
package com.teldavik.teldavik.activity;

import com.gensee.entity.VodObject;

final class VodTitleRunnable implements Runnable {
    private final LivingClassActivity.VodSiteListener owner;
    /**
     * Held by reference, so showVodTitle reads the object's state as it is when run executes.
     */
    private final VodObject vod;

    private VodTitleRunnable(LivingClassActivity.VodSiteListener owner, VodObject vod) {
        this.owner = owner;
        this.vod = vod;
    }

    public static Runnable create(LivingClassActivity.VodSiteListener owner, VodObject object) {
        return new VodTitleRunnable(owner, object);
    }

    @Override
    public void run() {
        owner.showVodTitle(vod);
    }
}
