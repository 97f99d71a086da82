/*
 * Bundles a raw List, a flag and an int for a LivingClassActivity.VodSiteListener: run calls
 * appendQaHistory with them, in the same order that create received them.
 */
package com.teldavik.teldavik.activity;

import java.util.List;

final class VodQaHistoryRunnable implements Runnable {
    private final LivingClassActivity.VodSiteListener owner;
    /**
     * Held by reference, so changes made to the list after create are visible when run executes.
     */
    private final List list;
    private final boolean enabled;
    private final int position;

    private VodQaHistoryRunnable(LivingClassActivity.VodSiteListener owner, List list, boolean enabled, int position) {
        this.owner = owner;
        this.list = list;
        this.enabled = enabled;
        this.position = position;
    }

    public static Runnable create(LivingClassActivity.VodSiteListener owner, List list, boolean enabled, int position) {
        return new VodQaHistoryRunnable(owner, list, enabled, position);
    }

    @Override
    public void run() {
        // The argument order list, enabled, position must match appendQaHistory, because the two
        // trailing values differ in type.
        owner.appendQaHistory(list, enabled, position);
    }
}
