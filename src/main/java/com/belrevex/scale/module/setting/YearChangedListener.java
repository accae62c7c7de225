/*
 * Keeps the day wheel's range correct when the year changes. Only month item 1 depends on the
 * year, so every other month is handed to MonthChangedListener.
 */
package com.belrevex.scale.module.setting;

import com.belrevex.scale.core.LogUtil;
import com.belrevex.scale.module.component.wheel.WheelChangeListener;
import com.belrevex.scale.module.component.wheel.WheelView;
import com.belrevex.scale.module.component.wheel.adapter.NumericWheelAdapter;

/**
 * Event handler for year changed.
 */
class YearChangedListener implements WheelChangeListener {

	final SetNickAvatarActivity activity;

	YearChangedListener(SetNickAvatarActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Year item 0 is 1916. Item 84 gives 2000, which is divisible by 400, so 29 days; item 184
		// gives 2100, which is divisible by 100 but not 400, so 28.
		int currentYear = 1916
				+ activity.yearWheel.getCurrentItem();
		LogUtil.info(SetNickAvatarActivity.logTag, "currentYear=" + currentYear);
		if (activity.monthWheel.getCurrentItem() == 1) {
			if (currentYear % 400 == 0 || (currentYear % 100 != 0 && currentYear % 4 == 0)) {
				activity.dayWheel.setViewAdapter(new NumericWheelAdapter(activity, 1, 29));
			}
			else {
				activity.dayWheel.setViewAdapter(new NumericWheelAdapter(activity, 1, 28));
			}
		}
		else {
			new MonthChangedListener(activity).onChanged(wheel, oldValue, newValue);
		}
	}
}
