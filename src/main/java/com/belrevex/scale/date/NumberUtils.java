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
		// new BigDecimal(value) keeps the float's exact binary value. For example, 0.125f at digit
		// 2 gives 0.13.
		BigDecimal b =new BigDecimal(value);  
		float f1 = b.setScale(digit,BigDecimal.ROUND_HALF_UP).floatValue();  
		return f1;
	}
}
