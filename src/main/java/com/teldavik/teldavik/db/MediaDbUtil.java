/*
 * Wraps the shared database with static reads and writes, most of them keyed by the current user.
 * That user's id is the second underscore-separated part of YApp.getUid(). Three boolean options
 * live as 0/1 rows in optionsettings: readOption throws OptionNotSetException when a row is
 * absent, and the public is* getters turn that into a default. writeOption only updates, so
 * resetAllSettings must have inserted the rows first for a set* call to report success. The other
 * methods record PDF files and their durations, and store or look up native library entries as
 * SoData.
 */
package com.teldavik.teldavik.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.teldavik.teldavik.YApp;
import com.teldavik.teldavik.model.SoData;

public class MediaDbUtil {
	/**
	 * Signals that no optionsettings row exists for the current user and option name, which is
	 * distinct from a stored false.
	 */
	public static class OptionNotSetException extends Exception {
		public OptionNotSetException(String option) {
			super(option + " NOT SET.");
		}
	}

	/**
	 * 设置 3 个选项设置
	 */
	public static boolean isTipWhenMobileTraffic(final Context context) {
		// Defaults to true when the option row was never inserted.
		boolean retVal = true;
		try {
			retVal = readOption(context, "TIP_WHEN_MOBILE_TRAFFIC");
		} catch (OptionNotSetException e) {
		}
		return retVal;
	}

	private static boolean readTipWhenMobileTraffic(final Context context) throws OptionNotSetException {
		return readOption(context, "TIP_WHEN_MOBILE_TRAFFIC");
	}

	/**
	 * Returns false when no row matched, meaning resetAllSettings has not yet created this option
	 * for the user.
	 */
	public static boolean setTipWhenMobileTraffic(final Context context, boolean setting) {
		int result = writeOption(context, "TIP_WHEN_MOBILE_TRAFFIC", setting);
		return result != 0;
	}

	public static boolean isVideoFromLastPosition(final Context context) {
		boolean retVal = true;
		try {
			retVal = readOption(context, "VIDEO_FROM_LAST_POSITION");
		} catch (OptionNotSetException e) {
		}
		return retVal;
	}

	private static boolean readVideoFromLastPosition(final Context context) throws OptionNotSetException {
		return readOption(context, "VIDEO_FROM_LAST_POSITION");
	}

	public static boolean setVideoFromLastPosition(final Context context, boolean setting) {
		int result = writeOption(context, "VIDEO_FROM_LAST_POSITION", setting);
		return result != 0;
	}

	public static boolean isAlertWhenMessage(final Context context) {
		// Unlike the other two options, this defaults to false, matching the 0 that
		// resetAllSettings inserts.
		boolean retVal = false;
		try {
			retVal = readOption(context, "MESSAGE_ALERT");
		} catch (OptionNotSetException e) {
		}
		return retVal;
	}

	private static boolean readAlertWhenMessage(final Context context) throws OptionNotSetException {
		return readOption(context, "MESSAGE_ALERT");
	}

	public static boolean setAlertWhenMessage(final Context context, boolean setting) {
		int result = writeOption(context, "MESSAGE_ALERT", setting);
		return result != 0;
	}

	/**
	 * 读取选项设置
	 */
	private static boolean readOption(final Context context, final String option) throws OptionNotSetException {
		boolean retVal = false;
		MediaDbHelper mDbHelper = MediaDbHelper.getInstance(context);
		// For a uid such as "abc_42" this yields "42". A uid without an underscore makes index 1
		// throw ArrayIndexOutOfBoundsException.
		String userId = YApp.getUid().split("_")[1];
		SQLiteDatabase db = mDbHelper.getReadableDatabase();
		String select = "userid=? and option=?";
		String[] columns = new String[] { "setting" };

		Cursor cursor = db.query("optionsettings", columns, select, new String[] { userId, option }, null, null, null);
		// Only the first matching row is read; a stored 1 gives true and any other value gives
		// false. The cursor is closed on both branches before returning or throwing.
		if (cursor != null && cursor.moveToFirst()) {
			int setting = cursor.getInt(cursor.getColumnIndexOrThrow("setting"));
			cursor.close();
			retVal = (setting == 1);
		} else {
			if (cursor != null) {
				cursor.close();
			}
			throw new OptionNotSetException(option);
		}
		return retVal;
	}

	private static int writeOption(final Context context, final String option, boolean setting) {
		MediaDbHelper mDbHelper = MediaDbHelper.getInstance(context);
		String userId = YApp.getUid().split("_")[1];
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		String where = "userid=? and option=?";
		ContentValues values = new ContentValues();
		values.put("setting", setting ? 1 : 0);
		// Returns the number of rows changed. It never inserts, so a missing row yields 0.
		int result = db.update("optionsettings", values, where, new String[] { userId, option });
		return result;
	}

	/**
	 * Each option is inserted with its default (1, 1, 0) only when its read throws. Existing
	 * values are left unchanged, so repeated calls add no second row for the same user and option.
	 */
	public static void resetAllSettings(final Context context) {
		try {
			readTipWhenMobileTraffic(context);
		} catch (OptionNotSetException e) {
			e.printStackTrace();
			MediaDbHelper mDbHelper = MediaDbHelper.getInstance(context);
			SQLiteDatabase db = mDbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("userid", YApp.getUid().split("_")[1]);
			values.put("option", "TIP_WHEN_MOBILE_TRAFFIC");
			values.put("setting", 1);
			db.insert("optionsettings", "null", values);
		}

		try {
			readVideoFromLastPosition(context);
		} catch (OptionNotSetException e) {
			e.printStackTrace();
			MediaDbHelper mDbHelper = MediaDbHelper.getInstance(context);
			SQLiteDatabase db = mDbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("userid", YApp.getUid().split("_")[1]);
			values.put("option", "VIDEO_FROM_LAST_POSITION");
			values.put("setting", 1);
			db.insert("optionsettings", "null", values);
		}

		try {
			readAlertWhenMessage(context);
		} catch (OptionNotSetException e) {
			e.printStackTrace();
			MediaDbHelper mDbHelper = MediaDbHelper.getInstance(context);
			SQLiteDatabase db = mDbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("userid", YApp.getUid().split("_")[1]);
			values.put("option", "MESSAGE_ALERT");
			values.put("setting", 0);
			db.insert("optionsettings", "null", values);
		}
	}

	public static long savePDFInfoIfNotExist(Context context, String pdfname, String filePath) {

		long id = 0;
		int duration = 0;
		// Takes the text between the last slash and the last dot, so "/sdcard/docs/report.pdf"
		// gives "report". A path with no dot makes the end index -1, and substring throws.
		String filename = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.lastIndexOf("."));
		String path = getFilePathByFileName(context, filename);
		// The existence check matches filename for any user, so a name already recorded under
		// another user also skips the insert and returns 0. Otherwise the row id from insert is
		// returned, or -1 if the insert fails.
		if (path == null) {
			MediaDbHelper mDbHelper = MediaDbHelper.getInstance(context);
			SQLiteDatabase db = mDbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("filename", filename);
			values.put("filepath", filePath);
			values.put("userid", YApp.getUid().split("_")[1]);
			values.put("pdfname", pdfname);
			values.put("duration", duration);
			id = db.insert("pdfrecords", "null", values);
		}
		return id;
	}

	/**
	 * Returns the stored path of the first row with this filename, or null when none exists.
	 */
	public static String getFilePathByFileName(Context context, String filename) {
		MediaDbHelper mDbHelper = MediaDbHelper.getInstance(context);
		SQLiteDatabase db = mDbHelper.getReadableDatabase();
		String select = "filename=?";
		String[] columns = new String[] { "filepath" };
		Cursor cursor = db.query("pdfrecords", columns, select, new String[] { filename }, null, null, null);
		String retVal = null;
		if (cursor != null && cursor.moveToFirst()) {
			retVal = cursor.getString(cursor.getColumnIndexOrThrow("filepath"));
		}
		if (cursor != null) {
			cursor.close();
		}
		return retVal;
	}

	public static int getDuration(Context context, String filename) {
		MediaDbHelper mDbHelper = MediaDbHelper.getInstance(context);
		SQLiteDatabase db = mDbHelper.getReadableDatabase();
		String select = "userid=? and filename=?";
		String[] columns = new String[] { "duration" };
		// Filtered by both the current user and the filename; with no match the duration stays 0.
		Cursor cursor = db.query("pdfrecords", columns, select,
				new String[] { YApp.getUid().split("_")[1], filename }, null, null, null);
		int duration = 0;
		if (cursor.moveToFirst()) {
			Log.i("swifter", "move to get data");
			duration = cursor.getInt(cursor.getColumnIndexOrThrow("duration"));
		}
		cursor.close();
		return duration;
	}

	public static long updateDuration(Context context, String filename, int duration) {
		// 根据文件名，更新duration
		MediaDbHelper mDbHelper = MediaDbHelper.getInstance(context);
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("userid", YApp.getUid().split("_")[1]);
		values.put("duration", duration);
		String where = "filename=?";
		// Matches on filename alone, so every row with that name gets this duration and has its
		// userid rewritten to the current user. The changed-row count is returned widened to long.
		int result = db.update("pdfrecords", values, where, new String[] { filename });
		return result;
	}

	public static SoData getSoByName(Context context, String soName) {
		MediaDbHelper mDbHelper = MediaDbHelper.getInstance(context);
		SQLiteDatabase db = mDbHelper.getReadableDatabase();
		SoData retData = null;
		String select = "soname=?";
		// A null column list selects every column. Only the first matching row becomes SoData, and
		// null is returned when nothing matches.
		Cursor cursor = db.query("livinglibrariesrecords", null, select, new String[] { soName }, null, null, null);
		if (cursor.moveToFirst()) {
			String name = cursor.getString(cursor.getColumnIndexOrThrow("soname"));
			int version = cursor.getInt(cursor.getColumnIndexOrThrow("version"));
			// forceupdate counts as true only when it holds exactly 1.
			boolean isForceUpdate = 1 == cursor.getInt(cursor.getColumnIndexOrThrow("forceupdate"));
			long length = cursor.getLong(cursor.getColumnIndexOrThrow("length"));
			String crc32 = cursor.getString(cursor.getColumnIndexOrThrow("crc32"));
			String remotePath = cursor.getString(cursor.getColumnIndexOrThrow("remotepath"));
			String phonePath = cursor.getString(cursor.getColumnIndexOrThrow("phonepath"));
			String appPath = cursor.getString(cursor.getColumnIndexOrThrow("apppath"));
			retData = new SoData(name, version, isForceUpdate, length, crc32, remotePath, phonePath, appPath);
		}
		cursor.close();
		return retData;
	}

	/**
	 * A null soData returns 0 without touching the database. Otherwise the new row id is returned,
	 * or -1 on failure.
	 */
	public static long insertSoFile(Context context, SoData soData) {
		long retVal = 0;
		if (soData == null) {
			return retVal;
		}
		MediaDbHelper mDbHelper = MediaDbHelper.getInstance(context);
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("soname", soData.name);
		values.put("version", soData.version);
		values.put("forceupdate", soData.isForceUpdate);
		values.put("length", soData.length);
		values.put("crc32", soData.crc32);
		// The SoData field path goes into the remotepath column, which getSoByName reads back as
		// the remote path.
		values.put("remotepath", soData.path);
		values.put("phonepath", soData.phonePath);
		values.put("apppath", soData.appPath);
		retVal = db.insert("livinglibrariesrecords", "null", values);
		return retVal;
	}

	public static long updateSoFile(Context context, SoData soData) {
		long retVal = 0;
		if (soData == null) {
			return retVal;
		}
		MediaDbHelper mDbHelper = MediaDbHelper.getInstance(context);
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("soname", soData.name);
		values.put("version", soData.version);
		values.put("forceupdate", soData.isForceUpdate);
		values.put("length", soData.length);
		values.put("crc32", soData.crc32);
		values.put("remotepath", soData.path);
		values.put("phonepath", soData.phonePath);
		values.put("apppath", soData.appPath);
		String where = "soname=?";
		// Rows are matched by soname, so a name with no existing row changes nothing and returns
		// 0, while every row sharing the name is overwritten.
		retVal = db.update("livinglibrariesrecords", values, where, new String[] { soData.name });
		return retVal;
	}

}
