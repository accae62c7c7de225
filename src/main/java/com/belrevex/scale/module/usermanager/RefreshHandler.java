/*
 * Handles the message SwitchUserTask sends after a successful switch: it redraws the adapter's
 * rows, broadcasts the default-user change and starts a sync.
 */
package com.belrevex.scale.module.usermanager;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class RefreshHandler extends Handler {
	final UserListAdapter adapter;

	RefreshHandler(UserListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void handleMessage(Message msg) {
		adapter.notifyDataSetChanged();
		adapter.activity.sendBroadcast(new Intent("com.belrevex.ACTION_DEFAULTUSER_CHANGED"));
		adapter.syncMediator.startSync(false, adapter.context);
	}
}
