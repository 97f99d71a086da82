/*
 * Runnable that calls DoExamActivity._lambda$loadData$62 when run; the activity reference is its
 * only state and nothing is passed in.
 */
package com.teldavik.teldavik.activity;

final class DoExamLoadRunnable implements Runnable {
    private final DoExamActivity activity;

    private DoExamLoadRunnable(DoExamActivity doExamActivity) {
        this.activity = doExamActivity;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.activity._lambda$loadData$62();
    }

    public static Runnable create(DoExamActivity doExamActivity) {
        return new DoExamLoadRunnable(doExamActivity);
    }
}
