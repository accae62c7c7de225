/*
 * Receives sync callbacks from SyncMediator and reflects them in the settings fragment's sync
 * views. Progress updates show the bar and a percentage. Success or failure restores the idle
 * display through refreshSyncTime and shows a short toast.
 */
package com.belrevex.scale.module.settingmain;

import android.view.View;
import android.widget.Toast;

import com.belrevex.scale.R;
import com.belrevex.scale.model.sync.SyncDataListener;

class SyncListener implements SyncDataListener {
	final SettingFragment fragment;
	SyncListener(SettingFragment fragment) {
		this.fragment =fragment;
	}

	@Override
	public void onFaile() {
		this.fragment.refreshSyncTime();
		Toast.makeText(this.fragment.context, R.string.common_sync_defeat, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onProgressUpdate(int progress) {
		this.fragment.syncProgressBar.setVisibility(View.VISIBLE);
		// Adds 50 pixels of right padding, presumably to leave room for the visible progress bar.
		// refreshSyncTime resets it to 0.
		this.fragment.syncTextInfo.setPadding(0, 0, 50, 0);
		// For example, a progress of 40 shows the syncing text followed by " 40%".
		this.fragment.syncTextInfo.setText(this.fragment.context.getResources().getString(R.string.common_syncing)+" "+progress+"%");
	}

	@Override
	public void onSuccess() {
		this.fragment.refreshSyncTime();
		Toast.makeText(this.fragment.context, R.string.common_sync_success, Toast.LENGTH_SHORT).show();
	}
}
