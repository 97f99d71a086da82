/*
 * Opens and versions the app's local SQLite database through one shared helper instance. Its
 * tables hold per-user video positions, per-user option flags, per-user PDF records and native
 * library file records. A fresh install gets all four tables from onCreate at version 3, and
 * onUpgrade adds the tables an older version lacked.
 */
package com.teldavik.teldavik.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class MediaDbHelper extends SQLiteOpenHelper {
	private static MediaDbHelper instance;

	/**
	 * The second null check inside the lock stops two threads that both saw null from each
	 * building a helper. Only the first caller's context is used to build it; later contexts are
	 * ignored.
	 */
	public static MediaDbHelper getInstance(Context context) {
		if (instance == null) {
			synchronized (MediaDbHelper.class) {
				if (instance == null) {
					instance = new MediaDbHelper(context);
				}
			}
		}
		return instance;
	}

	private MediaDbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * When this is higher than the version stored on the device, SQLiteOpenHelper calls onUpgrade
	 * with the stored version as oldVersion.
	 */
	public static final int DATABASE_VERSION = 3;
	public static final String DATABASE_NAME = "MediaRecord.db";

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE meidarecords (_id INTEGER PRIMARY KEY,"
				+ "userid TEXT,videoid TEXT,videourl TEXT,videoposition INTEGER )");
		db.execSQL("CREATE TABLE optionsettings (_id INTEGER PRIMARY KEY,"
				+ "userid TEXT,option TEXT,setting INTEGER )");
		db.execSQL("CREATE TABLE pdfrecords (_id INTEGER PRIMARY KEY,"
				+ "userid TEXT,pdfname TEXT,filename TEXT,filepath TEXT,duration INTEGER )");
		db.execSQL("CREATE TABLE livinglibrariesrecords (_id INTEGER PRIMARY KEY,"
				+ "soname TEXT,version INTEGER,length INTEGER(8)," + "crc32 TEXT,forceupdate INTEGER,"
				+ "remotepath TEXT,phonepath TEXT,apppath TEXT )");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.i("swifter", "oldVersion = " + oldVersion + "; newVersion = " + newVersion);
		// Each case ends in break, so exactly one branch runs. From 1 it creates the two tables
		// added later, and from 2 only the library table. An oldVersion of 3 or above matches no
		// case and changes nothing.
		switch (oldVersion) {
			case 0:
				// 版本0
				onCreate(db);
				break;
			case 1:
				// 版本1
				db.execSQL("CREATE TABLE pdfrecords (_id INTEGER PRIMARY KEY,"
						+ "userid TEXT,pdfname TEXT,filename TEXT,filepath TEXT,duration INTEGER )");
				db.execSQL("CREATE TABLE livinglibrariesrecords (_id INTEGER PRIMARY KEY,"
						+ "soname TEXT,version INTEGER,length INTEGER(8)," + "crc32 TEXT,forceupdate INTEGER,"
						+ "remotepath TEXT,phonepath TEXT,apppath TEXT )");
				break;
			case 2:
				// 版本2
				db.execSQL("CREATE TABLE livinglibrariesrecords (_id INTEGER PRIMARY KEY,"
						+ "soname TEXT,version INTEGER,length INTEGER(8)," + "crc32 TEXT,forceupdate INTEGER,"
						+ "remotepath TEXT,phonepath TEXT,apppath TEXT )");
				break;
		}
	}
}
