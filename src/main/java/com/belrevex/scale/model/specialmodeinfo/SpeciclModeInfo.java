/*
 * Holds one mode measurement record for a user: the time, type, recording device, three float
 * readings (weight, total, other) and an int modify flag. Fields are public and are also reached
 * through plain getters and setters.
 */
package com.belrevex.scale.model.specialmodeinfo;

public class SpeciclModeInfo {
	public int userId;  //用户id
	public long time; //时间
	public int type; //类型
	public String deviceIdentifier; //  曾记录这个设置的设备
	public String deviceName; //设备名字
	public float weight;
	public float total;
	public float other;
    /**
     * This is the flag reset by markAllModified and setSpecialModeInfoIsModify.
     */
    public int isModify; 
	
	public String getDeviceIdentifier() {
		return deviceIdentifier;
	}
	public String getDeviceName() {
		return deviceName;
	}
	/**
	 * Widens the int flag to long, while setIsModify takes an int.
	 */
	public long getIsModify() {
		return isModify;
	}
	public float getOther() {
		return other;
	}
	/**
	 * Returns the time as a long, exactly as it was set; its unit is not fixed here.
	 */
	public long getTime() {
		return time;
	}
	public float getTotal() {
		return total;
	}
	public int getType() {
		return type;
	}
	public int getUserId() {
		return userId;
	}
	public float getWeight() {
		return weight;
	}
	public void setDeviceIdentifier(String deviceIdentifier) {
		this.deviceIdentifier = deviceIdentifier;
	}
	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}
	public void setIsModify(int isModify) {
		this.isModify = isModify;
	}
	public void setOther(float other) {
		this.other = other;
	}
	public void setTime(long time) {
		this.time = time;
	}
	public void setTotal(float total) {
		this.total = total;
	}
	public void setType(int type) {
		this.type = type;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public void setWeight(float weight) {
		this.weight = weight;
	}
	/**
	 * Leaves out isModify, so two records that differ only in that flag print the same.
	 */
	@Override
	public String toString() {
		return "UserId=" + userId + " time="  + time + " type=" + type
				+ " deviceIdentifier=" + deviceIdentifier + " deviceName="
				+ deviceName + " weight="
				+ weight + " total=" + total + " other=" + other;
	}
}
