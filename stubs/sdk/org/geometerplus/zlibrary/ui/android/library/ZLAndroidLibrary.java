package org.geometerplus.zlibrary.ui.android.library;

import android.app.Application;

/** Stand-in for FBReader's ZLAndroidLibrary: the reader stand-in needs no platform set-up beyond the Activity. */
public class ZLAndroidLibrary {
    public ZLAndroidLibrary(Application application) {
    }
}
