package com.teldavik.teldavik.activity;

import android.content.Intent;

/**
 * Holds the Intent given at creation and passes that same object to onStartScoreDelayed when
 * the Runnable runs.
 */
final class EaxmCardScoreRunnable implements Runnable {
    private final EaxmCardAcivity activity;
    private final Intent intent;

    private EaxmCardScoreRunnable(EaxmCardAcivity eaxmCardAcivity, Intent intent) {
        this.activity = eaxmCardAcivity;
        this.intent = intent;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.activity.onStartScoreDelayed(this.intent);
    }

    public static Runnable create(EaxmCardAcivity eaxmCardAcivity, Intent intent) {
        return new EaxmCardScoreRunnable(eaxmCardAcivity, intent);
    }
}
