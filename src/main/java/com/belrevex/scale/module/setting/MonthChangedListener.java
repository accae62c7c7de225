/*
 * Recomputes the day wheel's range whenever the month wheel moves. It reads the month and year
 * from SetNickAvatarActivity's wheels, not from the callback arguments. YearChangedListener also
 * calls it directly for every month other than item 1.
 */
package com.belrevex.scale.module.setting;

import com.belrevex.scale.core.LogUtil;
import com.belrevex.scale.module.component.wheel.WheelChangeListener;
import com.belrevex.scale.module.component.wheel.WheelView;
import com.belrevex.scale.module.component.wheel.adapter.NumericWheelAdapter;

/**
 * Event handler for month changed.
 */
class MonthChangedListener implements WheelChangeListener {

	final SetNickAvatarActivity activity;

	MonthChangedListener(SetNickAvatarActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Adjust day according to month
		
        if (activity.monthWheel.getCurrentItem() == 0 || activity.monthWheel.getCurrentItem() == 2 || activity.monthWheel.getCurrentItem() == 4 || activity.monthWheel.getCurrentItem() == 6 
        		|| activity.monthWheel.getCurrentItem() == 7 || activity.monthWheel.getCurrentItem() == 9 || activity.monthWheel.getCurrentItem() == 11) {
        	// Items 0, 2, 4, 6, 7, 9 and 11 get 31 days; counted from zero, these are the 31-day
        	// months.
        	LogUtil.info(SetNickAvatarActivity.logTag, "wa hah...." + activity.monthWheel.getCurrentItem());
            activity.dayWheel.setViewAdapter(new NumericWheelAdapter(activity, 1, 31));    //31
        }
        else if(activity.monthWheel.getCurrentItem() == 3 || activity.monthWheel.getCurrentItem() == 5 || activity.monthWheel.getCurrentItem() == 8 || activity.monthWheel.getCurrentItem() == 10) {
        	 activity.dayWheel.setViewAdapter(new NumericWheelAdapter(activity, 1, 30));    //30
        }
        else {
            // Any other item, including 1, depends on the year, and year item 0 is 1916. For
            // example, item 104 is 2020, which is divisible by 4 and not by 100, so it gets 29
            // days; a year divisible by 100 but not by 400 gets 28.
            int currentYear = 1916 + activity.yearWheel.getCurrentItem();
            LogUtil.info(SetNickAvatarActivity.logTag, "currentYear=" + currentYear);
            if ((currentYear % 400 == 0) || (currentYear % 100 != 0 && currentYear % 4 == 0)) {
            	activity.dayWheel.setViewAdapter(new NumericWheelAdapter(activity, 1, 29));    //29
            }
            else {
            	activity.dayWheel.setViewAdapter(new NumericWheelAdapter(activity, 1, 28));    //28
            }
        }
	}
}
