package org.litepal;

import android.app.Application;
import android.content.Context;

/**
 * Stand-in for LitePal's LitePalApplication: an Application that keeps itself as the context the
 * database layer (org.litepal.crud.DataSupport) opens its SQLite file with.
 */
public class LitePalApplication extends Application {
    private static Context sContext;

    public LitePalApplication() {
        sContext = this;
    }

    public static Context getContext() {
        return sContext;
    }
}
