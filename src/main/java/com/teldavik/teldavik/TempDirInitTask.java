/*
 * Runnable that calls the application's initTempDirectory when run; YApp.onCreate hands one to
 * ConfigShadow.runOnConnect, which decides when it runs.
 */
package com.teldavik.teldavik;

/**
 * 初始化 Temp 目录.
 */
final class TempDirInitTask implements Runnable {

    /**
     * 应用程序.
     */
    private final YApp app;

    /**
     * 构造.
     *
     * @param application 应用程序引用
     */
    private TempDirInitTask(YApp application) {
        app = application;
    }

    public static Runnable create(YApp application) {
        return new TempDirInitTask(application);
    }

    @Override
    public void run() {
        app.initTempDirectory();
    }

}
