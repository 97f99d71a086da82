/*
 * Hands a captured List to a VodPlayListener's appendChat when run, passing it by reference.
 */
package com.teldavik.teldavik.activity;

import java.util.List;

final class VodChatRunnable implements Runnable {
    private final LivingClassActivity.VodPlayListener owner;
    /**
     * The list is a raw List held by reference, so changes made to it after create are seen when
     * run executes.
     */
    private final List list;

    private VodChatRunnable(LivingClassActivity.VodPlayListener owner, List list) {
        this.owner = owner;
        this.list = list;
    }

    public static Runnable create(LivingClassActivity.VodPlayListener owner, List list) {
        return new VodChatRunnable(owner, list);
    }

    @Override
    public void run() {
        owner.appendChat(list);
    }
}
