/*
 * Maps rows of the t_user table to User objects and back, and keeps the default user id in
 * SharedPrefs. readUser builds a User from the current cursor row for getUser and getAllUser.
 * saveOrUpdate first checks whether the userId exists and then inserts or updates the whole row,
 * while the update methods each write a few columns and report success only when exactly one row
 * changed. setDefaultUserId writes the id both to the preference and to the MainApplication
 * instance, and getDefaultUserId reads the preference back.
 */
package com.belrevex.scale.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belrevex.scale.MainApplication;
import com.belrevex.scale.core.SharedPrefs;
import com.belrevex.scale.model.user.User;
import com.belrevex.scale.model.user.UserDao;

import java.util.ArrayList;
import java.util.List;

public class UserDaoImpl extends BaseDao implements UserDao {

	public UserDaoImpl(SQLiteDatabase db) {
		super(db);
	}


	/**
	 * Columns are looked up by name, so the cursor must include all sixteen; both callers query
	 * with a null projection, which selects every column.
	 */
	public User readUser(Cursor c) {
		User user = new User();
		user.setUserId(c.getInt(c.getColumnIndex("userId")));
		user.setAccount(c.getString(c.getColumnIndex("account")));
		user.setPassword(c.getString(c.getColumnIndex("password")));
		user.setNickname(c.getString(c.getColumnIndex("nickname")));
		user.setSignature(c.getString(c.getColumnIndex("signature")));
		user.setTelephone(c.getString(c.getColumnIndex("telephone")));
		user.setAvatar(c.getString(c.getColumnIndex("avatar")));
		user.setPlatformType(c.getString(c.getColumnIndex("platformType")));
		user.setPlatformId(c.getString(c.getColumnIndex("platformId")));
		user.setSex(c.getInt(c.getColumnIndex("sex")));
		user.setHeight(c.getInt(c.getColumnIndex("height")));
		user.setWeight(c.getInt(c.getColumnIndex("weight")));
		user.setBirthday(c.getLong(c.getColumnIndex("birthday")));
		user.setGoal(c.getInt(c.getColumnIndex("goal")));
		user.setCreateTime(c.getLong(c.getColumnIndex("createTime")));
		user.setLastLoginTime(c.getLong(c.getColumnIndex("lastLoginTime")));
		return user;
	}

	@Override
	public int deleteUser(int userId) {
		// Returns the number of deleted rows, 0 when the user does not exist.
		int row = database.delete("t_user", "userId=?",
				new String[] { String.valueOf(userId) });
		return row;
	}

	@Override
	public List<User> getAllUser(int userId) {
		List<User> list = new ArrayList<User>();
		// No selection is given, so every row of t_user is returned.
		Cursor cursor = database.query("t_user", null, null, null, null, null, null);
		while (cursor.moveToNext()) {
			list.add(readUser(cursor));
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return list;
	}

	@Override
	public int getDefaultUserId() {
		// -1 when no default user has been stored.
		return SharedPrefs.getInt("userId", -1);
	}

	@Override
	public User getUser(int userid) {
		Cursor c = database.query("t_user", null, "userId = ?",
				new String[] { String.valueOf(userid) }, null, null, null);
		User user = null;
		// Only the first matching row is read; with no match the method returns null.
		if (c.moveToFirst()) {
			user = readUser(c);
		}
		if (c != null && !c.isClosed()) {
			c.close();
		}
		return user;
	}

	@Override
	public boolean saveOrUpdate(User user) {
		boolean result = true;
		ContentValues values = new ContentValues();
		values.put("userId", user.getUserId());
		values.put("account", user.getAccount());
		values.put("password", user.getPassword());
		values.put("nickname", user.getNickname());
		values.put("telephone", user.getTelephone());
		values.put("avatar", user.getAvatar());
		values.put("platformType", user.getPlatformType());
		values.put("platformId", user.getPlatformId());
		values.put("sex", user.getSex());
		values.put("height", user.getHeight());
		values.put("weight", user.getWeight());
		values.put("birthday", user.getBirthday());
		values.put("goal", user.getGoal());
		values.put("createTime", user.getCreateTime());
		values.put("lastLoginTime", user.getLastLoginTime());
		values.put("signature", user.getSignature());
		Cursor c = null;
		try {
			c = database.query("t_user", new String[] { "userId" },
					"userId = ?",
					new String[] { String.valueOf(user.getUserId()) }, null,
					null, null);
			// The cursor only tells whether the userId exists: no rows means insert, any rows
			// means update.
			if (c.getCount() == 0) {
				// insert returns -1 on error, so this reports whether a row was added; the finally
				// block still closes the cursor after this return.
				return database.insert("t_user", null, values) != -1;
			} else {
				int rows = database.update("t_user", values, "userId = ?",
						new String[] { String.valueOf(user.getUserId()) });
				// An update touching zero rows or more than one row counts as failure.
				if (rows != 1) {
					result = false;
				}
			}
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
		}
		return result;
	}

	@Override
	public void setDefaultUserId(int userId) { 
		// The preference is written before the application-wide id, so both hold the same value
		// afterwards.
		SharedPrefs.put("userId", userId);
		MainApplication.getInstance().setUserId(userId);
	}

	@Override
	public boolean updateMeasureData(int userid,int sex,long birthday,int weight,int height,int goal,String signature) {
		ContentValues values = new ContentValues();
		values.put("sex", sex);
		values.put("birthday", birthday);
		values.put("weight", weight);
		values.put("height", height);
		values.put("goal", goal);
		values.put("signature", signature);
		int rows = database.update("t_user", values, "userId = ?",
				new String[] { String.valueOf(userid) });
		// False when no row has this userId or when more than one row matched.
		if (rows != 1) {
			return false;
		}
		return true;
	}


	@Override
	public boolean updateNickname(int userId, String nickname) {
		ContentValues values = new ContentValues();
		values.put("nickname", nickname);
		int rows = database.update("t_user", values, "userId = ?",
				new String[] { String.valueOf(userId) });
		if (rows != 1) {
			return false;
		}
		return true;
	}

	
	@Override
	public boolean updateNicknameAvatar(int userId, String nickname, String avatar) {
		ContentValues values = new ContentValues();
		values.put("nickname", nickname);
		values.put("avatar", avatar);
		int rows = database.update("t_user", values, "userId = ?",
				new String[] { String.valueOf(userId) });
		if (rows != 1) {
			return false;
		}
		return true;
	}
	
	@Override
	public boolean updateSignature(int userId, String signature) {
		ContentValues values = new ContentValues();
		values.put("signature", signature);
		int rows = database.update("t_user", values, "userId = ?",
				new String[] { String.valueOf(userId) });
		if (rows != 1) {
			return false;
		}
		return true;
	}


	@Override
	public void updateTelephone(String telephone, int userId) {
		// Note the argument order, telephone before userId; the updated row count is not returned.
		ContentValues values = new ContentValues();
		values.put("telephone", telephone);
		database.update("t_user", values, "userId = ?",
				new String[] { String.valueOf(userId) });
	}
}
