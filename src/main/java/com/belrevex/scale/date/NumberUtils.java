package com.belrevex.scale.date;

import java.math.BigDecimal;

/**
 * 
 * @Description:数字操作的工具类
 */
public class NumberUtils {

	/**
	 * 返回指定位数的四舍五入的float值
	 * @param value 需要截断的浮点数值
	 * @param digit 保留的小数点位数
	 */
	public static float roundFloat(float value,int digit){
		// Float.toString gives the shortest decimal that reads back as this float, so half-up works
		// on the digits as written. For example, 0.35f at digit 1 gives 0.4, where its exact binary
		// value (0.3499999940...) would give 0.3.
		BigDecimal b =new BigDecimal(Float.toString(value));  
		return b.setScale(digit,BigDecimal.ROUND_HALF_UP).floatValue();  
	}
}
