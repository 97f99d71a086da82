/*
 * Runnable that calls fetchSoList on the given manager, so that LivingDownloadManager.execute()
 * can run the fetch on its own thread.
 */
package com.teldavik.teldavik.utils.living;

final class SoFetchTask implements Runnable {

    private final LivingDownloadManager manager;

    private SoFetchTask(LivingDownloadManager manager) {
        this.manager = manager;
    }

    public static Runnable create(LivingDownloadManager manager) {
        return new SoFetchTask(manager);
    }

    @Override
    public void run() {
        manager.fetchSoList();
    }
}
