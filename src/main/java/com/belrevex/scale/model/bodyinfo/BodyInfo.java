/*
 * Carries one weighing record for a user: its time, the device that took it, weight,
 * body-composition values, calories, BMI and a modification flag. Fields are public and are also
 * wrapped by getters and setters, so writing either way has the same effect.
 */
package com.belrevex.scale.model.bodyinfo;

public class BodyInfo {

	public int userId;
	public long time;
	public String deviceIdentifier;
	public String deviceName;
	public float weight;
	public float fatContent;
	public float waterContent;
	public float boneContent;
	public float muscleContent;
	/**
	 * calorie is the only int measurement; every other measurement here is a float.
	 */
	public int calorie;
	public float visceralFatContent;
	public float bmi;
	/**
	 * getIsModify widens this int flag to long, while setIsModify takes an int.
	 */
	public int isModify;
	
	public float getBmi() {
		return bmi;
	}
	public float getBoneContent() {
		return boneContent;
	}
	public int getCalorie() {
		return calorie;
	}
	public String getDeviceIdentifier() {
		return deviceIdentifier;
	}
	public String getDeviceName() {
		return deviceName;
	}
	public float getFatContent() {
		return fatContent;
	}
	public long getIsModify() {
	    return isModify;
	}
	public float getMuscleContent() {
		return muscleContent;
	}
	
	public long getTime() {
		return time;
	}
	public int getUserId() {
		return userId;
	}
	public float getVisceralFatContent() {
		return visceralFatContent;
	}
	public float getWaterContent() {
		return waterContent;
	}
	public float getWeight() {
		return weight;
	}
	public void setBmi(float bmi) {
		this.bmi = bmi;
	}
	public void setBoneContent(float boneContent) {
		this.boneContent = boneContent;
	}
	public void setCalorie(int calorie) {
		this.calorie = calorie;
	}
	public void setDeviceIdentifier(String deviceIdentifier) {
		this.deviceIdentifier = deviceIdentifier;
	}
	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}
	public void setFatContent(float fatContent) {
		this.fatContent = fatContent;
	}
	public void setIsModify(int isModify) {
	    this.isModify = isModify;
	}
	public void setMuscleContent(float muscleContent) {
		this.muscleContent = muscleContent;
	}
	
	public void setTime(long time) {
	    this.time = time;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public void setVisceralFatContent(float visceralFatContent) {
		this.visceralFatContent = visceralFatContent;
	}
	public void setWaterContent(float waterContent) {
		this.waterContent = waterContent;
	}
	public void setWeight(float weight) {
		this.weight = weight;
	}
	
	/**
	 * Lists every field except isModify as space-separated name=value pairs.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("userId=")
				.append(userId)
				.append(" time=")
				.append(time)
				.append(" deviceIdentifier=")
				.append(deviceIdentifier)
				.append(" deviceName=")
				.append(deviceName)
				.append(" weight=")
				.append(weight)
				.append(" fatContent=")
				.append(fatContent)
				.append(" waterContent=")
				.append(waterContent)				
				.append(" boneContent=")
				.append(boneContent)
				.append(" muscleContent=")
				.append(muscleContent)
				.append(" calorie=")
				.append(calorie)
				.append(" visceralFatContent=")
				.append(visceralFatContent)
				.append(" bmi=")
				.append(bmi);
		return sb.toString();
	}
}
