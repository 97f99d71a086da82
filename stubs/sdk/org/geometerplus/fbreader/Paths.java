package org.geometerplus.fbreader;

import android.os.Environment;

/** Stand-in for FBReader's Paths: the reader's directories. */
public final class Paths {
    /** Directory for the reader's temporary files; "" until the app sets it. */
    public static final Option TempDirectoryOption = new Option();

    public static String mainBookDirectory() {
        return Environment.getExternalStorageDirectory().getPath() + "/Books";
    }

    public static final class Option {
        private String value = "";

        public String getValue() { return value; }
        public void setValue(String value) { this.value = value; }
    }
}
