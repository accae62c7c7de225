/*
 * Supplies the eight measurement keys in a fixed order, along with a title key.
 */
package com.belrevex.scale.date;

import java.util.ArrayList;
import java.util.List;

public class ScaleKeys {
	public static List<String> keys;
	public static String titleKey = "TITLE";
	public static List<String> getScaleKeys(){
		// One static list is reused: each call clears and refills it, so a list returned earlier
		// is the same object and is rebuilt as well.
		if(null != keys){
			keys.clear();
		}else{
			keys = new ArrayList<String>(8);
		}
		
		keys.add("WEIGHT");
		keys.add("WATER");
		keys.add("VISCERALFAT");
		keys.add("MUSCLE");
		keys.add("FAT");
		keys.add("BONE");
		keys.add("CALORIE");
		keys.add("BMI");
		return keys;
	}
}
