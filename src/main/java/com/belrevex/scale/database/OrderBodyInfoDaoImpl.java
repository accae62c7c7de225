/*
 * Stores each user's display order and visibility for body measurement items in t_bodyinfo_order.
 * defaultSaveOrderBodyInfo seeds nine items by filling the orderBodyInfoList field through
 * addOrderItem and passing that list to saveBodyInfo. saveBodyInfo upserts each element:
 * hasBodyItem counts rows for the user and item, then updateBodyInfo runs when one exists and
 * insertBodyInfo when none does. Read methods return all items sorted by order, only shown items
 * (isShow=1) sorted, or hidden items (isShow=0). DaoManager caches one instance, so the list field
 * and the synchronized methods are shared by all callers of that instance.
 */
package com.belrevex.scale.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belrevex.scale.model.order.OrderBodyInfo;
import com.belrevex.scale.model.order.OrderBodyInfoDao;

import java.util.ArrayList;
import java.util.List;

public class OrderBodyInfoDaoImpl extends BaseDao implements OrderBodyInfoDao {

	/**
	 * Working list filled by addOrderItem. It is cleared at the start of each default seeding, so
	 * it only holds the items of the latest seeding call.
	 */
	private List<OrderBodyInfo> orderBodyInfoList = new ArrayList<OrderBodyInfo>();
	
	/**
	 * Strings stored in the bodyItem column to identify each measurement item.
	 */
	private String weightKey = "WEIGHT";
	private String bmiKey = "BMI";
	private String fatKey = "FAT";
	private String waterKey = "WATER";
	private String boneKey = "BONE";
	private String muscleKey = "MUSCLE";
	private String visceralFatKey = "VISCERALFAT";
	private String calorieKey = "CALORIE";
	private String titleKey = "TITLE";
	
	public OrderBodyInfoDaoImpl(SQLiteDatabase database) {
		super(database);
	}

	private void addOrderItem(int userId,String bodyItem,int bodyInfoOrder){
		OrderBodyInfo orderBodyInfo = new OrderBodyInfo();
		orderBodyInfo.setUserId(userId);
		orderBodyInfo.setBodyItem(bodyItem);
		// Sets isShow to the value the new object already holds, so the stored isShow is whatever
		// OrderBodyInfo starts with.
		orderBodyInfo.setIsShow(orderBodyInfo.getIsShow());
		orderBodyInfo.setBodyInfoOrder(bodyInfoOrder);
		orderBodyInfoList.add(orderBodyInfo);
	}
	
	/**
	 * 是否保存所有身体信息排序
	 */
	public synchronized boolean isOrderFull(int userId){
		long size = 0;
		// count(*) always yields one row; userId is bound as text.
		Cursor cursor = database.rawQuery("SELECT count(*) FROM t_bodyinfo_order WHERE userId=?", new String[]{userId+""});
		if (cursor != null) {
            if (cursor.moveToFirst()) {
                size = cursor.getLong(0);
            }
            cursor.close();
        }
        // More than 8 rows counts as full. All nine default items give 9 and return true. With 8
        // rows the result is false, so seeding runs again and updates the eight rows and inserts
        // the missing one.
        return size > 8;
	}
	
	public synchronized boolean hasBodyItem(int userId,String bodyItem){
		long size = 0;
		Cursor cursor = database.rawQuery("SELECT count(*) FROM t_bodyinfo_order WHERE userId=? and bodyItem=?", new String[]{userId + "",bodyItem});
		if (cursor != null) {
            if (cursor.moveToFirst()) {
            	size = cursor.getLong(0);
            }
            cursor.close();
        }
		return size > 0;
	}
	
	/**
	 * 更新身体信息
	 */
	public synchronized boolean updateBodyInfo(OrderBodyInfo orderBodyInfo) {
		// Matches on userId and bodyItem, so rows are changed only where that pair exists. The
		// result is true whatever the update affects.
		database.execSQL("update t_bodyinfo_order set isShow=?, bodyInfoOrder=? where userId=? and bodyItem=?", new Object[]{orderBodyInfo.getIsShow(),orderBodyInfo.getBodyInfoOrder(),orderBodyInfo.getUserId(),orderBodyInfo.getBodyItem()});
		return true;
	}
	
	/**
	 * 插入排序后的 bodyInfo
	 */
	public synchronized void insertBodyInfo(OrderBodyInfo orderBodyInfo) {
		// Values follow the column order _id, userId, bodyItem, isShow, bodyInfoOrder. A null _id
		// lets SQLite assign the key.
		database.execSQL("insert into t_bodyinfo_order values (?,?,?,?,?)", new Object[] { null, 
				orderBodyInfo.getUserId(), orderBodyInfo.getBodyItem(),orderBodyInfo.getIsShow(),
				orderBodyInfo.getBodyInfoOrder() });
	}
	
	
	/**
	 * 保存排序信息 
	 */
	@Override
	public boolean defaultSaveOrderBodyInfo(int userId) {
		//判断排序表是否已保存超过8条数据
		if(isOrderFull(userId)){
			return true;
		}
		// 只保存本次用户的默认排序
		orderBodyInfoList.clear();
		List<String> bodyItemList=new ArrayList<String>();
		bodyItemList.add(weightKey);
		bodyItemList.add(waterKey);
		bodyItemList.add(visceralFatKey);
		bodyItemList.add(muscleKey);
		bodyItemList.add(fatKey);
		bodyItemList.add(boneKey);
		bodyItemList.add(calorieKey);
		bodyItemList.add(bmiKey);
		bodyItemList.add(titleKey);
		// Each key is matched by its own branch and added with its list index as order: WEIGHT 0,
		// WATER 1, VISCERALFAT 2, MUSCLE 3, FAT 4, BONE 5, CALORIE 6, BMI 7, TITLE 8.
		for(int i=0; i<bodyItemList.size(); i++){
			if(bodyItemList.get(i).equals(weightKey)){
				addOrderItem(userId, weightKey, i);
			}else if(bodyItemList.get(i).equals(bmiKey)){
				addOrderItem(userId, bmiKey, i);
			}else if(bodyItemList.get(i).equals(fatKey)){
				addOrderItem(userId, fatKey, i);
			}else if(bodyItemList.get(i).equals(waterKey)){
				addOrderItem(userId, waterKey, i);
			}else if(bodyItemList.get(i).equals(boneKey)){
				addOrderItem(userId, boneKey, i);
			}else if(bodyItemList.get(i).equals(muscleKey)){
				addOrderItem(userId, muscleKey, i);
			}else if(bodyItemList.get(i).equals(visceralFatKey)){
				addOrderItem(userId, visceralFatKey, i);
			}else if(bodyItemList.get(i).equals(calorieKey)){
				addOrderItem(userId, calorieKey, i);
			}else if(bodyItemList.get(i).equals(titleKey)){
				addOrderItem(userId, titleKey, i);
			}
		}
		// Existing rows are updated, so seeding also resets isShow and order for items the user
		// already had.
		saveBodyInfo(orderBodyInfoList);
		return true;
	}
	
	
	@Override
	public List<OrderBodyInfo> getHomeNoShowBodyInfo(int userId) {
		// There is no ORDER BY, so hidden items come back in whatever order SQLite returns.
		Cursor cursor = database.rawQuery("SELECT * FROM t_bodyinfo_order WHERE userId=? and isShow=0",
				new String[] { "" + userId });
		List<OrderBodyInfo> list = new ArrayList<OrderBodyInfo>();
		while (cursor.moveToNext()) {
			OrderBodyInfo orderBodyInfo = new OrderBodyInfo();
			orderBodyInfo.setUserId(cursor.getInt(cursor.getColumnIndex("userId")));
			orderBodyInfo.setBodyItem(cursor.getString(cursor.getColumnIndex("bodyItem")));
			orderBodyInfo.setIsShow(cursor.getInt(cursor.getColumnIndex("isShow")));
			orderBodyInfo.setBodyInfoOrder(cursor.getInt(cursor.getColumnIndex("bodyInfoOrder")));
			list.add(orderBodyInfo);
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return list;
	}
	
	@Override
	public List<OrderBodyInfo> getHomeShowBodyInfo(int userId) {
		// Only shown items are returned, sorted by their stored order value.
		Cursor cursor = database.rawQuery("SELECT * FROM t_bodyinfo_order WHERE userId=? and isShow=1 order by bodyInfoOrder",
				new String[] { "" + userId });
		List<OrderBodyInfo> list = new ArrayList<OrderBodyInfo>();
		while (cursor.moveToNext()) {
			OrderBodyInfo orderBodyInfo = new OrderBodyInfo();
			orderBodyInfo.setUserId(cursor.getInt(cursor.getColumnIndex("userId")));
			orderBodyInfo.setBodyItem(cursor.getString(cursor.getColumnIndex("bodyItem")));
			orderBodyInfo.setIsShow(cursor.getInt(cursor.getColumnIndex("isShow")));
			orderBodyInfo.setBodyInfoOrder(cursor.getInt(cursor.getColumnIndex("bodyInfoOrder")));
			list.add(orderBodyInfo);
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return list;
	}
	
	/**
	 * 获取身体信息排序
	 */
	@Override
	public synchronized List<OrderBodyInfo> getOrderBodyInfo(int userId) {
		Cursor cursor = database.rawQuery("SELECT * FROM t_bodyinfo_order WHERE userId=? order by bodyInfoOrder",
				new String[] { "" + userId });
		List<OrderBodyInfo> list = new ArrayList<OrderBodyInfo>();
		while (cursor.moveToNext()) {
			OrderBodyInfo orderBodyInfo = new OrderBodyInfo();
			orderBodyInfo.setUserId(cursor.getInt(cursor.getColumnIndex("userId")));
			orderBodyInfo.setBodyItem(cursor.getString(cursor.getColumnIndex("bodyItem")));
			orderBodyInfo.setIsShow(cursor.getInt(cursor.getColumnIndex("isShow")));
			orderBodyInfo.setBodyInfoOrder(cursor.getInt(cursor.getColumnIndex("bodyInfoOrder")));
			list.add(orderBodyInfo);
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return list;
	}
	
	@Override
	public synchronized boolean saveBodyInfo(List<OrderBodyInfo> orderBodyInfoList) {
		// Each element costs one count query plus one write, with no transaction around the loop.
		for (int i = 0; i < orderBodyInfoList.size(); i++) {
			OrderBodyInfo orderBodyInfo = orderBodyInfoList.get(i);
			if(hasBodyItem(orderBodyInfo.getUserId(),orderBodyInfo.getBodyItem())){
				updateBodyInfo(orderBodyInfo);
			}else{
				insertBodyInfo(orderBodyInfo);
			}
		}
		return true;
	}
}
