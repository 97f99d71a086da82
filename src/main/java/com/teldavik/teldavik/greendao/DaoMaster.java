/*
 * Builds the SQLite schema for four entity tables and hands out sessions over it. OpenHelper
 * creates every table through each DAO's static createTable when the platform finds a new
 * database. DevOpenHelper answers a version change by dropping and recreating all of them. The
 * DaoMaster constructor registers each DAO class, so newSession can build per-session DAOs from
 * that shared config map.
 */
package com.teldavik.teldavik.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

// In the shape greenDAO 2.1.0's generator writes.
/**
 * Master of DAO (schema version 1): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to SQLiteOpenHelper; raising it makes the platform call onUpgrade on a database that
     * stores a lower version.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        UserDao.createTable(db, ifNotExists);
        DownloadInfoDao.createTable(db, ifNotExists);
        Ebook_Download_InfoDao.createTable(db, ifNotExists);
        ExamHistroyDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        UserDao.dropTable(db, ifExists);
        DownloadInfoDao.dropTable(db, ifExists);
        Ebook_Download_InfoDao.dropTable(db, ifExists);
        ExamHistroyDao.dropTable(db, ifExists);
    }

    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false means a plain CREATE TABLE, which fails if a table exists; that holds because
            // onCreate runs on a new database or right after dropAllTables.
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // ifExists true keeps the drop from failing on a missing table; all rows in all four
            // tables are lost before onCreate rebuilds them.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        // Each registration adds a DaoConfig to daoConfigMap; DaoSession looks up all four by
        // class, so a class left out here makes get return null and session creation throw.
        registerDaoClass(UserDao.class);
        registerDaoClass(DownloadInfoDao.class);
        registerDaoClass(Ebook_Download_InfoDao.class);
        registerDaoClass(ExamHistroyDao.class);
    }

    public DaoSession newSession() {
        // Session scope gives each session its own entity cache over the same db.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

}
