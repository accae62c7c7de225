package com.belrevex.scale.model.specialmodeinfo;

import java.util.List;

public interface SpecialModeInfoDao {
	
	/**
	 * 删除用户所有的称量数据
	 * @param userId
	 */
	public void deleteUserScaleData(final int userId);
	
	/**
	 * 从返回的运动数据中提取最新的数据
	 * @param userId
	 */
	public List<SpeciclModeInfo> getNewSpecialModeInfo(int userId);
	
	/**
	 * 把当前模式数据保存到数据库
	 * @param speciclModeInfo
	 * @return 是否保存成功
	 */
	public boolean saveSpecialModeInfo(SpeciclModeInfo speciclModeInfo);
	
	/**
	 * 把从服务器下载的信息保存到数据库
	 * @param speciclModeInfo
	 * @return 是否保存成功
	 */
	public boolean saveSpecialModeInfoFromNet(SpeciclModeInfo speciclModeInfo);
	
	
	/**
	 * 把数据保存到数据库
	 * @param specialModeInfoList
	 */
	public void saveIfNotExist(List<SpeciclModeInfo> specialModeInfoList);
	
	/**
	 * 所有的数据为已经上传到服务器
	 */
	public void markAllModified();
	
	/**
	 * 获取上次的当前模式信息
	 */
	public SpeciclModeInfo getLastSpecialModeInfo(int userId, int type);
	
	/**
	 * 模式数据改为未修改过
	 * @param userId
	 */
	public boolean setSpecialModeInfoIsModify(int userId);
	
	/**
	 * 要从数据库中获得上传到服务器的数据
	 */
	public List<SpeciclModeInfo> getSpecialModeInfo(int userId);
	
	/**
	 * Moves stored mode records from oldUserId to newUserId, so a saved record's user id can
	 * change.
	 */
	public void updateSpecialModeInfoUserId(int oldUserId, int newUserId);
	
	//当前的类型
	public int getCurrType();
	/**
	 * These getters and setters take no userId, so they hold one current state, not one per user.
	 */
	public void setCurrType(int type);
	
	//当前记录的数据
	public float getWeight();
	public float getTotal();
	public float getOther();
	
	public void setWeight(float weight);
	public void setTotal(float total);
	public void setOther(float other);
}
