/*
 * Holds one analysed body metric: its type label, measured value, a ratio with lower and upper
 * bounds, a value range and a level code. The LEVEL_ constants define that code's scale, and the
 * color constants are opaque ARGB ints. Nothing in this class links a level to a color.
 */
package com.belrevex.scale.model.bodyinfo;

public class AnalysisBodyResult {

	private String type;
	private float minRatio;
	private float maxRatio;
	private float currentValue;
	private float minRange;
	private float maxRange;
	private float ratio;
	
	/**
	 * Below-standard levels count down from -1 to -3 and above-standard levels count up from 1 to
	 * 3. Normal is 100 and 0 means unknown, so a level that was never set reads as unknown, since
	 * an int field defaults to 0.
	 */
	public static final int LEVEL_LESS1 = -1;	//标准以下1档
	public static final int LEVEL_LESS2 = -2;	//标准以下2档
	public static final int LEVEL_LESS3 = -3;	//标准以下3档
	public static final int LEVEL_MORE1 = 1;	//标准以上1档
	public static final int LEVEL_MORE2 = 2;	//标准以上2档
	public static final int LEVEL_MORE3 = 3;	//标准以上3档
	public static final int LEVEL_NORMAL = 100;	//正常
	public static final int LEVEL_UNKNOWN = 0;	//未知
	
	/**
	 * The FF high byte makes each color fully opaque in ARGB form, as Android color ints expect.
	 */
	public static final int GREEN = 0xFF43D8BA;	//绿
	public static final int BLUE = 0xFF54C6E7;	//蓝
	public static final int PURPLE = 0xFFB074CC;	//紫
	public static final int YELLOW = 0xFFEBCA64;	//黄
	public static final int ORANGE = 0xFFF4A84C;	//橙
	public static final int RED = 0xFFF2876A;	//红
	public static final int GRAY = 0xFF686976;	//灰

	private int level;
	
	public float getCurrentValue() {
		return currentValue;
	}
	public int getLevel() {
		return level;
	}
	public float getMaxRange() {
		return maxRange;
	}
	public float getMaxRatio() {
		return maxRatio;
	}
	public float getMinRange() {
		return minRange;
	}
	public float getMinRatio() {
		return minRatio;
	}
	public float getRatio() {
		return ratio;
	}
	public String getType() {
		return type;
	}
	public void setCurrentValue(float currentValue) {
		this.currentValue = currentValue;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public void setMaxRange(float maxRange) {
		this.maxRange = maxRange;
	}
	public void setMaxRatio(float maxRatio) {
		this.maxRatio = maxRatio;
	}
	public void setMinRange(float minRange) {
		this.minRange = minRange;
	}
	public void setMinRatio(float minRatio) {
		this.minRatio = minRatio;
	}
	public void setRatio(float ratio) {
		this.ratio = ratio;
	}
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * The output is labelled RatioResult and leaves out level, minRange and maxRange.
	 */
	@Override
	public String toString() {
		return "RatioResult [type=" + type + ", ratio=" + ratio + ", currentValue="
				+ currentValue + ", minRatio=" + minRatio + ", maxRatio="
				+ maxRatio + "]";
	}
}
