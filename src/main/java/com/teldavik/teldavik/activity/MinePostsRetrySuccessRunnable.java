package com.teldavik.teldavik.activity;

/**
 * Runs retryAfterSuccess on the captured MinePostsActivity$5. It carries no other data.
 */
final class MinePostsRetrySuccessRunnable implements Runnable {
    private final MinePostsActivity$5 owner;

    private MinePostsRetrySuccessRunnable(MinePostsActivity$5 owner) {
        this.owner = owner;
    }

    public static Runnable create(MinePostsActivity$5 owner) {
        return new MinePostsRetrySuccessRunnable(owner);
    }

    @Override
    public void run() {
        owner.retryAfterSuccess();
    }
}
