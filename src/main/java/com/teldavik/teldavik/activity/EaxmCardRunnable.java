package com.teldavik.teldavik.activity;

/**
 * Runs the activity's onDelayedInit when executed. The activity is the only state it
 * carries.
 */
final class EaxmCardRunnable implements Runnable {
    private final EaxmCardAcivity activity;

    private EaxmCardRunnable(EaxmCardAcivity eaxmCardAcivity) {
        this.activity = eaxmCardAcivity;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.activity.onDelayedInit();
    }

    public static Runnable create(EaxmCardAcivity eaxmCardAcivity) {
        return new EaxmCardRunnable(eaxmCardAcivity);
    }
}
