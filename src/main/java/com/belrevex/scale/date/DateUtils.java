/*
 * Converts and formats epoch-millisecond times for display and for day and year boundaries, using
 * the device's default time zone and Calendar arithmetic. Display methods pick an English pattern
 * when LanguageUtils.isEnglish() is true. Otherwise they use a numeric pattern joined by year,
 * month, day and time unit words, which are loaded once into static fields. Each call builds its
 * own SimpleDateFormat or Calendar, so no formatter is shared between calls.
 */
package com.belrevex.scale.date;

import android.annotation.SuppressLint;

import com.belrevex.scale.MainApplication;
import com.belrevex.scale.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

@SuppressLint("SimpleDateFormat")
public class DateUtils {
	/**
	 * The unit words are read from MainApplication's resources when the class loads. The
	 * application instance must therefore exist before any DateUtils member is first used, and the
	 * words stay fixed afterwards. They go into SimpleDateFormat patterns unquoted, so they must
	 * hold no ASCII letters, which would be read as pattern fields.
	 */
	private static String unitYear = MainApplication.getInstance().getString(R.string.unit_year);
	private static String unitMonth = MainApplication.getInstance().getString(R.string.unit_month);
	private static String unitDay = MainApplication.getInstance().getString(R.string.unit_day);
	
	private static String unitHour = MainApplication.getInstance().getString(R.string.unit_hour);
	private static String unitMinute = MainApplication.getInstance().getString(R.string.unit_minute);
	private static String unitSecond = MainApplication.getInstance().getString(R.string.unit_second);

	/**
	 * Adds the default zone's raw offset, which excludes daylight saving, to UTC millis. In a zone
	 * at UTC+8 the result is now plus 28,800,000 ms.
	 */
	public static long currentTimeWithOffset() {
		
		TimeZone tz = TimeZone.getDefault();
		return Calendar.getInstance().getTimeInMillis() + tz.getRawOffset();
	}

	/**
	 * Calendar.add keeps the day within the target month, so adding one month to the 31st of
	 * January lands on the last day of February.
	 */
	public static long addMonths(long timeMillis, int months) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timeMillis);
		calendar.add(Calendar.MONTH, months);
		return calendar.getTimeInMillis();


	}

	/**
	 * Parses with the fixed pattern yyyy-MM-dd in the default zone, so the result is local
	 * midnight of the given day. A ParseException is printed and 0 is returned.
	 */
	public static long parseDateMillis(String date, String format) {

		long result = 0;

		java.text.SimpleDateFormat df = new java.text.SimpleDateFormat(
				"yyyy-MM-dd");

		try {
			Date d = df.parse(date);
			result = d.getTime();

		} catch (ParseException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Parses the same way as parseDateMillis, but returns null when the text can't be parsed.
	 */
	public static Date parseDate(String date) {


		SimpleDateFormat df = new SimpleDateFormat(
				"yyyy-MM-dd");

		Date d=null;
		try {
			 d=df.parse(date);

		} catch (ParseException e) {
			e.printStackTrace();
		}

		return d;


	}
	public static boolean isToday(long timeMillis) {
		return isToday(new Date(timeMillis));
	}

	/**
	 * 参数date与今天进行比较
	 * 
	 * @param date 比较的日期
	 * @return true:是今天
	 * */
	public static boolean isToday(Date date) {
		return isSameDay(new Date(), date);
	}

	/**
	 * 比较两个日期是否同一天
	 * 
	 * @param d1 参数1
	 * @param d2 参数2
	 * @return true:是同一天
	 * */
	public static boolean isSameDay(Date d1, Date d2) {
		// Only the calendar year, month and day of month in the default zone are compared, so
		// 00:00 and 23:59 of one day match.
		Calendar c1 = Calendar.getInstance();
		c1.setTime(d1);
		Calendar c2 = Calendar.getInstance();
		c2.setTime(d2);
		
		return (c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) && c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH) && 
				c1.get(Calendar.DATE) == c2.get(Calendar.DATE));
	}

	public static String formatDate(Date date) {

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		return sdf.format(date);
	}

	/**
	 * Formatting to yyyy-MM-dd and parsing back drops the time of day, giving local midnight. For
	 * timeMillis of 0 or less, or on a parse failure, the current time is returned with its time
	 * of day intact.
	 */
	public static Date dateOnly(long timeMillis) {
		if (timeMillis > 0) {

			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			String strTime = dateFormat.format(new Date(timeMillis));

			try {
				return dateFormat.parse(strTime);
			} catch (ParseException e) {
				e.printStackTrace();
			}

		}
		return new Date();

	}

	public static String formatFullDate(long timeMillis) {
		/**
		 * 英文显示格式为"dd MMMM yyyy"，其他语言显示格式为"yyyy年MM月dd日"（单位取自字符串资源）
		 */
		String result = "";
		// English output has a two-digit day, the full English month name and a four-digit year.
		// Other languages get digits joined by the unit words.
		if (LanguageUtils.isEnglish()) {
		    result = new SimpleDateFormat("dd MMMM yyyy", Locale.ENGLISH).format(new Date(timeMillis));
		} else {
			String format = "yyyy" + unitYear + "MM" + unitMonth + "dd" + unitDay;
			result = new SimpleDateFormat(format).format(new Date(timeMillis));	
		}
		return result;
	}
	

	public static String formatTime(Date date) {

		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

		return sdf.format(date);
	}

	/**
	 * A null d makes getTime throw; that is caught and the current time is returned instead of
	 * failing.
	 */
	public static long toMillis(Date d) {
		Date now = new Date();
		long resultMillis = 0;
		try {
			resultMillis = d.getTime();
		} catch (Exception e) {
			e.printStackTrace();
			resultMillis = now.getTime();
			
		}
		return resultMillis;
	}

	/**
	 * Gives the two-digit, zero-padded day of month in the default zone.
	 */
	public static String formatDayOfMonth(long timeMillis) {
		return new SimpleDateFormat("dd").format(new Date(timeMillis));
	}

	public static String formatMonth(long timeMillis) {
		String result = "";
		String format = "";
		// Unlike formatFullDate, no Locale is passed here, and the same holds in formatMonthDay
		// and formatYearMonth. The English month name therefore comes from the device's default
		// locale.
		if(LanguageUtils.isEnglish()){
			format = "MMMM";
			
		}else{
			format = "MM" + unitMonth;
		}
		result = new SimpleDateFormat(format).format(new Date(timeMillis));
		return result;
	}

	public static String formatMonthDay(long timeMillis) {
		String result = "";
		String format = "";
		if(LanguageUtils.isEnglish()){
			format = "dd MMMM";
			
		}else{
			format = "MM" + unitMonth + "dd"+ unitDay;
		}
		result = new SimpleDateFormat(format).format(new Date(timeMillis));
		return result;	
	}

	public static String formatYearMonth(long timeMillis) {
		String result = "";
		String format = "";
		if(LanguageUtils.isEnglish()){
			format = "MMMM yyyy";
			
		}else{
			format = "yyyy" + unitYear + "MM" + unitMonth ;
		}
		result = new SimpleDateFormat(format).format(new Date(timeMillis));
		return result;	
	}

	public static String formatDate(long timeMillis) {

		return formatDate(new Date(timeMillis));
	}
	
	public static String formatTime(long timeMillis) {

		return formatTime(new Date(timeMillis));
	}

	/**
	 * 将时间转换到当天的第一个毫秒
	 * 
	 * @param timeMillis 时间（毫秒表示）
	 * @return 转换后的时间
	 * */
	public static long startOfDay(long timeMillis) {
		// Clearing hour, minute, second and millisecond gives the first millisecond of the local
		// day.
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(timeMillis);

		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTimeInMillis();
	}

	/**
	 * 将时间转换到当天的最后一个毫秒
	 * 
	 * @param timeMillis 时间（毫秒表示）
	 * @return 转换后的时间
	 * */
	public static long endOfDay(long timeMillis) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(timeMillis);
		// Moving to the next day's midnight and subtracting 1 gives 23:59:59.999 of the input day.
		// This holds even on days longer or shorter than 24 hours.
		cal.add(Calendar.DATE, 1);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTimeInMillis() - 1;
	}
	
	/**
	 * 将时间转换到当年的最后一个毫秒
	 * 
	 * @param timeMillis 时间（毫秒表示）
	 * @return 转换后的时间
	 * */
	public static long endOfYear(long timeMillis) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(timeMillis);
		// Jumps to midnight on January 1 of the next year, then subtracts 1, giving the last
		// millisecond of December 31 of the input's year.
		cal.add(Calendar.YEAR, 1);
		cal.set(Calendar.MONTH, 0);
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTimeInMillis() - 1;
	}
	
	/**
	 * 将时间转换到当年的第一个毫秒
	 * 
	 * @param timeMillis 时间（毫秒表示）
	 * @return 转换后的时间
	 * */
	public static long startOfYear(long timeMillis) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(timeMillis);
		// Calendar months are 0-based, so 0 is January.
		cal.set(Calendar.MONTH, 0);
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTimeInMillis();
	}
	
	/**
	 * 时间减一年
	 * 
	 * @param timeMillis 时间（毫秒表示）
	 * @return 转换后的时间
	 * */
	public static long minusOneYear(long timeMillis) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(timeMillis);
		// Calendar.add moves February 29 to February 28 when the target year is not a leap year;
		// plusOneYear behaves the same way.
		cal.add(Calendar.YEAR, -1);
		return cal.getTimeInMillis();
	}
	
	/**
	 * 时间加一年
	 * 
	 * @param timeMillis 时间（毫秒表示）
	 * @return 转换后的时间
	 * */
	public static long plusOneYear(long timeMillis) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(timeMillis);
		cal.add(Calendar.YEAR, 1);
		return cal.getTimeInMillis();
	}

	public static String formatFullDateLong(long timeMillis) {
		String result = "";
		if (LanguageUtils.isEnglish()) {
		    // Format.format accepts a Number as epoch millis, so the output matches
		    // formatFullDate.
		    result = new SimpleDateFormat("dd MMMM yyyy", Locale.ENGLISH).format(Long.valueOf(timeMillis));
		} else {
			String format = "yyyy" + unitYear + "MM" + unitMonth + "dd" + unitDay;
			result = new SimpleDateFormat(format).format(Long.valueOf(timeMillis));	
		}
		return result;
	}
	
	public static int getAge(long birthday) {
		int result = 0;
		// Today's year, month and day are read before the same Calendar is reset to the birthday.
		Calendar c = Calendar.getInstance();
		int currentYear = c.get(Calendar.YEAR);
		int currentMonth = c.get(Calendar.MONTH);
		int currentDate = c.get(Calendar.DATE);
		c.setTimeInMillis(birthday);
		int birthdayYear = c.get(Calendar.YEAR);
		int birthdayMonth = c.get(Calendar.MONTH);
		int birthdayDay = c.get(Calendar.DATE);
		// Starts from the year difference and subtracts one when this year's birthday is still
		// ahead. A birthday on the 20th of the current month, with today the 19th, gives the year
		// difference minus 1. Months are 0-based but only compared. A future birthday gives a
		// negative age.
		result = currentYear - birthdayYear;
		// A birthday month earlier in the year keeps the plain year difference.
		if (currentMonth > birthdayMonth) {
			
		} else if(currentMonth == birthdayMonth){
			if (currentDate < birthdayDay) {
				result --;
			} 
		} else {
			result --;
		}
		return result;
	}
	
    public static String formatDateTime(long timeMillis) {      
      String result = "";
      if (LanguageUtils.isEnglish()) {
          result = new SimpleDateFormat("dd MMMM yyyy HH:mm", Locale.ENGLISH).format(Long.valueOf(timeMillis));
      } else {
          String format = "yyyy" + unitYear + "MM" + unitMonth + "dd" + unitDay + " HH:mm";
          result = new SimpleDateFormat(format).format(Long.valueOf(timeMillis));
      }
      return result;
  }

	public static String formatDateTimeSeconds(long timeMillis) {      
      // The non-English branch uses slashes and no unit words, unlike the other non-English
      // formats here.
      return LanguageUtils.isEnglish() ? new SimpleDateFormat("dd MMMM yyyy HH:mm:ss", Locale.ENGLISH).format(Long.valueOf(timeMillis)) : new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(Long.valueOf(timeMillis));
    }
	
	public static String formatTimeSeconds(long timeMillis) {
		String result = "";
		if (LanguageUtils.isEnglish()) {
		    // No Locale is given, so the digits follow the default locale.
		    result = new SimpleDateFormat("HH:mm:ss").format(Long.valueOf(timeMillis));
		} else {
			String format = "HH" + unitHour + "mm" + unitMinute + "ss" + unitSecond;
			result = new SimpleDateFormat(format).format(Long.valueOf(timeMillis));
		}
		return result;
	}
}
