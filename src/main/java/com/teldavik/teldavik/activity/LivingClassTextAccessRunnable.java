/*
 * Carries a String to a LivingPlayListener: create captures listener and text, and run hands the
 * text to setSubjectTitle.
 */
package com.teldavik.teldavik.activity;

final class LivingClassTextAccessRunnable implements Runnable {
    private final LivingClassActivity.LivingPlayListener owner;
    /**
     * Passed on as is, null included; any null handling belongs to setSubjectTitle.
     */
    private final String text;

    private LivingClassTextAccessRunnable(LivingClassActivity.LivingPlayListener owner, String text) {
        this.owner = owner;
        this.text = text;
    }

    public static Runnable create(LivingClassActivity.LivingPlayListener owner, String text) {
        return new LivingClassTextAccessRunnable(owner, text);
    }

    @Override
    public void run() {
        owner.setSubjectTitle(text);
    }
}
