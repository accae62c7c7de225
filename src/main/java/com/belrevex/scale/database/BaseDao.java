/*
 * Base class for the DAO classes here, holding the shared SQLite database they run their SQL
 * against.
 */
package com.belrevex.scale.database;

import android.database.sqlite.SQLiteDatabase;

public class BaseDao {
	SQLiteDatabase database;
	
	public BaseDao(SQLiteDatabase database) {
		this.database = database;
	}
}
