/*
 * Runnable that calls scrollToBottom on the Y_PostActivity$4 given at creation; it holds no other
 * state and passes no arguments.
 */
package com.teldavik.teldavik.activity;

final class YPostCallbackRunnable implements Runnable {
    private final Y_PostActivity$4 owner;

    private YPostCallbackRunnable(Y_PostActivity$4 y_PostActivity$4) {
        this.owner = y_PostActivity$4;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.owner.scrollToBottom();
    }

    public static Runnable create(Y_PostActivity$4 y_PostActivity$4) {
        return new YPostCallbackRunnable(y_PostActivity$4);
    }
}
