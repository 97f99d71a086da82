/*
 * Maps Ebook_Download_Info to the EBOOK__DOWNLOAD__INFO table for greenDAO's AbstractDao, in the
 * same pattern as DownloadInfoDao. Properties lists the eight columns by ordinal, and DaoMaster
 * calls createTable and dropTable. bindValues writes fields at ordinal plus one, readEntity and
 * readKey read from a cursor offset, and updateKeyAfterInsert writes the new row id back. Column
 * order must agree across all of these.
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
 * DAO for table "EBOOK__DOWNLOAD__INFO".
 */
public class Ebook_Download_InfoDao extends AbstractDao<Ebook_Download_Info, Long> {

    /**
     * Must equal the name quoted in createTable and dropTable, double underscores included.
     */
    public static final String TABLENAME = "EBOOK__DOWNLOAD__INFO";

    /**
     * Properties of entity Ebook_Download_Info.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property BookId = new Property(1, String.class, "bookId", false, "BOOK_ID");
        public final static Property BookName = new Property(2, String.class, "bookName", false, "BOOK_NAME");
        public final static Property PicUrl = new Property(3, String.class, "picUrl", false, "PIC_URL");
        public final static Property DownloadUrl = new Property(4, String.class, "downloadUrl", false, "DOWNLOAD_URL");
        public final static Property State = new Property(5, String.class, "state", false, "STATE");
        /**
         * Progress and FileLength are the two Long columns besides Id, stored as INTEGER and read
         * with getLong.
         */
        public final static Property Progress = new Property(6, Long.class, "progress", false, "PROGRESS");
        public final static Property FileLength = new Property(7, Long.class, "fileLength", false, "FILE_LENGTH");
    };

    public Ebook_Download_InfoDao(DaoConfig config) {
        super(config);
    }

    public Ebook_Download_InfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // true keeps an existing table and its columns as they are; false makes the statement fail
        // if the table exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id INTEGER PRIMARY KEY aliases SQLite's rowid, so inserting with a null id gets a fresh
        // id.
        db.execSQL("CREATE TABLE " + constraint + "\"EBOOK__DOWNLOAD__INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"BOOK_ID\" TEXT ," + // 1: bookId
                "\"BOOK_NAME\" TEXT ," + // 2: bookName
                "\"PIC_URL\" TEXT ," + // 3: picUrl
                "\"DOWNLOAD_URL\" TEXT ," + // 4: downloadUrl
                "\"STATE\" TEXT ," + // 5: state
                "\"PROGRESS\" INTEGER ," + // 6: progress
                "\"FILE_LENGTH\" INTEGER);"); // 7: fileLength
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Example: ifExists true gives DROP TABLE IF EXISTS "EBOOK__DOWNLOAD__INFO".
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EBOOK__DOWNLOAD__INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Ebook_Download_Info entity) {
        // Clearing leaves each null field's position bound to NULL, not a value from an earlier
        // entity bound on the same statement.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(2, bookId);
        }

        String bookName = entity.getBookName();
        if (bookName != null) {
            stmt.bindString(3, bookName);
        }

        String picUrl = entity.getPicUrl();
        if (picUrl != null) {
            stmt.bindString(4, picUrl);
        }

        String downloadUrl = entity.getDownloadUrl();
        if (downloadUrl != null) {
            stmt.bindString(5, downloadUrl);
        }

        String state = entity.getState();
        if (state != null) {
            stmt.bindString(6, state);
        }

        Long progress = entity.getProgress();
        if (progress != null) {
            // Example: progress (ordinal 6) binds at 7 and fileLength (ordinal 7) at 8; a null
            // Long skips its bind and the column stays NULL.
            stmt.bindLong(7, progress);
        }

        Long fileLength = entity.getFileLength();
        if (fileLength != null) {
            stmt.bindLong(8, fileLength);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row; with offset 2 the key
        // comes from column 2 and fileLength from column 9.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Ebook_Download_Info readEntity(Cursor cursor, int offset) {
        // isNull is tested before each getter so NULL columns become null fields; getLong itself
        // returns a primitive.
        Ebook_Download_Info entity = new Ebook_Download_Info( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // bookId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // bookName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // picUrl
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // downloadUrl
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // state
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // progress
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7) // fileLength
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Ebook_Download_Info entity, int offset) {
        // Overwrites all eight mapped fields in place; downloadListener is not touched, so a
        // listener set on this instance survives a reload through this method.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBookId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setBookName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPicUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDownloadUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setState(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setProgress(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setFileLength(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
    }

    @Override
    protected Long updateKeyAfterInsert(Ebook_Download_Info entity, long rowId) {
        // Stores the SQLite-assigned row id in the entity so later updates and deletes of it
        // address the inserted row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Ebook_Download_Info entity) {
        // A null entity gives a null key rather than an exception.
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
