/*
 * Defines the schema of lepaoscale.db through SQLiteOpenHelper. onCreate builds five tables on a
 * fresh install. onUpgrade moves older files to DB_VERSION inside one transaction. Its switch has
 * no break before default, so each old version runs its own step and every later one: version 1
 * runs rebuildTables, createMissingTables and markDataModified; version 2 runs the last two;
 * version 3 runs only markDataModified.
 */
package com.belrevex.scale.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belrevex.scale.core.LogUtil;
import com.belrevex.scale.core.SharedPrefs;

public class DatabaseHelper extends SQLiteOpenHelper {
	private String logTag = DatabaseHelper.class.getSimpleName();

	//两处地方修改 这个和  创建的方法下面有用
	private static final int DB_VERSION = 4;
	/**
	 * Passing DB_VERSION makes SQLiteOpenHelper call onUpgrade when an existing file has a lower
	 * version.
	 */
	public DatabaseHelper(Context context) {
		super(context, "lepaoscale.db", null, DB_VERSION);
	}

	/**
	 * Drops and recreates the order and scale data tables and drops t_sub_user without recreating
	 * it.
	 */
	private void rebuildTables(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS t_bodyinfo_order");
		createBodyInfoOrderTable(db);
		db.execSQL("DROP TABLE IF EXISTS t_scale_data");
		createScaleDataTable(db);
		db.execSQL("DROP TABLE IF EXISTS t_sub_user");
		// For each userId in t_user, resets the two stored last sync time values to 0.
		Cursor cursor = db.query("t_user", new String[] { "userId" }, null, null, null, null, null);
		while (cursor.moveToNext()) {
			SharedPrefs.put(cursor.getInt(cursor.getColumnIndex("userId")), "last_sync_time", 0L);
			SharedPrefs.put(cursor.getInt(cursor.getColumnIndex("userId")), "last_sync_time_local", 0L);
		}
		if (cursor != null && !cursor.isClosed())
			cursor.close();
	}

	/**
	 * CREATE TABLE IF NOT EXISTS leaves tables that already exist untouched, so running this on a
	 * file that has them changes nothing.
	 */
	private void createMissingTables(SQLiteDatabase db) {
		createBodyDescTable(db);
		createSpecialModeDataTable(db);
	}

	private void markDataModified(SQLiteDatabase db) {
		ContentValues values = new ContentValues();
		values.put("isModify", 1);
		// Flags every row whose isModify is 0 as 1 in both data tables. The empty argument array
		// fits a WHERE clause without placeholders. t_special_mode_data must exist here, and
		// createMissingTables creates it on the version 1 and 2 paths.
		db.update("t_scale_data", values, "isModify = 0", new String[] {});
		db.update("t_special_mode_data", values, "isModify = 0", new String[] {});
	}

	private void createBodyInfoOrderTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS t_bodyinfo_order (_id INTEGER PRIMARY KEY AUTOINCREMENT, userId INTEGER, "
				+ "bodyItem VARCHAR(100), isShow INTEGER, bodyInfoOrder INTEGER)");
	}

	private void createScaleDataTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS t_scale_data (_id INTEGER PRIMARY KEY AUTOINCREMENT, userId INTEGER, isModify INTEGER,"
				+ " time LONG, weight FLOAT, fatContent FLOAT, waterContent FLOAT, boneContent FLOAT, muscleContent FLOAT, visceralFatContent FLOAT,"
				+ " calorie INTEGER, bmi FLOAT, deviceIdentifier VARCHAR(100), deviceName VARCHAR(100))");
	}

	private void createSpecialModeDataTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS t_special_mode_data (_id INTEGER PRIMARY KEY AUTOINCREMENT, userId INTEGER, isModify INTEGER, "
				+ "type INTEGER, time LONG, weight FLOAT, total FLOAT, other FLOAT, deviceIdentifier VARCHAR(100), deviceName VARCHAR(100))");
	}

	private void createBodyDescTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS t_body_desc (_id INTEGER PRIMARY KEY AUTOINCREMENT, userId INTEGER, "
				+ "time LONG, name VARCHAR(100), language VARCHAR(100), desc VARCHAR(500))");
	}

	private void createUserTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS t_user (id INTEGER PRIMARY KEY AUTOINCREMENT, userId INTEGER, account VARCHAR(100), password VARCHAR(100)"
				+ ", nickname VARCHAR(100), telephone VARCHAR(100), signature VARCHAR(100), avatar VARCHAR(100), platformType VARCHAR(100), platformId VARCHAR(100)"
				+ ", sex INTEGER, height INTEGER, weight INTEGER, birthday LONG, goal INTEGER, createTime LONG, lastLoginTime LONG)");

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createUserTable(db);
		createScaleDataTable(db);
		createBodyDescTable(db);
		createSpecialModeDataTable(db);
		createBodyInfoOrderTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		LogUtil.error(logTag, "oldVersion:-> " + oldVersion);
		LogUtil.error(logTag, "newVersion:-> " + newVersion);
		// An upgrade to any other version than DB_VERSION leaves the file untouched.
		if (newVersion == DB_VERSION) {
			db.beginTransaction();
			switch (oldVersion) {
			case 1:
				rebuildTables(db);
			case 2:
				createMissingTables(db);
			case 3:
				markDataModified(db);
			default:
				break;
			}
			// Marking the transaction successful before endTransaction commits all upgrade steps
			// together.
			db.setTransactionSuccessful();
			db.endTransaction();
		}
	}
}
