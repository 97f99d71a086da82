/*
 * Maps DownloadInfo to the DOWNLOAD_INFO table for greenDAO's AbstractDao. Properties gives each
 * column its ordinal, Java name and column name, and DaoMaster calls createTable and dropTable for
 * the DDL. bindValues writes an entity into a prepared statement at 1-based positions. readEntity
 * and readKey read a cursor row from an offset using the 0-based ordinals, and
 * updateKeyAfterInsert copies the new row id back into the entity. All of these must follow the
 * same column order.
 */
package com.teldavik.teldavik.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

// In the shape greenDAO 2.1.0's generator writes.
/**
 * DAO for table "DOWNLOAD_INFO".
 */
public class DownloadInfoDao extends AbstractDao<DownloadInfo, Long> {

    /**
     * Must equal the table name quoted in the SQL of createTable and dropTable.
     */
    public static final String TABLENAME = "DOWNLOAD_INFO";

    /**
     * Properties of entity DownloadInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column's ordinal: its position in CREATE TABLE, its cursor
         * offset in readEntity and, plus one, its bind index in bindValues. true marks Id as the
         * primary key, stored in the column "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Domain = new Property(1, String.class, "domain", false, "DOMAIN");
        public final static Property StartTime = new Property(2, String.class, "startTime", false, "START_TIME");
        public final static Property EndTime = new Property(3, String.class, "endTime", false, "END_TIME");
        public final static Property VodId = new Property(4, String.class, "vodId", false, "VOD_ID");
        public final static Property DownLoadUrl = new Property(5, String.class, "downLoadUrl", false, "DOWN_LOAD_URL");
        public final static Property Filepath = new Property(6, String.class, "filepath", false, "FILEPATH");
        public final static Property VodSubject = new Property(7, String.class, "vodSubject", false, "VOD_SUBJECT");
        public final static Property FileInfo = new Property(8, String.class, "fileInfo", false, "FILE_INFO");
        /**
         * INDEX is an SQL keyword; the double quotes around every column name in createTable are
         * what let it serve as a column name.
         */
        public final static Property Index = new Property(9, String.class, "index", false, "INDEX");
        public final static Property ServiceType = new Property(10, String.class, "serviceType", false, "SERVICE_TYPE");
        public final static Property NPercent = new Property(11, String.class, "nPercent", false, "N_PERCENT");
        public final static Property Filelength = new Property(12, String.class, "filelength", false, "FILELENGTH");
        public final static Property NStatus = new Property(13, Integer.class, "nStatus", false, "N_STATUS");
    };

    public DownloadInfoDao(DaoConfig config) {
        super(config);
    }

    public DownloadInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With true the statement becomes CREATE TABLE IF NOT EXISTS and leaves an existing table
        // untouched, columns included; with false it fails when the table exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id INTEGER PRIMARY KEY makes the column an alias of SQLite's rowid, so an insert that
        // binds no id gets a new unique id.
        db.execSQL("CREATE TABLE " + constraint + "\"DOWNLOAD_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"DOMAIN\" TEXT ," + // 1: domain
                "\"START_TIME\" TEXT ," + // 2: startTime
                "\"END_TIME\" TEXT ," + // 3: endTime
                "\"VOD_ID\" TEXT ," + // 4: vodId
                "\"DOWN_LOAD_URL\" TEXT ," + // 5: downLoadUrl
                "\"FILEPATH\" TEXT ," + // 6: filepath
                "\"VOD_SUBJECT\" TEXT ," + // 7: vodSubject
                "\"FILE_INFO\" TEXT ," + // 8: fileInfo
                "\"INDEX\" TEXT ," + // 9: index
                "\"SERVICE_TYPE\" TEXT ," + // 10: serviceType
                "\"N_PERCENT\" TEXT ," + // 11: nPercent
                "\"FILELENGTH\" TEXT ," + // 12: filelength
                "\"N_STATUS\" INTEGER);"); // 13: nStatus
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Example: ifExists true gives DROP TABLE IF EXISTS "DOWNLOAD_INFO"; false gives a
        // statement that fails when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DOWNLOAD_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, DownloadInfo entity) {
        // Clearing first leaves each position whose field is null bound to NULL, rather than a
        // value left from an earlier entity bound on the same statement.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Bind indexes are 1-based, so property ordinal n binds at n + 1: id (0) at 1, domain
            // (1) at 2, and so on to nStatus (13) at 14.
            stmt.bindLong(1, id);
        }

        String domain = entity.getDomain();
        if (domain != null) {
            stmt.bindString(2, domain);
        }

        String startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindString(3, startTime);
        }

        String endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindString(4, endTime);
        }

        String vodId = entity.getVodId();
        if (vodId != null) {
            stmt.bindString(5, vodId);
        }

        String downLoadUrl = entity.getDownLoadUrl();
        if (downLoadUrl != null) {
            stmt.bindString(6, downLoadUrl);
        }

        String filepath = entity.getFilepath();
        if (filepath != null) {
            stmt.bindString(7, filepath);
        }

        String vodSubject = entity.getVodSubject();
        if (vodSubject != null) {
            stmt.bindString(8, vodSubject);
        }

        String fileInfo = entity.getFileInfo();
        if (fileInfo != null) {
            stmt.bindString(9, fileInfo);
        }

        String index = entity.getIndex();
        if (index != null) {
            stmt.bindString(10, index);
        }

        String serviceType = entity.getServiceType();
        if (serviceType != null) {
            stmt.bindString(11, serviceType);
        }

        String nPercent = entity.getNPercent();
        if (nPercent != null) {
            stmt.bindString(12, nPercent);
        }

        String filelength = entity.getFilelength();
        if (filelength != null) {
            stmt.bindString(13, filelength);
        }

        Integer nStatus = entity.getNStatus();
        if (nStatus != null) {
            // bindLong widens the Integer to long; a null nStatus skips this and stays NULL rather
            // than 0.
            stmt.bindLong(14, nStatus);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row; with offset 3, id is read
        // from column 3 and nStatus from column 16.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DownloadInfo readEntity(Cursor cursor, int offset) {
        // Each column is tested with isNull before its getter, because getLong and getInt return
        // primitives; the test is what keeps a NULL column as a null field. Values go to the
        // constructor in column order 0 to 13.
        DownloadInfo entity = new DownloadInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // domain
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // startTime
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // endTime
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // vodId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // downLoadUrl
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // filepath
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // vodSubject
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // fileInfo
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // index
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // serviceType
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // nPercent
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // filelength
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13) // nStatus
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DownloadInfo entity, int offset) {
        // Fills an existing instance in place with the same offsets as the constructing
        // readEntity; isSelect is not touched and keeps its value.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDomain(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setStartTime(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setEndTime(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setVodId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDownLoadUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setFilepath(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setVodSubject(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setFileInfo(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setIndex(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setServiceType(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setNPercent(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setFilelength(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setNStatus(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
    }

    @Override
    protected Long updateKeyAfterInsert(DownloadInfo entity, long rowId) {
        // rowId is the id SQLite assigned; writing it into the entity lets a later update or
        // delete of this instance address the inserted row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DownloadInfo entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
