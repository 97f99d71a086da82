/*
 * Wraps a call to DoExamActivity._lambda$finishExercise$60 in a Runnable, carrying one boolean
 * fixed at creation that is passed through unchanged when it runs.
 */
package com.teldavik.teldavik.activity;

final class DoExamFinishRunnable implements Runnable {
    private final DoExamActivity activity;
    private final boolean finished;

    private DoExamFinishRunnable(DoExamActivity doExamActivity, boolean z) {
        this.activity = doExamActivity;
        this.finished = z;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.activity._lambda$finishExercise$60(this.finished);
    }

    public static Runnable create(DoExamActivity doExamActivity, boolean z) {
        return new DoExamFinishRunnable(doExamActivity, z);
    }
}
