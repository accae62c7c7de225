/*
 * Runs on the UI thread to put the mediator's progress percentage in the dialog message and report
 * it to the listener if set; progress is read when this runs, not when it is posted.
 */
package com.belrevex.scale.mediator;

import com.belrevex.scale.R;
import com.belrevex.scale.core.ProgressHelper;

class SyncProgressRunnable implements Runnable {
	final SyncMediator syncMediator;
	SyncProgressRunnable(final SyncMediator syncMediator) {
		this.syncMediator = syncMediator;
	}
	@Override
	public void run() {
		// 更新进度
		ProgressHelper.updateMessage(syncMediator.context.getResources().getString(R.string.common_syncing) + syncMediator.progress + "%");
		if (syncMediator.listener != null)
			syncMediator.listener.onProgressUpdate(syncMediator.progress);
	}
}
