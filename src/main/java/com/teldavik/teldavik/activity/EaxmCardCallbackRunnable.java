/*
 * Runnable that calls showAnswerCard on the EaxmCardAcivity$1 given at creation, so that call can
 * be run by anything that accepts a Runnable.
 */
package com.teldavik.teldavik.activity;

final class EaxmCardCallbackRunnable implements Runnable {
    private final EaxmCardAcivity$1 owner;

    private EaxmCardCallbackRunnable(EaxmCardAcivity$1 eaxmCardAcivity$1) {
        this.owner = eaxmCardAcivity$1;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.owner.showAnswerCard();
    }

    public static Runnable create(EaxmCardAcivity$1 eaxmCardAcivity$1) {
        return new EaxmCardCallbackRunnable(eaxmCardAcivity$1);
    }
}
