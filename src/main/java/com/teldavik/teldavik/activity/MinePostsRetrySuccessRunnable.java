package com.teldavik.teldavik.activity;

/**
 * Runs requestMyPosts on the captured MinePostsActivity. It carries no other data.
 */
final class MinePostsRetrySuccessRunnable implements Runnable {
    private final MinePostsActivity owner;

    private MinePostsRetrySuccessRunnable(MinePostsActivity owner) {
        this.owner = owner;
    }

    public static Runnable create(MinePostsActivity owner) {
        return new MinePostsRetrySuccessRunnable(owner);
    }

    @Override
    public void run() {
        owner.requestMyPosts();
    }
}
