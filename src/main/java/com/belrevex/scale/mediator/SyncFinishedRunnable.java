/*
 * Runs on the UI thread after the upload to set the sync message to 100% and report 100 to the
 * listener if one is set, reading the mediator's shared context and listener fields.
 */
package com.belrevex.scale.mediator;

import com.belrevex.scale.R;
import com.belrevex.scale.core.ProgressHelper;

class SyncFinishedRunnable implements Runnable {
	final SyncMediator syncMediator;
	SyncFinishedRunnable(final SyncMediator syncMediator) {
		this.syncMediator = syncMediator;
	}
	@Override
	public void run() {
		// 更新进度
		ProgressHelper.updateMessage(syncMediator.context.getResources().getString(R.string.common_syncing) + 100 + "%");
		if (syncMediator.listener != null)
			syncMediator.listener.onProgressUpdate(100);
	}
}
