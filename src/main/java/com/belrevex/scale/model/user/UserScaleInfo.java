/*
 * Holds a user's desired weight; the no-argument constructor leaves it at 0.
 */
package com.belrevex.scale.model.user;

public class UserScaleInfo {
	/**
	 * 目标体重
	 */
	private float desiredWeight;

	public UserScaleInfo() {
	}

	public UserScaleInfo(float desiredWeight) {
		super();
		this.desiredWeight = desiredWeight;
	}

	public float getDesiredWeight() {
		return desiredWeight;
	}

	public void setDesiredWeight(float desiredWeight) {
		this.desiredWeight = desiredWeight;
	}
	
}
