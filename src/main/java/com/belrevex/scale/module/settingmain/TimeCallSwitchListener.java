/*
 * Reacts to the scheduled-call switch. Turning it on enables the time call, enables the time views
 * and schedules an alarm at the stored time, if one exists. Turning it off disables the call,
 * disables the views and cancels the alarm. Each step works through the activity's
 * settingMediator, using MainApplication's user id.
 */
package com.belrevex.scale.module.settingmain;

import com.belrevex.scale.MainApplication;
import com.belrevex.scale.core.SharedPrefs;
import com.belrevex.scale.module.component.OnSwitchChangeListener;
import com.belrevex.scale.module.component.SwitchButton;

import java.util.Calendar;

class TimeCallSwitchListener implements OnSwitchChangeListener {

	final TimeCallActivity activity;

	TimeCallSwitchListener(TimeCallActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onCheckedChanged(SwitchButton switchIcon, boolean isChecked) {
		if (isChecked) {
			this.activity.settingMediator.enableTimeCall(MainApplication.getInstance().userId);
			
			this.activity.enableCallTimeViews();
			long time = SharedPrefs.getLong(MainApplication.getInstance().userId, "callTime", -1L);
			// With no stored time (-1), the feature is enabled but no alarm is scheduled.
			if (time != -1) {

				// 时间已过则顺延一天
				if (System.currentTimeMillis() > time) {
					Calendar calendar = Calendar.getInstance();
					calendar.setTimeInMillis(time);
					calendar.add(Calendar.DATE, 1);
					time = calendar.getTimeInMillis();
				}

				this.activity.settingMediator.scheduleAlarm(MainApplication.getInstance().userId, time);
			}
		} else {
			this.activity.settingMediator.disableTimeCall(MainApplication.getInstance().userId);
			
			this.activity.disableCallTimeViews();
			this.activity.settingMediator.cancelAlarm(MainApplication.getInstance().userId);
		}
	}

}
