package org.geometerplus.android.fbreader.config;

import android.content.Context;

/** Stand-in for FBReader's ConfigShadow: the reader's options (org.geometerplus.fbreader.Paths) live in-process, so the configuration is connected at once. */
public class ConfigShadow {
    public ConfigShadow(Context context) {
    }

    public void runOnConnect(Runnable runnable) {
        runnable.run();
    }
}
