/*
 * Handles a change of a row's selection switch. It makes the row's user current and default, moves
 * the alarm from the old default user to the new one, and starts SwitchUserTask, whose success
 * triggers the redraw that animates the switches.
 */
package com.belrevex.scale.module.usermanager;

import com.belrevex.scale.core.LogUtil;
import com.belrevex.scale.core.SharedPrefs;
import com.belrevex.scale.module.component.OnSwitchChangeListener;
import com.belrevex.scale.module.component.SwitchButton;

class UserCheckListener implements OnSwitchChangeListener {
	final UserListAdapter adapter;
	private final int position;

	UserCheckListener(UserListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onCheckedChanged(SwitchButton switchButton, boolean check) {
		// With current user 5 and a tap on user 7's row, lastUserId becomes 5 and currentUserId
		// becomes 7; getView uses both ids to animate the two switches.
		adapter.lastUserId = adapter.currentUserId;
		adapter.currentUserId = adapter.users.get(position).getUserId();
		LogUtil.info("userManageAdapter", "lastID=" + adapter.lastUserId + "   currentID=" + adapter.currentUserId);
		// The old alarm is cancelled while getDefaultUserId still returns the previous default.
		adapter.settingMediator.cancelAlarm(adapter.userMediator.getDefaultUserId());
		adapter.userMediator.setCurrentUser(adapter.users.get(position));
		adapter.userMediator.setDefaultUserId(adapter.users.get(position).getUserId());
		adapter.switchToUser(adapter.users.get(position));
		adapter.settingMediator.scheduleAlarm(adapter.userMediator.getDefaultUserId(),
				SharedPrefs.getLong(adapter.userMediator.getDefaultUserId(), "callTime", -1L));
		// userSwitched on and animate off make the next redraw animate the switches but not slide
		// the rows.
		adapter.userSwitched = true;
		adapter.animate = false;
	}

}
