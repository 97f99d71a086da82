/*
 * Holds the buffer size (102400 bytes) and the two library folders, one on external storage and
 * one in the app's files directory, which implementing classes read unqualified.
 */
package com.teldavik.teldavik.utils.living;

import android.os.Environment;

import com.teldavik.teldavik.YApp;

import java.io.File;

public interface FileConstants {

    int BUFF_LENGTH = 100*1024;

    String PHONE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator
            + "teldavik"
            + File.separator
            + "living_so";

    /**
     * Evaluated once, when the interface is initialized, so YApp.getContext() must already return
     * a context by then.
     */
    String APP_PATH = YApp.getContext().getFilesDir() + File.separator + "living_so";

}
