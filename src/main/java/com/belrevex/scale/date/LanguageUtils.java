/*
 * Reports the default locale's language and tests it for English by checking whether the code
 * contains "en", logging the outcome either way.
 */
package com.belrevex.scale.date;

import com.belrevex.scale.core.LogUtil;

import java.util.Locale;

public class LanguageUtils {
	private static String tag = LanguageUtils.class.getSimpleName();

	public static String getLanguage(){
		return Locale.getDefault().getLanguage();
	}
	
	public static boolean isEnglish(){
		if(getLanguage().contains(Locale.ENGLISH.toString())){
			LogUtil.info(tag, "当前系统语言为英语");
			return true;
		}else{
			LogUtil.info(tag, "当前系统语言不是英语");
			return false;
		}
	}
}
