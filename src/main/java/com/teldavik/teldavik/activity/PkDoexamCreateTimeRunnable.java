package com.teldavik.teldavik.activity;

/**
 * Calls the activity's runCreateTime each time it runs. No arguments are captured.
 */
final class PkDoexamCreateTimeRunnable implements Runnable {
    private final PkDoexamActivity activity;

    private PkDoexamCreateTimeRunnable(PkDoexamActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(PkDoexamActivity activity) {
        return new PkDoexamCreateTimeRunnable(activity);
    }

    @Override
    public void run() {
        activity.runCreateTime();
    }
}
