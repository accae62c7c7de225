/*
 * Reads and writes rows of the t_body_desc table, where a row is identified by userId, time, name
 * and language and is mapped to a BodyDesc. Saving works as an upsert: saveBodyDesc asks
 * isExistBodyDesc first, inserts when no row matches, and otherwise loads the stored row with the
 * four-key getBodyDesc and calls updateBodyDesc only when the desc text differs. The list form of
 * saveBodyDesc repeats this for each element. Every query copies columns by name from a cursor and
 * closes it before returning.
 */
package com.belrevex.scale.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.belrevex.scale.core.LogUtil;
import com.belrevex.scale.model.bodydesc.BodyDesc;
import com.belrevex.scale.model.bodydesc.BodyDescDao;

import java.util.ArrayList;
import java.util.List;

public class BodyDescDaoImpl extends BaseDao implements BodyDescDao {
	public BodyDescDaoImpl(SQLiteDatabase database) {
		super(database);
	}

	@Override
	public void deleteBodyDescs(int userId) {
		// Removes every description row of the user, across all times, names and languages.
		database.delete("t_body_desc", "userId = ?", new String[] { String.valueOf(userId)});
	}

	@Override
	public BodyDesc getBodyDesc(int userId,long time, String name,String language) {
		// Numbers are bound as text, so userId 7 and time 1500 are passed as "7" and "1500". Only
		// the first matching row is read, and the result stays null when nothing matches.
		Cursor cursor = database.rawQuery("SELECT * FROM t_body_desc WHERE userId=? AND time=? AND name=? AND language=?",
				new String[] { "" + userId, "" + time ,name, language });
		BodyDesc bodyDesc = null;
		if (cursor.moveToNext()) {
			bodyDesc = new BodyDesc();
			bodyDesc.setUserId(cursor.getInt(cursor.getColumnIndex("userId")));
			bodyDesc.setTime(cursor.getLong(cursor.getColumnIndex("time")));
			bodyDesc.setName(cursor.getString(cursor.getColumnIndex("name")));
			bodyDesc.setLanguage(cursor.getString(cursor.getColumnIndex("language")));
			bodyDesc.setDesc(cursor.getString(cursor.getColumnIndex("desc")));
			LogUtil.info("BodyDescDaoImpl", bodyDesc.toString());
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return bodyDesc;
	}

	@Override
	public List<BodyDesc> getBodyDesc(int userId,long time, String language) {
		Cursor cursor = database.rawQuery("SELECT * FROM t_body_desc WHERE userId=? AND time=? AND language=?",
				new String[] { "" + userId, "" + time ,language });
		// getCount sizes the list up front to the number of matching rows.
		List<BodyDesc> list = new ArrayList<BodyDesc>(cursor.getCount());
		while (cursor.moveToNext()) {
			BodyDesc bodyDesc = new BodyDesc();
			bodyDesc.setUserId(cursor.getInt(cursor.getColumnIndex("userId")));
			bodyDesc.setTime(cursor.getLong(cursor.getColumnIndex("time")));
			bodyDesc.setName(cursor.getString(cursor.getColumnIndex("name")));
			bodyDesc.setLanguage(cursor.getString(cursor.getColumnIndex("language")));
			bodyDesc.setDesc(cursor.getString(cursor.getColumnIndex("desc")));
			list.add(bodyDesc);
			LogUtil.info("BodyDescDaoImpl", bodyDesc.toString());
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return list;
	}

	@Override
	public List<BodyDesc> getBodyDescs(int userId) {
		// Rows come back newest first by time.
		Cursor cursor = database.rawQuery("SELECT * FROM t_body_desc WHERE userId=? order by time desc",
				new String[] { "" + userId });
		List<BodyDesc> list = new ArrayList<BodyDesc>(cursor.getCount());
		while (cursor.moveToNext()) {
			BodyDesc bodyDesc = new BodyDesc();
			bodyDesc.setUserId(cursor.getInt(cursor.getColumnIndex("userId")));
			bodyDesc.setTime(cursor.getLong(cursor.getColumnIndex("time")));
			bodyDesc.setName(cursor.getString(cursor.getColumnIndex("name")));
			bodyDesc.setLanguage(cursor.getString(cursor.getColumnIndex("language")));
			bodyDesc.setDesc(cursor.getString(cursor.getColumnIndex("desc")));
			list.add(bodyDesc);
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return list;
	}

	@Override
	public boolean isExistBodyDesc(BodyDesc bodyDesc) {
		boolean result=false;
		Cursor cursor = database.rawQuery("SELECT * FROM t_body_desc WHERE userId=? AND time=? AND name=? AND language=?",
				new String[] { "" + bodyDesc.getUserId(),"" + bodyDesc.getTime(),bodyDesc.getName(),bodyDesc.getLanguage()});
		// The loop stops at the first row, so the result only says whether at least one row
		// matches the four keys.
		while(cursor.moveToNext()){
			result=true;
			break;
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return result;
	}

	@Override
	public boolean saveBodyDesc(BodyDesc bodyDesc) {
		boolean result = true;
		if(!isExistBodyDesc(bodyDesc)){
			// Values follow the table's column order from DatabaseHelper: _id, userId, time, name,
			// language, desc. Passing null for _id lets SQLite assign the AUTOINCREMENT key.
			database.execSQL("insert into t_body_desc values (?,?,?,?,?,?)", new Object[] { null,
					bodyDesc.getUserId(), bodyDesc.getTime(),bodyDesc.getName(), bodyDesc.getLanguage(),bodyDesc.getDesc() });
		}else{
			// This lookup uses the same four keys that isExistBodyDesc just matched on, so a row
			// is expected here.
			BodyDesc desc = getBodyDesc(bodyDesc.getUserId(), bodyDesc.getTime(), bodyDesc.getName(),bodyDesc.getLanguage());
			// TextUtils.equals counts two nulls as equal, so a null desc stored and a null desc
			// incoming causes no write.
			if(!TextUtils.equals(desc.getDesc(), bodyDesc.getDesc())){
				updateBodyDesc(bodyDesc);
			}			
		}
		return result;
	}

	@Override
	public boolean saveBodyDesc(List<BodyDesc> bodyDescList) {
		// A null or empty list returns false without touching the database. Otherwise the result
		// is true whatever each save does.
		if (bodyDescList == null || bodyDescList.size() == 0)
			return false;
		for (BodyDesc bodyDesc : bodyDescList) {
			LogUtil.info("BodyDescDaoImpl", bodyDesc.toString());
			saveBodyDesc(bodyDesc);
		}
		return true;
	}

	@Override
	public void updateBodyDesc(BodyDesc bodyDesc) {
		ContentValues values = new ContentValues();
		// Only the desc column is rewritten. The four key columns in the WHERE clause select the
		// row or rows.
		values.put("desc", bodyDesc.getDesc());
		database.update("t_body_desc", values, "userId=? AND time=? AND name=? AND language=?", new String[] { "" + bodyDesc.getUserId(), "" + bodyDesc.getTime(), bodyDesc.getName(), bodyDesc.getLanguage() });
	}

}
