package com.teldavik.teldavik.activity;

/**
 * Runs the activity's loadLocalAndNotify whenever this Runnable is executed. No arguments are
 * passed.
 */
final class DailyTaskRunnable implements Runnable {
    private final DailyTaskActivity activity;

    private DailyTaskRunnable(DailyTaskActivity dailyTaskActivity) {
        this.activity = dailyTaskActivity;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.activity.loadLocalAndNotify();
    }

    public static Runnable create(DailyTaskActivity dailyTaskActivity) {
        return new DailyTaskRunnable(dailyTaskActivity);
    }
}
