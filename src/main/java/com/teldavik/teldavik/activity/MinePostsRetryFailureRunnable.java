package com.teldavik.teldavik.activity;

/**
 * Failure-path counterpart. Running it calls requestMyPosts on the captured owner.
 */
final class MinePostsRetryFailureRunnable implements Runnable {
    private final MinePostsActivity owner;

    private MinePostsRetryFailureRunnable(MinePostsActivity owner) {
        this.owner = owner;
    }

    public static Runnable create(MinePostsActivity owner) {
        return new MinePostsRetryFailureRunnable(owner);
    }

    @Override
    public void run() {
        owner.requestMyPosts();
    }
}
