/*
 * Bundles an int and a List for a LivingClassActivity.VodPlayListener: run calls updateVodInit
 * with them, in the same order given to create.
 */
package com.teldavik.teldavik.activity;

import java.util.List;

final class VodInitRunnable implements Runnable {
    private final LivingClassActivity.VodPlayListener owner;
    private final int index;
    /**
     * A raw List held by reference, so later changes to it are visible when run executes.
     */
    private final List list;

    private VodInitRunnable(LivingClassActivity.VodPlayListener owner, int index, List list) {
        this.owner = owner;
        this.index = index;
        this.list = list;
    }

    public static Runnable create(LivingClassActivity.VodPlayListener owner, int index, List list) {
        return new VodInitRunnable(owner, index, list);
    }

    @Override
    public void run() {
        owner.updateVodInit(index, list);
    }
}
