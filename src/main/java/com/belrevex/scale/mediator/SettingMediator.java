/*
 * Keeps user and device settings in SharedPrefs and manages daily repeating alarms aimed at
 * AlarmReceiver. Some keys are stored per user id, others globally; getters return a default when
 * nothing is stored. scheduleAlarm and cancelAlarm build the PendingIntent the same way, with the
 * alarm id as request code, so a cancel matches the alarm it scheduled.
 */
package com.belrevex.scale.mediator;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.belrevex.scale.MainApplication;
import com.belrevex.scale.core.LogUtil;
import com.belrevex.scale.core.SharedPrefs;
import com.belrevex.scale.module.settingmain.AlarmReceiver;

import java.util.Date;

public class SettingMediator {

	public SettingMediator() {
	}

	public void disableTimeCall(int userId) {
		SharedPrefs.put(userId, "is_time_call", false);
	}

	/**
	 * A triggerTime of -1 means nothing to schedule. A time already past is moved by exactly one
	 * day: scheduling 08:00 at 09:00 fires first at 08:00 the next day, then every 86,400,000 ms.
	 * FLAG_CANCEL_CURRENT replaces any pending intent with the same id, and the extra carries the
	 * app's current user id, not a parameter.
	 */
	public void scheduleAlarm(int alarmId, long triggerTime) {
		if (triggerTime == -1) {
			return;
		}
		if (System.currentTimeMillis() > triggerTime) {
			LogUtil.info("SettingMediator", "设置时间小于当前时间");
			triggerTime = triggerTime + 24 * 60 * 60 * 1000;
		}
		Context context = MainApplication.getInstance().getApplicationContext();

		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, AlarmReceiver.class);
		intent.putExtra("UserId", MainApplication.getInstance().userId);
		PendingIntent pi = PendingIntent.getBroadcast(context, alarmId, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		am.setRepeating(AlarmManager.RTC_WAKEUP, triggerTime,
				24 * 60 * 60 * 1000, pi);
		LogUtil.info("SettingMediator", "已设置计划闹钟: alarmId = " + alarmId + ", time = "
				+ new Date(triggerTime));
	}

	/**
	 * Rebuilds the intent with the same receiver and request code as scheduleAlarm so AlarmManager
	 * matches and removes that alarm.
	 */
	public void cancelAlarm(int alarmId) {
		Context context = MainApplication.getInstance().getApplicationContext();

		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, AlarmReceiver.class);
		intent.putExtra("UserId", MainApplication.getInstance().userId);
		PendingIntent pi = PendingIntent.getBroadcast(context, alarmId, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		am.cancel(pi);
		LogUtil.info("SettingMediator", "已取消计划闹钟: alarmId = " + alarmId);
	}

	public void enableTimeCall(int userId) {
		SharedPrefs.put(userId, "is_time_call", true);
	}

	/**
	 * Defaults to true, so reminders count as on until disableTimeCall stores false for this user.
	 */
	public boolean isTimeCall(int userId) {
		return SharedPrefs.getBoolean(userId, "is_time_call", true);
	}

	public String getUnitWeight() {
		return SharedPrefs.getString("unit_weight", "unit_weight_kg");
	}

	public void setDeviceName(String deviceName) {
		SharedPrefs.put("deviceName", deviceName);
	}
	
	public String getDeviceName(){
		return SharedPrefs.getString("deviceName", "");
	}
	
	public void setDeviceIdentifier(String identifier){
		SharedPrefs.put("deviceIdentifier", identifier);
	}
	
	public String getDeviceIdentifier(){
		return SharedPrefs.getString("deviceIdentifier", "");
	}
	
	public void setBoundScaleAddress(String boundScaleAddress){
		SharedPrefs.put("bound_scale_address", boundScaleAddress);
	}
	
	public String getBoundScaleAddress(){
		return SharedPrefs.getString("bound_scale_address", "");
	}
	
	public boolean isTipMeasure(){
		return SharedPrefs.getBoolean("tip_measure", true);
	}
	
	public void disableTipMeasure(){
		SharedPrefs.put("tip_measure", false);
	}
}
