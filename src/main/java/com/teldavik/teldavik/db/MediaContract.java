/*
 * Holds table and column name constants for four tables, with one abstract holder class per table.
 * Each holder implements BaseColumns, so it also inherits the standard _ID and _COUNT column names
 * alongside its own.
 */
package com.teldavik.teldavik.db;

import android.provider.BaseColumns;

public class MediaContract {
    /**
     * Abstract, so the holder cannot be instantiated directly; only its static constants carry
     * content.
     */
    public static abstract class MediaRecords implements BaseColumns {
        public static final String TABLE_NAME = "meidarecords";
        public static final String USER_ID = "userid";
        public static final String VIDEO_ID = "videoid";
        public static final String VIDEO_URL = "videourl";
        public static final String VIDEO_POSITION = "videoposition";
    }

    public static abstract class OptionSettings implements BaseColumns {
        public static final String TABLE_NAME = "optionsettings";
        public static final String USER_ID = "userid";
        public static final String OPTION = "option";
        public static final String SETTING = "setting";
        /**
         * Unlike the lowercase column names above, these three constants hold uppercase strings
         * equal to their own names.
         */
        public static final String TIP_WHEN_MOBILE_TRAFFIC = "TIP_WHEN_MOBILE_TRAFFIC";
        public static final String MESSAGE_ALERT = "MESSAGE_ALERT";
        public static final String VIDEO_FROM_LAST_POSITION = "VIDEO_FROM_LAST_POSITION";
    }

    public static abstract class PDFRecords implements BaseColumns {
        public static final String TABLE_NAME = "pdfrecords";
        public static final String USER_ID = "userid";
        public static final String PDF_NAME = "pdfname";
        public static final String FILE_PATH = "filepath";
        public static final String FILE_NAME = "filename";
        public static final String DURATION = "duration";
    }

    public static abstract class LivingLibrariesRecords implements BaseColumns {
        public static final String TABLE_NAME = "livinglibrariesrecords";
        public static final String VERSION = "version";
        public static final String LENGTH = "length";
        public static final String CRC32 = "crc32";
        public static final String REMOTE_PATH = "remotepath";
        public static final String PHONE_PATH = "phonepath";
        /**
         * The constant is called NAME, but the column it names is soname.
         */
        public static final String NAME = "soname";
        public static final String APP_PATH = "apppath";
        public static final String FORCE_UPDATE = "forceupdate";
    }
}
