/*
 * Unlocks UserManageFragment's edit button when its delayed message arrives, 500 ms after each
 * toggle.
 */
package com.belrevex.scale.module.usermanager;

import android.os.Handler;
import android.os.Message;

class ResetHandler extends Handler {
	@Override
	public void handleMessage(Message msg) {
		UserManageFragment.clickLocked = false;
	}
}
