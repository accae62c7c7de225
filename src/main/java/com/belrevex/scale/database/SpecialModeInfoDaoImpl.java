/*
 * Stores and reads special-mode weighing records in the t_special_mode_data table, rounding
 * weight, total and other to one decimal digit on every read and write. Each row carries an
 * isModify flag: saveSpecialModeInfo writes 1 and saveSpecialModeInfoFromNet writes 0.
 * getNewSpecialModeInfo returns a user's flagged rows, setSpecialModeInfoIsModify clears them, and
 * markAllModified flags every unflagged row. saveIfNotExist inserts only records whose user id and
 * time pair is not yet stored. Separately, static weight, total, other and currType fields hold
 * values shared by all instances through getters and setters, without touching the database.
 */
package com.belrevex.scale.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belrevex.scale.core.LogUtil;
import com.belrevex.scale.date.NumberUtils;
import com.belrevex.scale.model.specialmodeinfo.SpecialModeInfoDao;
import com.belrevex.scale.model.specialmodeinfo.SpeciclModeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 特殊模式数据-数据库操作类
 */
public class SpecialModeInfoDaoImpl extends BaseDao implements
		SpecialModeInfoDao {

	/**
	 * Static, so every instance sees the same value; these three are only reached through
	 * getWeight/setWeight, getTotal/setTotal and getOther/setOther, never through the table.
	 */
	public static float weight;
	public static float total;
	public static float other;
	
	/**
	 * Also static and shared by all instances, read and written only by getCurrType and
	 * setCurrType.
	 */
	public static int currType;

	public SpecialModeInfoDaoImpl(SQLiteDatabase db) {
		super(db);
	}

	/*
	 * 由于精度问题 数值需要做精度处理
	 */
	private SpeciclModeInfo roundValues(SpeciclModeInfo info) {
		// Null passes straight through, which lets getLastSpecialModeInfo return null when no row
		// matches; otherwise the object is changed in place and returned.
		if (info!= null) {
			info.setWeight(NumberUtils.roundFloat(info.getWeight(), 1));
			info.setTotal(NumberUtils.roundFloat(info.getTotal(), 1));
			info.setOther(NumberUtils.roundFloat(info.getOther(), 1));
		}
		return info;
	}

	// 判断数据是否存在
	private boolean hasRecord(int userId, long time) {
		Cursor c = null;
		try {
			c = database.query("t_special_mode_data",  null,  
					"userid=? and time = ?",
					new String[] { String.valueOf(userId),
							String.valueOf(time) }, null, null, null);
			// One matching row is enough: the loop returns on its first pass, so it acts as an if,
			// and the finally block closes the cursor on both the early return and the no-match
			// path.
			while (c.moveToNext())
				return true;
		} finally {
			if (c != null)
				c.close();
		}

		return false;
	}

	public SpeciclModeInfo readRecord(Cursor c) {
		SpeciclModeInfo info = new SpeciclModeInfo();
		// Columns are looked up by name, so the cursor must include all nine of them;
		// getNewSpecialModeInfo passes a null projection, which selects every column.
		info.setUserId(c.getInt(c.getColumnIndex("userId")));
		info.setIsModify(c.getInt(c.getColumnIndex("isModify")));
		info.setTime(c.getLong(c.getColumnIndex("time")));
		info.setDeviceIdentifier(c.getString(c.getColumnIndex("deviceIdentifier")));
		info.setDeviceName(c.getString(c.getColumnIndex("deviceName")));
		info.setWeight(c.getFloat(c.getColumnIndex("weight")));
		info.setTotal(c.getFloat(c.getColumnIndex("total")));
		info.setOther(c.getFloat(c.getColumnIndex("other")));
		info.setType(c.getInt(c.getColumnIndex("type")));
		return roundValues(info);
	}

	// 将所有旧数据标记为新数据
	@Override
	public void markAllModified() {
		ContentValues values = new ContentValues();
		// Applies to every user's rows, not one user, so afterwards getNewSpecialModeInfo returns
		// all of any user's rows.
		values.put("isModify", 1);
		// The where clause has no placeholders, hence the empty argument array; the returned row
		// count is only logged.
		int rawLine = database.update("t_special_mode_data", values,
				 "isModify = 0", new String[] {});
		LogUtil.info("SpeciclInfoDaoImpl", "rawLine=" + rawLine);
	}

	// 删除具体人的相关信息
	@Override
	public void deleteUserScaleData(int userId) {
		// Removes all of the user's special-mode rows whatever their isModify value.
		database.delete("t_special_mode_data", "userId = ?", new String[] { String.valueOf(userId) });
	}

	/**
	 * 获取指定类型的最新一条特殊模式数据
	 */
	@Override
	public SpeciclModeInfo getLastSpecialModeInfo(int userid, int type) {
		// Sorted newest first and limited to one row, so the loop body runs at most once; with no
		// match info stays null.
		final String sql = "SELECT * FROM t_special_mode_data WHERE userId=? AND type=? order by time desc limit 1";
		SpeciclModeInfo info = null;
		Cursor c = null;
		c = database.rawQuery(sql, new String [] {""+userid, ""+type});
		while (c.moveToNext()) {
			info = new SpeciclModeInfo();
			info.setUserId(c.getInt(c.getColumnIndex("userId")));
			info.setIsModify(c.getInt(c.getColumnIndex("isModify")));
			info.setTime(c.getLong(c.getColumnIndex("time")));
			info.setDeviceIdentifier(c.getString(c.getColumnIndex("deviceIdentifier")));
			info.setDeviceName(c.getString(c.getColumnIndex("deviceName")));
			info.setWeight(c.getFloat(c.getColumnIndex("weight")));
			info.setTotal(c.getFloat(c.getColumnIndex("total")));
			info.setOther(c.getFloat(c.getColumnIndex("other")));
			info.setType(c.getInt(c.getColumnIndex("type")));
		}
		if (c != null && !c.isClosed()) c.close();
		return roundValues(info);
	}

	// 获取所有的新数据
	@Override
	public List<SpeciclModeInfo> getNewSpecialModeInfo(int userId) {
		// Only rows with isModify 1, that is rows saved by saveSpecialModeInfo or flagged by
		// markAllModified and not yet cleared; no order is requested.
		List<SpeciclModeInfo> list = new ArrayList<SpeciclModeInfo>();
		Cursor cursor = database.query("t_special_mode_data",  null,
				 "userId = ? and isModify = 1",
				new String[] { String.valueOf(userId) }, null, null, null);
		while (cursor.moveToNext()) {
			list.add(readRecord(cursor));
		}
		cursor.close();
		return list;
	}

	@Override
	public float getOther() {
		return other;
	}

	@Override
	public List<SpeciclModeInfo> getSpecialModeInfo(int userid) {
		// Every row of the user, newest first, each rounded the same way as readRecord.
		final String sql = "SELECT * FROM t_special_mode_data WHERE userId=? order by time desc";
		Cursor c = null;
		c = database.rawQuery(sql, new String [] {""+userid});
		List<SpeciclModeInfo> list = new ArrayList<SpeciclModeInfo>();
		while (c.moveToNext()) {
			SpeciclModeInfo info = new SpeciclModeInfo();
			info.setUserId(c.getInt(c.getColumnIndex("userId")));
			info.setIsModify(c.getInt(c.getColumnIndex("isModify")));
			info.setTime(c.getLong(c.getColumnIndex("time")));
			info.setDeviceIdentifier(c.getString(c.getColumnIndex("deviceIdentifier")));
			info.setDeviceName(c.getString(c.getColumnIndex("deviceName")));
			info.setWeight(c.getFloat(c.getColumnIndex("weight")));
			info.setTotal(c.getFloat(c.getColumnIndex("total")));
			info.setOther(c.getFloat(c.getColumnIndex("other")));
			info.setType(c.getInt(c.getColumnIndex("type")));
			list.add(roundValues(info));
		}
		if (c != null && !c.isClosed()) c.close();
		return list;
	}

	@Override
	public float getTotal() {
		return total;
	}

	@Override
	public float getWeight() {
		return weight;
	}

	@Override
	public void saveIfNotExist(List<SpeciclModeInfo> infos) {
		// A null or empty list does nothing.
		if(infos == null || infos.size() == 0) return;
		for(SpeciclModeInfo info : infos) {
			LogUtil.info("SpeciclInfoDaoImpl", info.toString());
			// Duplicates are judged by user id and time only, so a record with the same time but
			// another type is skipped. Each insert happens before the next check, so a second
			// entry in the same list with the same pair is skipped too.
			if(!this.hasRecord(info.getUserId(), info.getTime())) {
				this.saveSpecialModeInfoFromNet(info);
			}
		}
	}

	@Override
	public boolean saveSpecialModeInfo(SpeciclModeInfo info) {
		// Positional insert: the ten values must follow the table's column order, with null for
		// the id, then userId, isModify 1, type, time, weight, total, other, deviceIdentifier and
		// deviceName. A failure surfaces as an exception from execSQL, not as false.
		info = roundValues(info);//数值精度处理
		// 第一列为自增id，传null
		database.execSQL(
				"insert into " +
				"t_special_mode_data" +
				" values (?,?,?,?,?,?,?,?,?,?)",
				new Object[] { null, info.getUserId(), 1, info.getType(), info.getTime(), info.getWeight(), info.getTotal(), info.getOther(), info.getDeviceIdentifier(), info.getDeviceName()});

		return true;
	}

	@Override
	public boolean saveSpecialModeInfoFromNet(SpeciclModeInfo info) {
		// Same insert as saveSpecialModeInfo except isModify is 0, so these rows stay out of
		// getNewSpecialModeInfo until markAllModified flags them.
		info = roundValues(info);//数值精度处理
		// 第一列为自增id，传null
		database.execSQL(
				"insert into " +
				"t_special_mode_data" +
				" values (?,?,?,?,?,?,?,?,?,?)",
				new Object[] { null, info.getUserId(), 0, info.getType(), info.getTime(), info.getWeight(), info.getTotal(), info.getOther(), info.getDeviceIdentifier(), info.getDeviceName()});

		return true;
	}

	@Override
	public void setOther(float other) {
		this.other = other;
	}

	/**
	 * 标记数据
	 */
	@Override
	public boolean setSpecialModeInfoIsModify(int userId) {
		ContentValues values = new ContentValues();
		int rawLine = 0;
		values.put("isModify", 0);
		// Clears the flag only for this user's flagged rows; the row count is logged and true is
		// returned whatever it is.
		rawLine = database.update("t_special_mode_data", values,  "userId = ? and isModify = 1", new String[] { String.valueOf(userId) });
		LogUtil.info("SpeciclInfoDaoImpl", "rawLine=" + rawLine);
		return true;
	}

	@Override
	public void setTotal(float total) {
		this.total = total;
	}

	@Override
	public void setWeight(float weight) {
		
		this.weight = weight;
	}

	/**
	 * 将旧userId的数据更新为新userId
	 */
	@Override
	public void updateSpecialModeInfoUserId(int oldUserId, int newUserId) {
		ContentValues values = new ContentValues();
		values.put("userId", newUserId);
		// Moves every row of oldUserId to newUserId; rows newUserId already had are kept alongside
		// them.
		int rawLine = database.update("t_special_mode_data", values, "userId"
				+ " = ?", new String[] { String.valueOf(oldUserId) });
		LogUtil.info("SpeciclInfoDaoImpl", "rawLine=" + rawLine);

	}
	 
	@Override
	public int getCurrType() {
		return this.currType;
	}

	@Override
	public void setCurrType(int currType) {
		this.currType = currType;
	}

}
