/*
 * Defers a call to initExamOrder on DoExamActivity, carrying the String given at creation so the
 * later run uses that exact value.
 */
package com.teldavik.teldavik.activity;

final class DoExamAnswerRunnable implements Runnable {
    private final DoExamActivity activity;
    /**
     * Passed on as is; there is no null check here.
     */
    private final String answer;

    private DoExamAnswerRunnable(DoExamActivity doExamActivity, String str) {
        this.activity = doExamActivity;
        this.answer = str;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.activity.initExamOrder(this.answer);
    }

    public static Runnable create(DoExamActivity doExamActivity, String str) {
        return new DoExamAnswerRunnable(doExamActivity, str);
    }
}
