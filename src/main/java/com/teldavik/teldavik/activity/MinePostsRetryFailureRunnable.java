package com.teldavik.teldavik.activity;

/**
 * Failure-path counterpart. Running it calls retryAfterFailure on the captured owner.
 */
final class MinePostsRetryFailureRunnable implements Runnable {
    private final MinePostsActivity$5 owner;

    private MinePostsRetryFailureRunnable(MinePostsActivity$5 owner) {
        this.owner = owner;
    }

    public static Runnable create(MinePostsActivity$5 owner) {
        return new MinePostsRetryFailureRunnable(owner);
    }

    @Override
    public void run() {
        owner.retryAfterFailure();
    }
}
